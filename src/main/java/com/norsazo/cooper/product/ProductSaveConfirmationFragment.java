/*
 * Shows a confirmation screen for saving a product in a chosen colour. The product code and colour
 * id arrive through the arguments bundle built by createArgsBundle. Once the view exists, the
 * product and colour are loaded from their repositories, and the screen shows the packshot, the
 * name and a colour swatch. Calculation state lives in the injected PaintCalculator: it is reset
 * on view creation if it holds another product or colour, and onResume shows its estimated
 * quantity. Saving stores the product, the colour and any calculated metric volume, then finishes
 * the fragment.
 */
package com.norsazo.cooper.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.NotificationEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.paintcalculator.PaintCalculator;
import com.norsazo.cooper.paintcalculator.PaintCalculatorActivity;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.EnumSet;
import java.util.Locale;

import javax.inject.Inject;

public class ProductSaveConfirmationFragment extends BaseFragment {

    /**
     * The arguments must be built this way, because onCreate reads exactly these two keys.
     */
    public static Bundle createArgsBundle(String productCode, int colourId) {
        Bundle args = new Bundle();
        args.putString("com.norsazo.cooper.PRODUCT_CODE", productCode);
        args.putInt("com.norsazo.cooper.COLOUR_ID", colourId);
        return args;
    }

    /**
     * Both are set in onCreate from the arguments. colourId falls back to -1 when its key is
     * absent. Both keep their field defaults, null and 0, when no arguments were supplied.
     */
    private String productCode;
    private int colourId;

    /**
     * Both are loaded in onViewCreated, before the click handlers that read them are wired up.
     */
    private Product product;
    private Colour colour;

    @Inject
    ProductRepository productRepo;

    @Inject
    ColourDataRepository colourRepo;

    @Inject
    SavedItemsRepository savedItemsRepository;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    Bus bus;

    @Inject
    PaintCalculator paintCalculator;

    @Override
    public String getAnalyticsName() {
        return "ProductSaveConfirmation";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_product_save_confirmation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            productCode = args.getString("com.norsazo.cooper.PRODUCT_CODE");
            colourId = args.getInt("com.norsazo.cooper.COLOUR_ID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_save_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the name and the three packshot size attributes are requested, which are all this
        // screen reads from the product.
        this.product = productRepo.getProductByCode(productCode, EnumSet.of(Product.Attribute.PRODUCT_NAME,
                                                                            Product.Attribute.LARGE_PACKSHOT_URL,
                                                                            Product.Attribute.MEDIUM_PACKSHOT_URL,
                                                                            Product.Attribute.SMALL_PACKSHOT_URL));
        this.colour = colourRepo.getColourWithId(colourId);

        final ImageView productImageView = (ImageView) view.findViewById(R.id.productImage);
        final TextView productName = (TextView) view.findViewById(R.id.productName);
        final PaintColourView productColour = (PaintColourView) view.findViewById(R.id.productColour);

        view.findViewById(R.id.button_confirm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveChanges();
            }
        });

        view.findViewById(R.id.button_start_paint_calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartPaintCalculator();
            }
        });

        view.findViewById(R.id.button_product_recommendation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowPrimerInformation();
            }
        });

        // The calculator keeps surfaces measured for one product and colour. If either is unset or
        // differs, the surfaces are cleared. For example, if the calculator holds colour 12 and
        // this screen shows colour 15, the old quantity is neither displayed nor saved for this
        // item. The null checks come first, so getId and getProductCode are only called on set
        // values. Colours are matched by id and products by code.
        if (paintCalculator.colour == null ||
            paintCalculator.product == null ||
            paintCalculator.colour.getId() != colour.getId() ||
            !paintCalculator.product.getProductCode().equals(product.getProductCode())) {
            paintCalculator.clearSurfaces();
            paintCalculator.colour = colour;
            paintCalculator.product = product;
        }

        final String packshotUrl = product.getPackShotUrl(Product.PackShotPreference.PREFER_MEDIUM);
        Picasso.with(getActivity())
                .load(Uris.getUriFromUrl(packshotUrl))
                .placeholder(R.drawable.product_placeholder)
                .transform(new ProductImageTransform(productImageView.getLayoutParams().width, productImageView.getLayoutParams().height, false, getResources()))
                .into(productImageView);

        productName.setText(product.getAttributeValue(Product.Attribute.PRODUCT_NAME));

        // Colour.NONE has no swatch to draw, so the view is removed from the layout instead.
        if (colour != Colour.NONE) {
            productColour.setColour(dataLocalization, colour);
        } else {
            productColour.setVisibility(View.GONE);
        }

        // An empty primer message in resources hides the recommendation button, because its alert
        // would have no text to show.
        if (getString(R.string.alert_message_primer_info).length() == 0) {
            view.findViewById(R.id.button_product_recommendation).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the label follows whatever quantity the calculator holds
        // at that moment.
        final TextView estimatedQuantityLabel = (TextView) getView().findViewById(R.id.estimated_quantity_label);

        if (paintCalculator.getPaintQuantity() > 0) {
            // The quantity is shown with one decimal place in the device locale. For example, 2.46
            // with a units string of "L" gives "2.5L", and locales with a comma decimal separator
            // give "2,5L".
            final String paintQuantity = String.format(Locale.getDefault(),
                                                       "%.1f%s",
                                                       paintCalculator.getPaintQuantity(),
                                                       getString(R.string.paintCalculatorVolumeQuantityUnits));
            final String estimatedQuantity = getString(R.string.paint_calc_estimated_quantity, paintQuantity);

            estimatedQuantityLabel.setText(estimatedQuantity);
            estimatedQuantityLabel.setVisibility(View.VISIBLE);
        } else {
            estimatedQuantityLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Only a positive quantity sets the volume. The saved value comes from getMetricPaintQuantity,
     * not from the getPaintQuantity figure that onResume displays.
     */
    private void onSaveChanges() {
        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "SaveProduct", Analytics.getLabelForProduct(product, colour));
        SavedItemsRepository.ProductWithColour toSave = new SavedItemsRepository.ProductWithColour(product.getProductCode());
        toSave.colour = colour;

        if (paintCalculator.getPaintQuantity() > 0) {
            toSave.volume = paintCalculator.getMetricPaintQuantity();
        }
        savedItemsRepository.saveItem(toSave);

        // Menu icons are refreshed after the save, then the host listener is told this fragment is
        // done.
        updateMenuIcons();
        listener.onFragmentFinished();
    }

    private void onStartPaintCalculator() {
        String calculationLabel;
        // A positive total area means surfaces already exist for this product and colour, so
        // analytics records an edit rather than a new calculation.
        if (paintCalculator.getTotalArea() > 0) {
            calculationLabel = "EditCalculation";
        } else {
            calculationLabel = "NewCalculation";
        }

        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ShowPaintCalculatorPressed", calculationLabel);

        // The calculator screen receives the raw argument values, the code and the id, rather than
        // the loaded objects.
        final Intent startIntent = PaintCalculatorActivity.createIntent(getActivity(), productCode, colourId);
        startActivity(startIntent);
    }

    private void onShowPrimerInformation() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ShowProductRecommendationPressed", null);

        // Showing the alert is left to whatever subscribes to NotificationEvent on the bus; this
        // fragment only posts it.
        bus.post(new NotificationEvent(getActivity(),
                                       getString(R.string.alert_title_primer_info),
                                       getString(R.string.alert_message_primer_info)));
    }
}
