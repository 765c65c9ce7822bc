/*
 * Shows one product's details screen. onCreate reads a product code, an optional colour id, an
 * optional special-offer SKU id and a hide flag from the arguments. It then loads the product with
 * the attributes configured in resources and asks ColourPickerHelper how colours are available for
 * it. onViewCreated builds a row or button for each attribute that passes the filter, wires the
 * packshot area (image, colour swatch, action buttons), loads the image with Picasso and applies
 * the current colour. Choosing a colour either opens a palette dialog or moves straight to a
 * picker fragment, and the picked id returns through receivedPickedColourId, which refreshes both
 * the swatch and the Saveable the save button toggles. colourId is written to saved state so a
 * recreated fragment keeps the selection, and the bus is registered from onResume until onPause.
 */
package com.norsazo.cooper.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.PDFTools;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.colour.ColourPaletteSelectionDialogFragment;
import com.norsazo.cooper.commerce.ProductSkuGridFragment;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.infrastructure.network.http.DownloadDataHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.CooperActionButton;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.cooper.visualizer.LaunchInfo;
import com.norsazo.cooper.visualizer.LaunchingActivity;
import com.norsazo.product.Product;
import com.norsazo.product.Product.Attribute;
import com.norsazo.product.Product.PackShotPreference;
import com.norsazo.product.ProductRepository;
import com.norsazo.saveditems.Saveable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import static android.content.Intent.ACTION_VIEW;
import static android.net.Uri.parse;
import static com.norsazo.cooper.base.Analytics.EventCategory.BUTTON;
import static com.norsazo.cooper.base.Analytics.EventCategory.SAVED_ITEM;
import static com.norsazo.cooper.base.Analytics.getLabelForProduct;
import static com.norsazo.cooper.infrastructure.Uris.getUriFromUrl;
import static com.norsazo.product.Product.Attribute.APPLICATION_METHOD;
import static com.norsazo.product.Product.Attribute.CERTIFICATE_URL;
import static com.norsazo.product.Product.Attribute.CERTIFICATIONS;
import static com.norsazo.product.Product.Attribute.CLEANING_UP;
import static com.norsazo.product.Product.Attribute.COLOUR_DESCRIPTION;
import static com.norsazo.product.Product.Attribute.COMPOSITION;
import static com.norsazo.product.Product.Attribute.COVERAGE;
import static com.norsazo.product.Product.Attribute.DRYING_TIME;
import static com.norsazo.product.Product.Attribute.FINISH;
import static com.norsazo.product.Product.Attribute.LARGE_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.MAINTENANCE;
import static com.norsazo.product.Product.Attribute.MEDIUM_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.PACK_SIZES;
import static com.norsazo.product.Product.Attribute.PRODUCT_BENEFITS;
import static com.norsazo.product.Product.Attribute.PRODUCT_DATASHEET_URL;
import static com.norsazo.product.Product.Attribute.PRODUCT_NAME;
import static com.norsazo.product.Product.Attribute.PROMOTIONS_URL;
import static com.norsazo.product.Product.Attribute.SAFETY_DATASHEET_URL;
import static com.norsazo.product.Product.Attribute.THINNING;
import static com.norsazo.product.ProductRepository.ProductColourAvailability.HIGH;
import static com.norsazo.product.ProductRepository.ProductColourAvailability.NONE;
import static com.google.common.base.Enums.stringConverter;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newArrayList;
import static java.util.Arrays.asList;

/**
 * Implements the palette dialog listener and the colour-picking receiver, so both the dialog and
 * the picker fragment report back to this instance.
 */
public class ProductDetailsFragment extends BaseFragment
    implements ColourPaletteSelectionDialogFragment.ColourPaletteSelectionListener,
               ColourPicking.ColourPickingReceiver {

    private static final String TAG = ProductDetailsFragment.class.getSimpleName();

    /**
     * Bundle keys written by the private newInstance and read back in onCreate.
     */
    private static final String PRODUCT_CODE_ARGS = "com.norsazo.cooper.PRODUCT_CODE";
    private static final String COLOUR_ID_ARGS = "com.norsazo.cooper.COLOUR_ID";
    private static final String SPECIAL_OFFER_SKU_ITEM_ID_ARGS = "com.norsazo.cooper.SKU_ID";
    private static final String EXTRA_HIDE_COLOUR_AND_SAVE = "com.norsazo.cooper.HIDE_COLOUR_AND_SAVE";

    /**
     * Saved-state key for the colour id chosen on this screen; in onCreate it takes precedence
     * over the launch argument.
     */
    private static final String SELECTED_COLOUR_ID_STATE = "com.norsazo.cooper" + ".SELECTED_COLOUR_ID";

    /**
     * Every downloaded datasheet is passed to PDFTools.savePDFFile under this one fixed name.
     */
    private static final String PDF_FILE_NAME = "product details.pdf";

    /**
     * Icon per attribute for text rows; attributes missing here, such as PRODUCT_BENEFITS, get
     * their icon hidden by createAttributeView.
     */
    private static Map<Product.Attribute, Integer> attrIcons = createAttrIconsMap();

    /**
     * Title string per attribute; an attribute without an entry gets an empty title plus an error
     * log in getLocalizedTitleForAttribute. The map is wrapped unmodifiable because it is shared
     * statically by every instance.
     */
    private static Map<Product.Attribute, Integer> createAttrTitlesMap() {
        EnumMap<Product.Attribute, Integer> map = new EnumMap<>(Product.Attribute.class);
        map.put(PRODUCT_BENEFITS, R.string.product_attribute_title_product_benefits);
        map.put(PACK_SIZES, R.string.product_attribute_title_packsizes);
        map.put(FINISH, R.string.product_attribute_title_finish);
        map.put(COVERAGE, R.string.product_attribute_title_coverage);
        map.put(APPLICATION_METHOD, R.string.product_attribute_title_application);
        map.put(Product.Attribute.NUMBER_OF_COATS, R.string.product_attribute_title_numcoats);
        map.put(CLEANING_UP, R.string.product_attribute_title_cleaning);
        map.put(MAINTENANCE, R.string.product_attribute_title_maintenance);
        map.put(DRYING_TIME, R.string.product_attribute_title_dryingtime);
        map.put(COMPOSITION, R.string.product_attribute_title_composition);
        map.put(CERTIFICATIONS, R.string.product_attribute_title_certification);
        map.put(THINNING, R.string.product_attribute_title_thinning);
        map.put(PRODUCT_DATASHEET_URL, R.string.product_attribute_title_product_datasheet);
        map.put(SAFETY_DATASHEET_URL, R.string.product_attribute_title_safety_datasheet);
        map.put(COLOUR_DESCRIPTION, R.string.product_attribute_title_colour_description);
        map.put(PROMOTIONS_URL, R.string.product_attribute_title_promotions);
        map.put(CERTIFICATE_URL, R.string.product_attribute_title_certificate);
        return Collections.unmodifiableMap(map);
    }

    private static Map<Product.Attribute, Integer> attrTitles = createAttrTitlesMap();

    private static Map<Product.Attribute, Integer> createAttrIconsMap() {
        EnumMap<Product.Attribute, Integer> map = new EnumMap<>(Product.Attribute.class);
        map.put(PACK_SIZES, R.drawable.img_packsizes1);
        map.put(FINISH, R.drawable.img_finish1);
        map.put(COVERAGE, R.drawable.img_coverage1);
        map.put(APPLICATION_METHOD, R.drawable.img_application1);
        map.put(Product.Attribute.NUMBER_OF_COATS, R.drawable.img_numcoats1);
        map.put(CLEANING_UP, R.drawable.img_cleaning1);
        map.put(MAINTENANCE, R.drawable.img_maintenance1);
        map.put(DRYING_TIME, R.drawable.img_dryingtime1);
        map.put(COMPOSITION, R.drawable.img_composition1);
        map.put(CERTIFICATIONS, R.drawable.img_certification1);
        map.put(THINNING, R.drawable.img_thinning1);
        map.put(COLOUR_DESCRIPTION, R.drawable.img_colour1);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Injected fields must be filled before onCreate, which already calls productRepository and
     * colourPickerHelper.
     */
    @Inject
    Bus bus;
    @Inject
    ProductRepository productRepository;
    @Inject
    ColourDataRepository colourRepository;
    @Inject
    DataLocalization dataLocalization;
    @Inject
    SavedItemsRepository savedItemsRepository;
    @Inject
    WebClient webClient;
    /**
     * The qualifier selects the main-thread executor, which is handed to DownloadDataHandler for
     * PDF downloads.
     */
    @Threading.MainThread
    @Inject
    Executor mainThreadExecutor;
    @Inject
    ColourPickerHelper colourPickerHelper;
    /**
     * From the arguments; when true the choose-colour button is hidden and the save button made
     * invisible.
     */
    private boolean hideColourAndSaveButtons;

    /**
     * These view references are set by setupPackshotViews, which runs on either the inflated
     * packshot block or the fragment's root view, depending on screen size.
     */
    private PaintColourView productColourView;
    private ImageView productImageView;

    private CooperActionButton chooseColourButton;
    private CooperActionButton launchVisualizerButton;

    /**
     * Kept so that both palette callbacks can dismiss the dialog they came from.
     */
    private ColourPaletteSelectionDialogFragment paletteSelectionDialog;
    /**
     * Colour resolved from colourId in updateColour; Colour.NONE stands for no colour shown.
     */
    private Colour colour;

    private ViewGroup attributeLayout;

    private Product product;
    /**
     * Lazily filled by getAvailablePaletteIds; null means not yet computed.
     */
    private List<String> availablePaletteIds;
    private ProductRepository.ProductColourAvailability availability;
    /**
     * -1 is used throughout for "no colour given".
     */
    private int colourId;
    private String specialOfferSkuItemId;
    /**
     * What the save button toggles; it is rebuilt whenever the colour changes so that saving
     * stores the colour currently shown.
     */
    private Saveable saveable;

    @Override
    public String getAnalyticsName() {
        return "ProductDetail";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_product_details);
    }

    /**
     * The public factories pass -1 and null for "no colour" and "no special offer", and all of
     * them go through the private newInstance.
     */
    public static ProductDetailsFragment newInstance(String productCode) {
        return newInstance(productCode, -1, null, false);
    }

    public static ProductDetailsFragment newInstance(String productCode, int colourId) {
        return newInstance(productCode, colourId, null, false);
    }

    public static ProductDetailsFragment newInstance(String productCode,
        String specialOfferSkuItemId) {
        return newInstance(productCode, -1, specialOfferSkuItemId, false);
    }

    public static ProductDetailsFragment newInstanceWithoutColourAndSaveButtons(
        String productCode) {
        return newInstance(productCode, -1, null, true);
    }

    /**
     * checkNotNull makes a missing product code fail at creation rather than later in onCreate.
     */
    private static ProductDetailsFragment newInstance(String productCode, int colourId,
        String specialOfferSkuItemId, boolean hideColourAndSaveButtons) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_CODE_ARGS, checkNotNull(productCode));
        args.putInt(COLOUR_ID_ARGS, colourId);
        args.putString(SPECIAL_OFFER_SKU_ITEM_ID_ARGS, specialOfferSkuItemId);
        args.putBoolean(EXTRA_HIDE_COLOUR_AND_SAVE, hideColourAndSaveButtons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String productCode = getArguments().getString(PRODUCT_CODE_ARGS);
            // Falls back to -1 when the key is absent.
            colourId = getArguments().getInt(COLOUR_ID_ARGS, -1);
            specialOfferSkuItemId = getArguments().getString(SPECIAL_OFFER_SKU_ITEM_ID_ARGS);
            hideColourAndSaveButtons = getArguments().getBoolean(EXTRA_HIDE_COLOUR_AND_SAVE);

            // Name and both packshot URLs are always requested, because the header and the image
            // need them, on top of whatever attributes the resources list.
            EnumSet<Product.Attribute> attributeSet = EnumSet.of(PRODUCT_NAME, LARGE_PACKSHOT_URL,
                                                                 MEDIUM_PACKSHOT_URL);
            attributeSet.addAll(getAttributesToDisplay());
            product = productRepository.getProductByCode(productCode, attributeSet);
            // Availability is computed once here and reused by button visibility, the palette
            // decision and the picker fragment.
            this.availability = colourPickerHelper.getColourAvailability(product);
        }
        // Saved state overrides the argument: launched with colour 5, picked 12, then recreated,
        // the screen shows 12.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_COLOUR_ID_STATE)) {
            this.colourId = savedInstanceState.getInt(SELECTED_COLOUR_ID_STATE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        // The supplied inflater is ignored; views inflate through one taken from the activity, as
        // every inflation in this class does.
        LayoutInflater contextThemeInflater = LayoutInflater.from(getActivity());
        return contextThemeInflater.inflate(R.layout.fragment_product_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be looked up before populateProductAttributes adds rows into it.
        attributeLayout = (ViewGroup) view.findViewById(R.id.attribute_layout);

        // On a small screen a packshot attribute always passes the filter, so the packshot block
        // is inflated into the list and setupPackshotViews runs there. On a large screen packshots
        // are filtered out and the check below runs setup on the root view instead.
        List<Product.Attribute> filteredAttributes = getFilteredAttributes();
        populateProductAttributes(filteredAttributes);

        // Ensures the button and image fields are set before updateColour and the Picasso call use
        // them.
        if (!(filteredAttributes.contains(MEDIUM_PACKSHOT_URL) || filteredAttributes.contains(
            LARGE_PACKSHOT_URL))) {
            setupPackshotViews(view);
        }

        // Prefers the large packshot URL, per PREFER_LARGE.
        String packshotUrl = product.getPackShotUrl(PackShotPreference.PREFER_LARGE);
        // The transform is sized from the image view's layout params and is told whether the
        // product is no longer live.
        Picasso.with(getActivity()).load(getUriFromUrl(packshotUrl)).placeholder(
            R.drawable.product_placeholder).transform(new ProductImageTransform(
            productImageView.getLayoutParams().width,
            productImageView.getLayoutParams().height,
            !product.isLive(),
            getResources()
         )).into(productImageView);

        // Must follow view setup because it toggles the visibility of the packshot views.
        updateColour(colourId);

        // Hidden when the colour repository is empty, availability is NONE, or availability is
        // HIGH with no palette ids. Running after updateColour, this check can hide a button
        // updateColour showed but never shows one.
        boolean shouldShowChooseYourColourButton = !(colourRepository.isEmpty() || availability == NONE || (availability == HIGH && getAvailablePaletteIds()
            .size() == 0));

        if (!shouldShowChooseYourColourButton || hideColourAndSaveButtons) {
            chooseColourButton.setVisibility(View.GONE);
        }

        // Runs after updateColour so the saveable carries the restored colour; the save icon
        // itself is refreshed in onResume.
        updateSaveable();
        TextView productNameView = (TextView) view.findViewById(R.id.productName);
        productNameView.setText(product.getAttributeValue(PRODUCT_NAME));

        if (!product.isLive()) {
            View noLongerAvailableLabel = view.findViewById(R.id.noLongerAvailable);
            noLongerAvailableLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause; the icon is refreshed because the saved state may
        // have changed while paused.
        bus.register(this);
        updateSaveIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current pick, including one returned by the picker after launch.
        outState.putInt(SELECTED_COLOUR_ID_STATE, colourId);
    }

    /**
     * Computed on first call from the mainPaletteKeys resource and the product, then reused; the
     * product does not change after onCreate, so the cache stays valid.
     */
    private List<String> getAvailablePaletteIds() {
        if (this.availablePaletteIds == null) {
            this.availablePaletteIds = colourPickerHelper.getAvailablePaletteIds(getResources()
                .getStringArray(
                    R.array.mainPaletteKeys), product);
        }
        return this.availablePaletteIds;
    }

    /**
     * Has two display states. When the repository returns a real colour, the swatch shows, the
     * choose button hides, and the visualizer button shows only if globalTabOrder lists
     * "VISUALIZER". When it returns Colour.NONE, only the choose button shows.
     */
    private void updateColour(int newColourId) {
        colourId = newColourId;

        colour = colourRepository.getColourWithId(newColourId);
        if (colour != Colour.NONE) {
            productColourView.setColour(dataLocalization, colour);
            productColourView.setVisibility(View.VISIBLE);
            chooseColourButton.setVisibility(View.GONE);
            List<String> tabs = newArrayList(getResources().getStringArray(R.array.globalTabOrder));
            if (tabs.contains("VISUALIZER")) {
                launchVisualizerButton.setVisibility(View.VISIBLE);
            } else {
                launchVisualizerButton.setVisibility(View.GONE);
            }
        } else {
            chooseColourButton.setVisibility(View.VISIBLE);
            launchVisualizerButton.setVisibility(View.GONE);
            productColourView.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs the product code with the current colour, which may be Colour.NONE.
     */
    private void updateSaveable() {
        SavedItemsRepository.ProductWithColour p = new SavedItemsRepository.ProductWithColour(
            product.getProductCode());
        p.colour = colour;
        saveable = p;
    }

    private void saveProduct() {
        // Adds or removes the item depending on its saved state; the callback animates from the
        // product image and logs which of the two happened.
        savedItemsRepository.toggleSaveable(saveable,
                                            new AnimatedSaveCallback(getView().findViewById(
                                                R.id.productImage)) {
                                                @Override
                                                public void onRemoved() {
                                                    getAnalytics().trackEvent(SAVED_ITEM,
                                                        "RemoveProduct",
                                                        getLabelForProduct(
                                                            product,
                                                            colour));
                                                }

                                                @Override
                                                public void onSaved() {
                                                    getAnalytics().trackEvent(SAVED_ITEM,
                                                        "SaveProduct",
                                                        getLabelForProduct(
                                                            product,
                                                            colour));
                                                }
                                            });
        // Refreshes the icon straight after the toggle.
        updateSaveIcon();
    }

    public void onCancelPaletteSelection() {
        paletteSelectionDialog.dismiss();
    }

    /**
     * The chosen palette is passed to the helper, and the returned fragment is marked so it
     * reports the picked colour back through receivedPickedColourId.
     */
    public void onPaletteIdSelected(String paletteId) {
        paletteSelectionDialog.dismiss();
        Fragment fragment = colourPickerHelper.fragmentForPickingColour(paletteId,
                                                                        product,
                                                                        availability,
                                                                        getAvailablePaletteIds());
        ColourPicking.setFragmentShouldProvideColourResult(fragment);
        listener.transitionToFragment(fragment);
    }

    /**
     * When the helper says no palette choice is needed, it gets a null palette id and the picker
     * opens directly.
     */
    private void chooseColour() {
        getAnalytics().trackEvent(BUTTON, "ChooseColourPressed", null);
        if (colourPickerHelper.shouldShowPaletteSelection(availability, getAvailablePaletteIds())) {
            paletteSelectionDialog = ColourPaletteSelectionDialogFragment.newInstance(
                getAvailablePaletteIds(),
                this);
            paletteSelectionDialog.show(getFragmentManager(), null);
        } else {
            Fragment fragment = colourPickerHelper.fragmentForPickingColour(null,
                                                                            product,
                                                                            availability,
                                                                            getAvailablePaletteIds());
            ColourPicking.setFragmentShouldProvideColourResult(fragment);
            listener.transitionToFragment(fragment);
        }
    }

    @Override
    public void receivedPickedColourId(int returnedColourId) {
        updateColour(returnedColourId);
        updateSaveable();
    }

    /**
     * The hide flag makes the button INVISIBLE, keeping its space, yet the icon and title are
     * still set. For a non-live product only the unsaved state hides the button, so a saved item
     * keeps a visible button.
     */
    private void updateSaveIcon() {
        CooperActionButton saveButton = (CooperActionButton) getView().findViewById(R.id.save_button);
        if (hideColourAndSaveButtons) {
            saveButton.setVisibility(View.INVISIBLE);
        }
        if (savedItemsRepository.isItemSaved(saveable)) {
            saveButton.setIconDrawable(getResources().getDrawable(R.drawable.ic_saveable_saveditems_saved));
            saveButton.setTitle(getString(R.string.action_button_title_saved_product));
        } else {
            saveButton.setIconDrawable(
                getResources().getDrawable(R.drawable.ic_saveable_saveditems_normal));
            saveButton.setTitle(getString(R.string.action_button_title_save_product));
            if (!product.isLive()) {
                saveButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each resource name must match an Attribute constant exactly, because the converter goes
     * through valueOf, which throws IllegalArgumentException on an unknown name. Lists.transform
     * returns a lazy view, so conversion repeats on each iteration.
     */
    private List<Attribute> getAttributesToDisplay() {
        String[] attributeNames = getResources().getStringArray(R.array.productAttributeNames);
        return Lists.transform(asList(attributeNames), stringConverter(Attribute.class));
    }

    /**
     * A blank or whitespace-only resource yields an empty map; otherwise SAFETY_DATASHEET_URL maps
     * to the parsed URI. It is rebuilt on every call.
     */
    private Map<Attribute, Uri> getHardcodedAttributeUris() {
        String safetyDataSheetURL = getResources().getString(
            R.string.hardcodedSafetyDatasheetURL).trim();
        return (safetyDataSheetURL.length() > 0 ?
                ImmutableMap.of(SAFETY_DATASHEET_URL, Uri.parse(safetyDataSheetURL)) :
                ImmutableMap.<Product.Attribute, Uri>of());
    }

    /**
     * Packshot attributes inflate the packshot block, and every other attribute adds zero or more
     * rows from getDetailAttributeViews.
     */
    private void populateProductAttributes(List<Product.Attribute> filteredAttributes) {
        boolean hasPackshotAttribute = false;
        for (Product.Attribute attr : filteredAttributes) {
            switch (attr) {
                case LARGE_PACKSHOT_URL:
                case MEDIUM_PACKSHOT_URL:
                    // Throws IllegalStateException when a second packshot entry reaches the list,
                    // for example both LARGE and MEDIUM on a small screen.
                    checkState(!hasPackshotAttribute, "Misconfiguration issue: there should not be more than one packshot entry for product attributes");
                    attributeLayout.addView(createPackshotView(attributeLayout));
                    hasPackshotAttribute = true;
                    break;

                default:
                    for (View detailView : getDetailAttributeViews(attr)) {
                        attributeLayout.addView(detailView);
                    }
            }
        }
    }

    private View createPackshotView(ViewGroup parent) {
        LayoutInflater contextThemeInflater = LayoutInflater.from(getActivity());
        View view = contextThemeInflater.inflate(R.layout.product_packshot, parent, false);
        setupPackshotViews(view);
        return view;
    }

    /**
     * Works on whichever parent it is given. Add to basket becomes visible only when
     * commerceDomain is non-empty, and otherwise keeps the visibility set in the layout.
     */
    private void setupPackshotViews(final View parentView) {
        chooseColourButton = (CooperActionButton) parentView.findViewById(R.id.choose_colour_button);
        launchVisualizerButton = (CooperActionButton) parentView.findViewById(R.id.launch_visualizer_button);
        CooperActionButton addToBasketButton = (CooperActionButton) parentView.findViewById(R.id.add_to_basket_button);
        productColourView = (PaintColourView) parentView.findViewById(R.id.productColour);
        productImageView = (ImageView) parentView.findViewById(R.id.productImage);

        if (!getString(R.string.commerceDomain).isEmpty()) {
            addToBasketButton.setVisibility(View.VISIBLE);
        }

        addToBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // specialOfferSkuItemId is null unless the fragment was created with one.
                listener.transitionToFragment(ProductSkuGridFragment.newInstance(product,
                                                                                 specialOfferSkuItemId));
            }
        });

        View.OnClickListener chooseColourListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseColour();
            }
        };
        chooseColourButton.setOnClickListener(chooseColourListener);
        // The swatch shares the button's listener, so tapping the current colour reopens the
        // chooser.
        productColourView.setOnClickListener(chooseColourListener);

        launchVisualizerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The visualizer button is only made visible when colour is not Colour.NONE; it
                // opens the chooser with the current colour id alone.
                LaunchInfo launchInfo = LaunchInfo.newChooserInstance(newArrayList(colour.getId()));
                LaunchingActivity.launchVisualizer(getActivity(), launchInfo);
            }
        });

        parentView.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveProduct();
            }
        });

    }

    /**
     * Packshot attributes pass only on small screens, whether or not they have a value.
     * PROMOTIONS_URL always passes, and any other attribute passes when the product has a value or
     * a hardcoded URI exists. For example, a safety datasheet missing from the product still
     * appears when the hardcoded URL resource is set.
     */
    private List<Product.Attribute> getFilteredAttributes() {
        List<Product.Attribute> attributes = getAttributesToDisplay();
        Map<Attribute, Uri> hardcodedAttributeUris = getHardcodedAttributeUris();

        // Filter attributes
        List<Product.Attribute> filtered = newArrayList();
        boolean largeScreen = getResources().getBoolean(R.bool.large_screen);
        for (Attribute attr : attributes) {
            boolean isPackshot = (attr == LARGE_PACKSHOT_URL || attr == MEDIUM_PACKSHOT_URL);
            boolean isPromotionsUrl = (attr == Attribute.PROMOTIONS_URL);
            boolean alwaysInclude = (!largeScreen && isPackshot);
            boolean neverInclude = (largeScreen && isPackshot);
            boolean includeAttr = (!neverInclude && (alwaysInclude || isPromotionsUrl || product
                .hasAttributeValue(attr) || hardcodedAttributeUris.containsKey(attr)));
            if (includeAttr) {
                filtered.add(attr);
            }
        }
        return filtered;
    }

    /**
     * Datasheet and website attributes become buttons. A null value list gives one button with no
     * URL, and an empty list gives none. Other attributes become a single text row only when their
     * value is non-null.
     */
    private List<View> getDetailAttributeViews(Attribute attribute) {
        List<View> detailAttributeViews = Lists.newArrayList();
        if (attribute.isDatasheetAttribute() || attribute.isWebsiteUrlAttribute()) {
            List<String> multiValueText = this.product.getAttributeValues(attribute);
            if (multiValueText == null) {
                final View view = createUrlButtonView(attribute, null, "");
                detailAttributeViews.add(view);
            } else {
                // Labels only matter with several values: three values give "Title A", "Title B"
                // and "Title C", since the post-increment uses 'A' first. A single value gets no
                // suffix.
                char buttonTitleSuffix = 'A';
                for (String valueText : multiValueText) {
                    if (multiValueText.size() > 1) {
                        String suffix = String.format(" %s", buttonTitleSuffix++);
                        final View view = createUrlButtonView(attribute, valueText, suffix);
                        detailAttributeViews.add(view);
                    } else {
                        final View view = createUrlButtonView(attribute, valueText, "");
                        detailAttributeViews.add(view);
                    }
                }
            }
        } else {
            String valueText = this.product.getAttributeValue(attribute);
            if (valueText != null) {
                final View view = createAttributeView(attribute, valueText);
                detailAttributeViews.add(view);
            }
        }
        return detailAttributeViews;
    }

    private View createUrlButtonView(final Attribute attribute, final String url,
        final String titleSuffix) {
        // The suffix is appended directly to the title, so "no suffix" must be the empty string.
        checkNotNull(titleSuffix, "Title suffix cannot be null - use empty String instead");
        LayoutInflater contextThemeInflater = LayoutInflater.from(getActivity());
        View view = contextThemeInflater.inflate(R.layout.product_details_attribute_item,
                                                 attributeLayout,
                                                 false);
        final String titleText = getLocalizedTitleForAttribute(attribute);

        Button button = (Button) view.findViewById(R.id.button);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);

        // Shares the text-row layout and shows only the button part.
        button.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        description.setVisibility(View.GONE);

        button.setText(String.format("%s%s", titleText, titleSuffix));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                downloadAndShowDetailsPDF();
            }

            private void downloadAndShowDetailsPDF() {
                // With no URL, a website attribute opens brandPromotionsUrl and any other
                // attribute must have a hardcoded URI; otherwise checkNotNull throws
                // NullPointerException when the button is tapped.
                if (url == null) {
                    // NO HTTP PDF URL
                    Uri intentUrl;
                    if (attribute.isWebsiteUrlAttribute()) {
                        intentUrl = checkNotNull(parse(getString(R.string.brandPromotionsUrl)),
                                                 "Attribute must be defined in configuration.");
                    } else {
                        intentUrl = checkNotNull(getHardcodedAttributeUris().get(attribute),
                                                 "Attribute must be in the hardcoded attribute URIs map when the attribute value is null");
                    }
                    Intent intent = new Intent(ACTION_VIEW);
                    startActivity(intent.setData(intentUrl));
                } else {
                    // HAS HTTP PDF URL
                    DownloadDataHandler downloader = new DownloadDataHandler(mainThreadExecutor,
                                                                             getActivity(),
                                                                             titleText) {
                        @Override
                        public void onDownloadComplete(byte[] data) {
                            String savedName = PDFTools.savePDFFile(getActivity(),
                                                                    data,
                                                                    PDF_FILE_NAME);
                            getAnalytics().trackEvent(BUTTON, "OpenPDF", null);
                            PDFTools.openLocalPDF(getActivity(), savedName, getAnalytics());
                        }
                    };
                    webClient.get(url, downloader);

                }
            }
        });
        return view;
    }

    /**
     * Builds a text row; the icon is hidden when none is mapped, and the title is hidden when it
     * is blank.
     */
    private View createAttributeView(Attribute attribute, String valueText) {
        LayoutInflater contextThemeInflater = LayoutInflater.from(getActivity());

        View view = contextThemeInflater.inflate(R.layout.product_details_attribute_item,
                                                 attributeLayout,
                                                 false);
        String titleText = getLocalizedTitleForAttribute(attribute);
        int iconResource = getIconResourceForAttribute(attribute);

        Button button = (Button) view.findViewById(R.id.button);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);

        button.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);

        description.setText(valueText);

        // 0 is the "no icon" value from getIconResourceForAttribute.
        if (iconResource != 0) {
            icon.setImageResource(iconResource);
        } else {
            icon.setVisibility(View.GONE);
        }

        if (titleText.trim().length() > 0) {
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns 0, which Android never uses as a resource id, for unmapped attributes.
     */
    private int getIconResourceForAttribute(Product.Attribute attr) {
        Integer res = attrIcons.get(attr);
        return res == null ? 0 : res;
    }

    /**
     * A missing title logs an error and returns "", which createAttributeView hides and a URL
     * button shows as just its suffix.
     */
    private String getLocalizedTitleForAttribute(Product.Attribute attr) {
        Integer resource = attrTitles.get(attr);
        String localizedTitle;
        if (resource == null) {
            Log.e(TAG, "No localized title for attribute " + attr + ".");
            localizedTitle = "";
        } else {
            localizedTitle = getString(resource);
        }
        return localizedTitle;
    }

}
