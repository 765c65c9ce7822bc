/*
 * Synchronises the app's locally saved basket with the commerce site's online basket through
 * Retrofit calls and RxJava streams, reporting outcomes to the inherited listener or the Otto bus.
 * Pushing local items online first strips cookies down to the session cookie, logs in with stored
 * credentials, then adds the first saved SKU followed by the rest together. Pulling online
 * contents fetches the online basket as JSON and rewrites local quantities or deletes local rows.
 * The state field guards these two basket operations against overlapping calls, and a separate
 * subscription field lets a price refresh cancel the previous one.
 */
package com.norsazo.cooper.commerce;

import android.net.Uri;
import android.util.Log;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.UnexpectedResponseError;
import com.norsazo.cooper.commerce.account.AccountController;
import com.norsazo.cooper.commerce.account.UserAccount;
import com.norsazo.cooper.infrastructure.network.CookieJar;
import com.norsazo.product.ProductRepository;
import com.norsazo.product.ProductSku;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.gson.annotations.SerializedName;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DDCOnlineBasketController extends OnlineBasketController {
    /**
     * Empty marker event posted on the bus when a price refresh ends, whether it completed or
     * failed, so subscribers can reread the saved prices.
     */
    public static final class OnlineBasketUpdatedPrices {}

    /**
     * Tracks which basket call is in flight; addLocalSkusToOnlineBasket and updateLocalBasket
     * require IDLE on entry, and each of their callback paths sets it back to IDLE.
     */
    private enum State {
        IDLE,
        UPDATING_ONLINE_BASKET,
        UPDATING_LOCAL_BASKET,
    }

    private static final String TAG = DDCOnlineBasketController.class.getSimpleName();

    /**
     * Matches one name=value pair up to the next semicolon; for a cookie string like "a=1;
     * JSESSIONID=abc; b=2" the match is "JSESSIONID=abc".
     */
    private static Pattern JSESSIONID_COOKIE_PATTERN = Pattern.compile("JSESSIONID=[^;]+");

    private final LocalBasketRepository localBasketRepository;
    private final AccountController accountController;
    private final UriFactory uriFactory;

    private final BasketWebService basketService;
    private State state = State.IDLE;

    private final Bus bus;
    /**
     * Non-null only while a price refresh is running, so updateLocalPrices can unsubscribe an
     * earlier one before starting anew.
     */
    private Subscription skuSubscription;

    private final ProductRepository productRepo;
    private final ColourDataRepository colourRepo;
    private final CookieJar cookieJar;
    private final SkuService skuService;

    DDCOnlineBasketController(AccountController accountController,
                           LocalBasketRepository localBasketRepository,
                           UriFactory uriFactory,
                           RestAdapter restAdapter,
                           CookieJar cookieJar,
                           ProductRepository productRepo,
                           ColourDataRepository colourRepo,
                           SkuService skuService,
                           Bus bus) {
        this.accountController = accountController;
        this.localBasketRepository = localBasketRepository;
        this.uriFactory = uriFactory;
        // Retrofit builds the BasketWebService implementation from its annotated methods, so its
        // paths resolve against the adapter's endpoint.
        this.basketService = restAdapter.create(BasketWebService.class);
        this.cookieJar = cookieJar;
        this.productRepo = productRepo;
        this.colourRepo = colourRepo;
        this.skuService = skuService;
        this.bus = bus;
    }

    private void clearUnwantedCookies() {
        // Clear all cookies, keeping only the JSESSIONID cookie of the commerce domain
        String cookies = cookieJar.getCookie(uriFactory.getCommerceDomain());
        // The cookie string is read before the jar is wiped because removeAllCookies discards it;
        // only the first JSESSIONID match is written back, and nothing is restored if the domain
        // had no cookies.
        cookieJar.removeAllCookies();
        if (cookies != null) {
            Matcher cookieMatcher = JSESSIONID_COOKIE_PATTERN.matcher(cookies);
            if (cookieMatcher.find()) {
                String jSessionCookie = cookieMatcher.group();
                cookieJar.setCookie(uriFactory.getCommerceDomain(), jSessionCookie);
            }
        }
    }

    @Override
    public void addLocalSkusToOnlineBasket() {
        // Throws IllegalStateException if another basket operation is still running, so
        // overlapping calls fail at once instead of interleaving state changes.
        Preconditions.checkState(state == State.IDLE, "This method should not be called when the web service is already busy");

        state = State.UPDATING_ONLINE_BASKET;

        clearUnwantedCookies();
        accountController.logInWithStoredCredentials(new AccountController.LogInHandler() {
            @Override
            public void onPreLogIn(boolean isLoggingIn) {
            }

            @Override
            public void onFinish(UserAccount account, AccountError error) {
                // Login has finished, so state drops to IDLE; on success addSavedSkus sets it to
                // UPDATING_ONLINE_BASKET again for the uploads, while a login error goes straight
                // to the listener.
                state = State.IDLE;
                if (error == null) {
                    addSavedSkus();
                } else {
                    listener.onFailWithError(DDCOnlineBasketController.this, error);
                }
            }
        });
    }

    /**
     * @return URI of the current checkout page, which contains the complete basket.
     */
    @Override
    public Uri uriForShoppingBasket() {
        Uri.Builder b = uriFactory.getUriForPath("/servlet/ShoppingBasketHandler").buildUpon();
        // encodedQuery sets the query exactly as given, without escaping the slashes in the
        // redirect path.
        b.encodedQuery("successURL=/mobile/checkout/basket.jsp");
        return b.build();
    }

    @Override
    public Uri uriForCheckoutSuccess() {
        return uriFactory.getUriForPath("/mobile/checkout/thank_you.jsp");
    }

    /**
     * Retrofit interface for the two commerce endpoints: addItem returns an Observable that emits
     * the parsed JSON array, while getOnlineBasket delivers its parsed list to a Callback.
     */
    private interface BasketWebService {
        public static final String PATH_ADD_ITEM = "/services/basket_add.jsp";

        @GET(PATH_ADD_ITEM)
        Observable<List<AddItemResponse>> addItem(@Query("ItemID") String itemId, @Query("Quantity") String quantity, @Query("Note") String note);

        @GET("/mobile/checkout/basket_json.jsp")
        void getOnlineBasket(Callback<List<OnlineBasketItem>> callback);
    }

    /**
     * Gson target for each element of the add-item reply; only type is read, and
     * addSavedSkuToBasket accepts a reply only if it has exactly one element whose type is
     * "success".
     */
    private class AddItemResponse {
        private String type;
    }

    /**
     * Gson target for one online basket row; the JSON key itemid maps to itemId, and quantity
     * stays a string until it is parsed when local quantities are rewritten.
     */
    private class OnlineBasketItem {
        @SerializedName("itemid") private String itemId;
        private String note;
        private String quantity;
    }

    private void addSavedSkus() {
        // The check uses the summed quantity from getItemCount, while get(0) below needs at least
        // one saved row.
        Preconditions.checkState(localBasketRepository.getItemCount() != 0, "The local basket should not be empty when calling this method");

        final List<ProductSku> savedSkus = localBasketRepository.getSavedSkus();

        state = State.UPDATING_ONLINE_BASKET;

        // The first item is added before the remaining ones, which are then merged,
        // so a failure is reported once through onError.
        addSavedSkuToBasket(savedSkus.get(0))
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean success) {
                        List<Observable<Boolean>> remainingItems = new ArrayList<Observable<Boolean>>();
                        // Starts at index 1 because index 0 has already been sent; with a single
                        // saved SKU the list stays empty and the merged stream completes at once,
                        // ending the chain.
                        for (int i = 1; i  < savedSkus.size(); ++i) {
                            remainingItems.add(addSavedSkuToBasket(savedSkus.get(i)));
                        }
                        // merge subscribes to all remaining add requests together and ends the
                        // whole stream with the first error any of them raises.
                        return Observable.merge(remainingItems);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    // onNext values are ignored; completion after every add has succeeded is the
                    // only success signal.
                    @Override
                    public void onCompleted() {
                        state = State.IDLE;
                        listener.onFinishAddingProductsToBasket(DDCOnlineBasketController.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        state = State.IDLE;
                        // Network and HTTP failures from Retrofit become an AccountError; anything
                        // else, including the IllegalArgumentException thrown for an unexpected
                        // reply, becomes an UnexpectedResponseError.
                        if (e instanceof RetrofitError) {
                            listener.onFailWithError(DDCOnlineBasketController.this, AccountError.fromRetrofitError((RetrofitError) e));
                        } else {
                            listener.onFailWithError(DDCOnlineBasketController.this, new UnexpectedResponseError());
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    /**
     * Sends one GET with the SKU ID, its quantity as a string and its colour code as the note, and
     * maps the reply to true or to an error.
     */
    private Observable<Boolean> addSavedSkuToBasket(ProductSku productSku) {
        Observable<List<AddItemResponse>> response = basketService.addItem(getOnlineItemId(productSku), String.valueOf(productSku.getQuantity()), getOnlineNote(productSku));
        return response.map(new Func1<List<AddItemResponse>, Boolean>() {
            @Override
            public Boolean call(List<AddItemResponse> addItemResponses) {
                // Example: a reply of [{"type":"success"}] yields true, while an empty array, two
                // elements or a type such as "error" throws, which the subscriber turns into an
                // UnexpectedResponseError.
                if (addItemResponses.size() != 1 || !"success".equals(addItemResponses.get(0).type)) {
                    throw new IllegalArgumentException();
                }
                return true;
            }
        });
    }

    private String getOnlineItemId(ProductSku productSku) {
        return productSku.getSkuId();
    }

    private String getOnlineNote(ProductSku productSku) {
        // The note is the colour code looked up from the SKU's colour ID, and BasketItemMatcher
        // compares notes the same way, so an online row only matches a local row of the same
        // colour.
        return colourRepo.getColourWithId(productSku.getColourId()).getCode();
    }

    @Override
    public void updateLocalBasket() {
        // Same re-entry guard as addLocalSkusToOnlineBasket; both callbacks reset state before
        // handling the result.
        Preconditions.checkState(state == State.IDLE, "The basket should be idle before calling this method");

        state = State.UPDATING_LOCAL_BASKET;

        basketService.getOnlineBasket(new Callback<List<OnlineBasketItem>>() {
            @Override
            public void success(List<OnlineBasketItem> onlineBasketItems, Response response) {
                state = State.IDLE;
                updateLocalBasketAgainstCurrentOnlineItems(onlineBasketItems);
            }

            @Override
            public void failure(RetrofitError error) {
                state = State.IDLE;
                listener.onFailWithError(DDCOnlineBasketController.this, AccountError.fromRetrofitError(error));
            }
        });
    }

    /**
     * Online items decide the fate of rows already saved locally: each local SKU takes the
     * quantity of its first matching online row or is deleted, and online rows with no local
     * counterpart are ignored. Each update and each removal posts a change event through
     * LocalBasketRepository.
     */
    private void updateLocalBasketAgainstCurrentOnlineItems(List<OnlineBasketItem> onlineBasketItems) {
        final List<ProductSku> savedSkus = localBasketRepository.getSavedSkus();
        for (ProductSku productSku : savedSkus) {
            boolean foundMatching = false;

            BasketItemMatcher matcher = new BasketItemMatcher(productSku);
            for (OnlineBasketItem onlineBasketItem : onlineBasketItems) {
                if (matcher.isMatch(onlineBasketItem)) {
                    foundMatching = true;
                    // Integer.valueOf throws NumberFormatException if the quantity string is not a
                    // plain integer; for example "3" sets the local quantity to 3.
                    localBasketRepository.updateBasketItemQuantity(productSku, Integer.valueOf(onlineBasketItem.quantity));
                    break;
                }
            }
            if (!foundMatching) {
                localBasketRepository.removeBasketItem(productSku);
            }
        }
    }

    /**
     * Computes the local SKU's online ID and colour note once, so each online row is compared
     * against these two values without looking them up again.
     */
    private class BasketItemMatcher {

        String localItemId;
        String localItemNote;

        public BasketItemMatcher(ProductSku productSku) {
            localItemId = DDCOnlineBasketController.this.getOnlineItemId(productSku);
            localItemNote = DDCOnlineBasketController.this.getOnlineNote(productSku);
        }

        public boolean isMatch(OnlineBasketItem onlineItem) {
            boolean idsEqual = localItemId.equals(onlineItem.itemId);
            // Two null notes count as equal; a null local note never matches a non-null online
            // note, and a non-null local note never matches a null online one.
            boolean notesEqual =
                    (localItemNote == null && onlineItem.note == null) ||
                    (localItemNote != null && localItemNote.equals(onlineItem.note));

            return idsEqual && notesEqual;
        }
    }

    /**
     * Fetches the current SKUs and updates the prices of the saved SKUs.
     */
    @Override
    public void updateLocalPrices() {
        // Cancels a refresh that is still running so its onNext no longer writes prices, before a
        // new one replaces it.
        if (skuSubscription != null) {
            skuSubscription.unsubscribe();
        }

        // Retrieve unique product codes
        Set<String> productCodes = Sets.newHashSet();
        // The set keeps one request per product code even when several saved SKUs share that code.
        for (ProductSku productSku : localBasketRepository.getSavedSkus()) {
            productCodes.add(productSku.getProductCode());
        }


        List<Observable<Map<String, ProductSku>>> observableSkus = new ArrayList<Observable<Map<String,ProductSku>>>();
        for (String productCode : productCodes) {
            observableSkus.add(skuService.getSkus(productCode));
        }

        // Each per-product SKU map is handled as it arrives; with no saved SKUs the merged stream
        // has no sources and completes at once, still posting the event.
        skuSubscription = Observable.merge(observableSkus).subscribe(new Observer<Map<String, ProductSku>>() {
            @Override
            public void onCompleted() {
                skuSubscription = null;
                bus.post(new OnlineBasketUpdatedPrices());
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error while retrieving product SKUs", e);
                skuSubscription = null;
                // An error also ends the refresh and posts the same event as completion; prices
                // already written from earlier maps stay in place.
                bus.post(new OnlineBasketUpdatedPrices());
            }

            @Override
            public void onNext(Map<String, ProductSku> skusById) {
                for (ProductSku productSku : localBasketRepository.getSavedSkus()) {
                    // Each map is keyed by SKU ID, and saved SKUs absent from this map are logged
                    // and skipped.
                    ProductSku remoteSkuEntry = skusById.get(productSku.getSkuId());
                    if (remoteSkuEntry == null) {
                        Log.e(TAG, String.format("Local SKU with ID '%s' not found in remote SKUs.", productSku.getSkuId()));
                        continue;
                    }
                    // Writes both the price excluding VAT and the price including VAT to the saved
                    // row with this SKU ID.
                    productRepo.updateSavedSkuPrices(productSku.getSkuId(), remoteSkuEntry.getPriceExcVat(), remoteSkuEntry.getPriceIncVat());
                }
            }
        });
    }
}
