/*
 * Shows the SKUs of one product in a sticky-header grid, lets the user choose a paint colour for
 * each SKU and add SKUs to the basket. onCreate looks the product up from its arguments, works out
 * which colours and palettes apply, builds the adapter over the shared productSkus list and starts
 * the SKU load. The load collects each emitted map's values into a private list and only swaps
 * them into productSkus when the stream completes; it then restores saved colours by SKU id and
 * any colour picked while the list was empty. Colour picking records the SKU's index, opens a
 * palette dialog or a picker, and receivedPickedColourId applies the result. Bus events for
 * network status and basket price changes can start a reload while the view exists.
 */
package com.norsazo.cooper.commerce;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.NetworkError;
import com.norsazo.cooper.account.errors.ServerSpecifiedError;
import com.norsazo.cooper.animation.ViewAnimator;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.Extras;
import com.norsazo.cooper.colour.ColourPaletteSelectionDialogFragment;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.norsazo.cooper.product.ColourPickerHelper;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.norsazo.product.ProductSku;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * Displays a list of SKUs for a single product.
 */
public class ProductSkuGridFragment extends BaseFragment
        implements ColourPaletteSelectionDialogFragment.ColourPaletteSelectionListener,
        ProductSkuGridAdapter.ProductSkuListItemCallbackHandler,
        ColourPicking.ColourPickingReceiver {

    /**
     * Keys for the saved state: the index of the SKU awaiting a colour, and a HashMap of SKU id to
     * colour id.
     */
    private static final String SELECTED_SKU_INDEX_STATE = "com.norsazo.cooper.SELECTED_SKU_INDEX";
    private static final String SKU_COLOUR_MAP_STATE = "com.akznobel.cooper.SKU_COLOUR_MAP_STATE";

    /**
     * Only the product code and the special-offer SKU id travel in the arguments; onCreate fetches
     * the Product again from the repository by its code.
     */
    public static ProductSkuGridFragment newInstance(final Product product, final String specialOfferSkuItemId) {
        final ProductSkuGridFragment fragment = new ProductSkuGridFragment();
        final Bundle args = new Bundle();
        args.putString(Extras.PRODUCT_CODE, product.getProductCode());
        args.putString(Extras.SKU_ID, specialOfferSkuItemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Inject
    SkuService webService;
    @Inject
    ColourDataRepository colourDataRepository;
    @Inject
    ProductRepository productRepo;
    @Inject
    LocalBasketRepository localBasketRepository;
    @Inject
    NumberFormat currencyFormatter;
    @Inject
    ColourPickerHelper colourPickerHelper;
    @Inject
    Bus bus;
    @Inject
    DataLocalization dataLocalization;

    private Product product;
    private String specialOfferSkuItemId;

    private ProductRepository.ProductColourAvailability availability;
    private List<String> availablePaletteIds;

    private ProductSkuGridAdapter adapter;
    private TextView loadingText;
    private ProgressBar loadingWheel;

    /**
     * The adapter holds this same list, so it is only ever cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ProductSku> productSkus = Lists.newArrayList();
    private ColourPaletteSelectionDialogFragment paletteSelectionDialog;
    /**
     * Position in productSkus of the SKU whose colour is being chosen; indexOf can set it to -1,
     * and it starts at 0.
     */
    private int indexForColourSelection;
    /**
     * -1 means no pending colour; any other value is a colour that arrived while productSkus had
     * no SKU at indexForColourSelection.
     */
    private int selectedColourId = -1;
    /**
     * True from the start of a load until onCompleted or onError runs, so networkStatusUpdated
     * does not start a second load.
     */
    private boolean loadingSkus;
    private Subscription skusSubscription;

    @Override
    public String getAnalyticsName() {
        return "ProductSkuList";
    }

    @Override
    public String getTitle() {
        return getString(R.string.commerce_sku_list_fragment_title);
    }

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        // Show the product SKUs.

        final Bundle args = getArguments();
        // The product is looked up with an empty attribute set, since only its code and colour
        // data are used here.
        product = productRepo.getProductByCode(args.getString(Extras.PRODUCT_CODE),
                Collections.<Product.Attribute>emptySet());
        specialOfferSkuItemId = args.getString(Extras.SKU_ID);

        availability = colourPickerHelper.getColourAvailability(product);
        // The candidate palettes come from the mainPaletteKeys array, narrowed by the helper to
        // those that fit this product.
        availablePaletteIds = colourPickerHelper.getAvailablePaletteIds(
                getResources().getStringArray(R.array.mainPaletteKeys),
                product);

        // The adapter is made here rather than in onCreateView, so it and its SKU list outlive a
        // destroyed and recreated view.
        adapter = new ProductSkuGridAdapter(getActivity(), productSkus, specialOfferSkuItemId,
                dataLocalization, currencyFormatter, colourDataRepository,
                this);

        // Only the index can be restored now; saved colours need the SKU objects, so they are
        // reapplied in onCompleted.
        if (state != null) {
            indexForColourSelection = state.getInt(SELECTED_SKU_INDEX_STATE);
        }

        // The saved bundle is handed to the load so its colour map can be applied once the SKUs
        // arrive.
        updateSkusFromWebService(state);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_skus, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingText = (TextView) view.findViewById(R.id.loading_text);
        loadingWheel = (ProgressBar) view.findViewById(R.id.loading_wheel);

        StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid_view);
        View loadingLayout = view.findViewById(R.id.loading_layout);
        // While the adapter is empty the grid shows the loading layout, whose text and wheel
        // networkStatusUpdated switches between loading and no-network.
        gridView.setEmptyView(loadingLayout);
        gridView.setAdapter(adapter);

        // Registering here and unregistering in onDestroyView means the @Subscribe methods, which
        // touch loadingText and loadingWheel, only run while the view exists.
        bus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running is dropped with the fragment, so no late answer reaches it.
        if (skusSubscription != null) {
            skusSubscription.unsubscribe();
        }
    }

    private void updateSkusFromWebService(final Bundle state) {
        // Kept apart from productSkus so the grid never shows a half-received list; onNext may run
        // more than once and each call appends.
        final List<ProductSku> receivedSkus = Lists.newArrayList();
        loadingSkus = true;
        skusSubscription = webService.getSkus(product.getProductCode()).subscribe(new Observer<Map<String, ProductSku>>() {
            @Override
            public void onCompleted() {
                loadingSkus = false;
                productSkus.clear();
                productSkus.addAll(receivedSkus);

                // Restore chosen colours from saved state.
                if (state != null) {
                    // The saved map is keyed by SKU id, so a reload in another order or without
                    // some SKUs gives each colour back to its own SKU.
                    final Map<String, Integer> colourIdBySkuId =
                            (Map<String, Integer>) state.getSerializable(SKU_COLOUR_MAP_STATE);
                    for (ProductSku productSku : productSkus) {
                        // A SKU whose id is not in the map keeps the colour it arrived with.
                        final Integer colourId = colourIdBySkuId.get(productSku.getSkuId());
                        if (colourId != null) {
                            productSku.setColourId(colourId);
                        }
                    }
                }

                // Apply a colour that was picked before the SKUs arrived, if the new list still
                // has its position.
                if (selectedColourId > -1) {
                    if (indexForColourSelection >= 0 && indexForColourSelection < productSkus.size()) {
                        final ProductSku chosenSku = productSkus.get(indexForColourSelection);
                        chosenSku.setColourId(selectedColourId);
                    }
                    // The pending colour is cleared even when its index is out of range, e.g.
                    // index 5 with three SKUs loaded, so a stale pick is never applied later.
                    selectedColourId = -1;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Throwable e) {
                loadingSkus = false;
                // Retrofit failures are mapped to an AccountError; any other failure passes null
                // and so gets the general SKU error message.
                if (e instanceof RetrofitError) {
                    final AccountError error =
                            AccountError.fromRetrofitError((RetrofitError) e);
                    handleError(error);
                } else {
                    handleError(null);
                }
            }

            @Override
            public void onNext(final Map<String, ProductSku> skus) {
                receivedSkus.addAll(skus.values());
            }
        });
    }

    /**
     * Displays a suitable error message for the calling activity.
     */
    private void handleError(AccountError error) {
        // A network error returns before onFragmentFinished, so the fragment stays open and waits
        // for networkStatusUpdated to reload.
        if (error instanceof NetworkError) {
            // network error handled by network receiver.
            return;
        }

        if (error instanceof ServerSpecifiedError) {
            // A server-specified error shows the server's own description, localised through the
            // fragment's resources; every other non-network error shows the general SKU message.
            bus.post(new ErrorEvent(getActivity(), error.getLocalisedErrorDescription(getResources())));
        } else {
            bus.post(new ErrorEvent(getActivity(), getString(R.string.error_message_general_sku_error)));
        }

        // After the message is posted, the fragment reports itself finished to its listener.
        listener.onFragmentFinished();
    }

    @Subscribe
    public void networkStatusUpdated(final NetworkReceiver.NetworkStatusEvent event) {
        if (event.isConnected()) {
            loadingText.setText(R.string.commerce_label_loading_text);
            loadingWheel.setVisibility(View.VISIBLE);
            // Reload only when nothing has been loaded yet and no load is running, so regaining
            // the network neither discards SKUs already shown nor loads them twice.
            if (productSkus.size() == 0 && !loadingSkus) {
                refreshSkus();
            }
        } else {
            loadingText.setText(R.string.commerce_label_no_network_text);
            loadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * The current colours and selected index are captured into a fresh bundle before clearing, so
     * picks survive the reload by SKU id.
     */
    public void refreshSkus() {
        final Bundle state = new Bundle();
        // Calling onSaveInstanceState on a throwaway bundle reuses the same index and colour-map
        // writing used for real state saves.
        onSaveInstanceState(state);
        // Clearing before the load leaves the grid on its empty loading view and keeps
        // productSkus.size() at zero until onCompleted refills it.
        productSkus.clear();
        updateSkusFromWebService(state);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SELECTED_SKU_INDEX_STATE, indexForColourSelection);

        // Save any colours that were chosen prior to instance state save.
        final HashMap<String, Integer> colourIdsBySkuId = Maps.newHashMap();
        for (ProductSku productSku : productSkus) {
            // SKUs still on Colour.NONE are left out, so on restore they keep whatever colour the
            // reload gives them.
            if (productSku.getColourId() != Colour.NONE.getId()) {
                colourIdsBySkuId.put(productSku.getSkuId(), productSku.getColourId());
            }
        }

        outState.putSerializable(SKU_COLOUR_MAP_STATE, colourIdsBySkuId);
    }

    private void chooseColour() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChooseSKUColourPressed", null);
        if (colourPickerHelper.shouldShowPaletteSelection(this.availability, this.availablePaletteIds)) {
            // The dialog is kept in a field so both palette callbacks can dismiss it.
            paletteSelectionDialog = ColourPaletteSelectionDialogFragment.newInstance(availablePaletteIds, this);
            paletteSelectionDialog.show(getFragmentManager(), null);
        } else {
            // Go directly to the appropriate colour picking fragment
            transitionToFragmentForPalette(null);
        }
    }

    private void transitionToFragmentForPalette(String paletteId) {
        Fragment f = colourPickerHelper.fragmentForPickingColour(
                paletteId,
                product,
                availability,
                availablePaletteIds);
        // The picking fragment is flagged to return a colour result before the listener shows it.
        ColourPicking.setFragmentShouldProvideColourResult(f);
        listener.transitionToFragment(f);
    }

    // region Implementation of the ColourPaletteSelectionListener interface.

    @Override
    public void onCancelPaletteSelection() {
        // paletteSelectionDialog is set in chooseColour before the dialog is shown, so it is set
        // whenever this callback runs.
        paletteSelectionDialog.dismiss();
    }

    @Override
    public void onPaletteIdSelected(String paletteId) {
        paletteSelectionDialog.dismiss();
        transitionToFragmentForPalette(paletteId);
    }

    // endregion

    // region Implementation of the ProductSkuGridAdapter.ProductSkuListItemCallbackHandler interface.

    @Override
    public void onAddToBasket(final View viewToAnimate, final ProductSku productSku) {
        // The SKU is stored in the basket first; the flight animation toward the basket menu item
        // is only visual, and the menu icons refresh when it ends.
        localBasketRepository.addBasketItem(productSku);
        ViewAnimator.animateToView(viewToAnimate,
                getActivity().findViewById(R.id.menu_orderitems), new ViewAnimator.CompletionListener() {
                    @Override
                    public void finished() {
                        updateMenuIcons();
                    }
                });
    }

    @Override
    public void onChooseColour(ProductSku productSku) {
        // indexOf relies on ProductSku equality and gives -1 for a SKU not in the list, which
        // makes receivedPickedColourId hold the colour as pending.
        indexForColourSelection = productSkus.indexOf(productSku);
        chooseColour();
    }

    // endregion

    @Override
    public void receivedPickedColourId(final int colourId) {
        // With no SKUs loaded yet, or none left at the chosen position, the colour is kept in
        // selectedColourId and applied by onCompleted.
        if (indexForColourSelection >= 0 && indexForColourSelection < productSkus.size()) {
            final ProductSku chosenSku = productSkus.get(indexForColourSelection);
            chosenSku.setColourId(colourId);
        } else {
            selectedColourId = colourId;
        }
        // Redrawn in both cases so a colour applied in place shows at once.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onOnlineBasketUpdatedPrices(final DDCOnlineBasketController.OnlineBasketUpdatedPrices event) {
        // Prices may have changed, so the SKUs are reloaded; refreshSkus keeps chosen colours by
        // SKU id.
        refreshSkus();
    }
}
