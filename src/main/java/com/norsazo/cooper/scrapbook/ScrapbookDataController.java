/*
 * Loads the signed-in user's scrapbook from a remote REST service and turns its entries into local
 * Product and Colour objects. retrieveScrapbookItems first asks the account controller for a valid
 * session. It then fetches the scrapbook and flattens it into items, fetching the colour name for
 * each item that has a colour id. Next it resolves products and colours through the local
 * repositories on the main thread, drops entries that match nothing, and collects the rest into
 * one list. The caller's handler gets exactly one of a list or an error in each branch.
 */
package com.norsazo.cooper.scrapbook;

import android.util.Pair;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.errors.LocalisedError;
import com.norsazo.cooper.account.errors.UserDisplayableError;
import com.norsazo.cooper.santamaria.SantaMariaAccountController;
import com.norsazo.cooper.santamaria.SantaMariaModule;
import com.norsazo.cooper.santamaria.SantaMariaSession;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Path;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@Singleton
public class ScrapbookDataController {

    private final ColourDataRepository colourRepo;
    private final ProductRepository productRepo;
    private final String acceptLanguage;
    /**
     * Retrofit proxy built once in the constructor and reused for both scrapbook and colour
     * requests.
     */
    private final WebService webService;
    private final SantaMariaAccountController accountController;
    private final String siteCode;

    @Inject
    public ScrapbookDataController(ColourDataRepository colourRepo,
                                   ProductRepository productRepo,
                                   @SantaMariaModule.SantaMariaLanguage String acceptLanguage,
                                   @SantaMariaModule.SantaMaria RestAdapter restAdapter,
                                   @SantaMariaModule.Scrapbook AccountController accountController,
                                   @SantaMariaModule.SantaMariaSiteCode  String siteCode) {

        // instanceof is false for null, so a null controller also fails this check, with
        // IllegalArgumentException.
        Preconditions.checkArgument(accountController instanceof SantaMariaAccountController);

        this.colourRepo = colourRepo;
        this.productRepo = productRepo;
        this.acceptLanguage = acceptLanguage;
        this.accountController = (SantaMariaAccountController) accountController;
        this.siteCode = siteCode;

        webService = restAdapter.create(WebService.class);
    }

    public void retrieveScrapbookItems(final ScrapbookItemHandler handler) {
        accountController.getValidSession(new SantaMariaAccountController.ValidSessionHandler() {
            @Override
            public void onFinish(SantaMariaSession santaMariaSession) {
                // With no session, the presence of stored credentials picks the error. Stored
                // credentials that still yield no session produce the generic error. No stored
                // credentials produce ScrapbookCredentialsError.
                if (santaMariaSession == null) {
                    if (accountController.hasStoredCredentials()) {
                        handler.onFinish(null, new LocalisedError(R.string.santamaria_scrapbook_generic_get_items_error));
                    } else {
                        handler.onFinish(null, new ScrapbookCredentialsError());
                    }
                } else if (santaMariaSession.scrapbookId == null) {
                    // Empty scrapbook
                    handler.onFinish(Lists.newArrayList(), null);
                } else {
                    // Nothing in this chain runs until subscribe is called at its end. Any error
                    // from a request or a later step skips the remaining steps and goes to the
                    // error callback.
                    webService
                            .getScrapbookItems(santaMariaSession.sessionId, santaMariaSession.scrapbookId)
                            .flatMapIterable(new Func1<ScrapbookResponse, Iterable<SantaMariaItem>>() {
                                                        // Convert scrapbook response to Santa Maria list of items
                                                        @Override
                                                        public Iterable<SantaMariaItem> call(ScrapbookResponse scrapbookResponse) {
                                                            return scrapbookResponse.getSantaMariaItems();
                                                        }
                                                    }
                            )
                            .flatMap(new Func1<SantaMariaItem, Observable<Pair<ColourResponse, SantaMariaItem>>>() {
                                // For each item with a colour id, call Santa Maria again to retrieve the colour name
                                @Override
                                public Observable<Pair<ColourResponse, SantaMariaItem>> call(final SantaMariaItem item) {
                                    // A null or empty colour id skips the second request. The item
                                    // is paired with a null response, which later leaves its
                                    // colour as NONE.
                                    if ((item.columbusColourId != null) && (item.columbusColourId.length() > 0)) {
                                        // flatMap merges these per-item requests as they complete,
                                        // so the final list order can differ from scrapbook order.
                                        // One failed colour request fails the whole retrieval.
                                        return webService.getColour(acceptLanguage, siteCode, item.columbusColourId).map(new Func1<ColourResponse, Pair<ColourResponse, SantaMariaItem>>() {
                                            @Override
                                            public Pair<ColourResponse, SantaMariaItem> call(ColourResponse colourResponse) {
                                                return new Pair<>(colourResponse, item);
                                            }
                                        });
                                    } else {
                                        return Observable.just(new Pair<ColourResponse, SantaMariaItem>(null, item));
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Func1<Pair<ColourResponse, SantaMariaItem>, ScrapbookItem>() {
                                // Look up the product by its global id and match the colour name internally;
                                // if there is no colour match, the colour stays as none
                                @Override
                                public ScrapbookItem call(Pair<ColourResponse, SantaMariaItem> pair) {
                                    // Defaults for an item whose product code or colour name is
                                    // missing or unresolved.
                                    Product product = null;
                                    Colour colour = Colour.NONE;

                                    ColourResponse colourResponse = pair.first;
                                    SantaMariaItem item = pair.second;

                                    // Only the four attributes from getRequiredProductAttributes
                                    // are requested for the product.
                                    if ((item.productGlobalId != null) && (item.productGlobalId.length() > 0)) {
                                        product = productRepo.getProductByCode(item.productGlobalId, getRequiredProductAttributes());
                                    }

                                    // The colour is matched by the name returned from the colour
                                    // request, not by the remote colour id.
                                    if ((colourResponse != null) && (colourResponse.name != null)) {
                                        colour = colourRepo.getColourWithName(colourResponse.name);
                                    }

                                    return new ScrapbookItem(product, colour);
                                }
                            })
                            .filter(new Func1<ScrapbookItem, Boolean>() {
                                @Override
                                public Boolean call(ScrapbookItem scrapbookItem) {
                                    // Entries that resolve to neither a product nor a colour are
                                    // silently dropped. For example, a colour-only entry whose
                                    // name has no local match is dropped.
                                    return ((scrapbookItem.product != null) || (scrapbookItem.colour != Colour.NONE));
                                }
                            }).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ScrapbookItem>>() {
                                // toList emits once after every item has been processed. A
                                // scrapbook with no entries, or with all entries filtered out,
                                // delivers an empty list.
                                @Override
                                public void call(List<ScrapbookItem> scrapbookItems) {
                                    handler.onFinish(scrapbookItems, null);
                                }
                            }, new Action1<Throwable>() {
                                // Exceptions thrown in the mapping steps, including the repository
                                // lookups, also arrive here, and all of them map to the same
                                // generic error.
                                @Override
                                public void call(Throwable throwable) {
                                    // All exceptions from the RPC call itself will end up here
                                    handler.onFinish(null, new LocalisedError(R.string.santamaria_scrapbook_generic_get_items_error));
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * A new set is built on each call, so the repository gets its own copy for each lookup.
     */
    private Set<Product.Attribute> getRequiredProductAttributes() {
        return Sets.newHashSet(Product.Attribute.PRODUCT_NAME,
                Product.Attribute.SMALL_PACKSHOT_URL,
                Product.Attribute.MEDIUM_PACKSHOT_URL,
                Product.Attribute.LARGE_PACKSHOT_URL);
    }

    /**
     * Paths are relative to the endpoint configured on the RestAdapter passed to the constructor.
     */
    private interface WebService {
        /**
         * The scrapbook request is authorised by the session id sent as a header.
         */
        @GET("/api/scrapbooks/{scrapbook-id}")
        @Headers("Accept: application/json")
        Observable<ScrapbookResponse> getScrapbookItems(@Header("session-id") String sessionId, @Path("scrapbook-id") String scrapbookId);

        /**
         * The Accept-Language header selects the language of the returned colour name, which must
         * match the names held by the local colour repository.
         */
        @GET("/api/colors/{site-code}/{colour-id}")
        @Headers("Accept: application/json")
        Observable<ColourResponse> getColour(@Header("Accept-Language") String acceptLanguage, @Path("site-code") String siteCode, @Path("colour-id") String colourId);
    }

    /**
     * Exactly one argument is non-null. An empty list with a null error means the scrapbook exists
     * but holds nothing usable.
     */
    public interface ScrapbookItemHandler {
        public void onFinish(List<ScrapbookItem> scrapbookItems, UserDisplayableError userDisplayableError);
    }

    /**
     * Fields are never assigned in this code; the RestAdapter's converter fills them from the JSON
     * body, and the empty lists stand in when the converter supplies no value.
     */
    private class ScrapbookResponse {
        private List<Project> projects = Lists.newArrayList();

        private class Project {
            // Entries for colours / products that have been added to the scrapbook
            private List<Item> products = Lists.newArrayList();
            private List<Item> colors = Lists.newArrayList();

            private class Item {
                private String colorId;
                private String globalId;
            }
        }

        /**
         * Product entries come first and carry both ids, followed by colour entries, which carry
         * only a colour id. For example, two products and three colours give five items. get(0)
         * throws when there are no projects, and that exception ends at the retrieval's error
         * callback.
         */
        private List<SantaMariaItem> getSantaMariaItems() {
            List<SantaMariaItem> santaMariaItems = Lists.newArrayList();
            // Only the first project is used
            for (Project.Item p : projects.get(0).products) {
                santaMariaItems.add(new SantaMariaItem(p.globalId, p.colorId));
            }

            for (Project.Item c : projects.get(0).colors) {
                santaMariaItems.add(new SantaMariaItem(null, c.colorId));
            }

            return santaMariaItems;
        }
    }

    /**
     * Intermediate pairing of the two remote ids for one scrapbook entry, before any local lookup.
     */
    private class SantaMariaItem {
        // Either may be null
        public final String productGlobalId;
        public final String columbusColourId;

        public SantaMariaItem(String productGlobalId, String columbusColourId) {
            this.productGlobalId = productGlobalId;
            this.columbusColourId = columbusColourId;
        }
    }

    /**
     * Only the name field is read, and it is then used for the local colour lookup.
     */
    private class ColourResponse {
        private String name;    // Columbus colour name
    }

    /**
     * The private constructor means instances come only from this controller, after the filter has
     * guaranteed that the product or the colour is set.
     */
    public static class ScrapbookItem {
        // Product may be null and colour may be Colour.NONE, but not both
        public final Product product;
        public final Colour colour;

        private ScrapbookItem(Product product, Colour colour) {
            this.product = product;
            this.colour = colour;
        }
    }
}
