/*
 * Builds the products landing screen with four action buttons: filter, browse, scan a barcode and
 * search. Each button records an analytics event and then asks the host listener for a fragment,
 * or starts the scanner activity. Colours come from one ButtonColourIterator in the order filter,
 * browse, scan, search, so hiding scan moves search to the colour scan would have taken. Resource
 * flags decide whether scanning and search appear and, on large screens, set a fixed button width.
 * A successful scan returns through onActivityResult and opens the product details for the scanned
 * code.
 */
package com.norsazo.cooper.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.barcode.CaptureActivity;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.infrastructure.ButtonColourIterator;
import com.norsazo.cooper.views.CooperActionButton;

public class ProductsFragment extends BaseFragment {

    private static final String TAG = ProductsFragment.class.getSimpleName();

    /**
     * This request code ties the scanner's result back to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int SCAN_REQUEST_CODE = 1234;

    @Override
    public String getAnalyticsName() {
        return "ProductsLanding";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_tab_products);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products_landing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup buttonLayout = (ViewGroup) view.findViewById(R.id.button_layout);
        // Counts every child of the layout, then subtracts one if scanning is hidden. The count is
        // only used on large screens, where search stays visible, so hiding search never needs to
        // lower it.
        int buttonsShown = buttonLayout.getChildCount();

        // A single iterator serves all the buttons, so the order of the nextColourWithFallback
        // calls decides which colour each button gets.
        final ButtonColourIterator buttonColourIterator = new ButtonColourIterator(getResources());

        final CooperActionButton filterProductsButton = (CooperActionButton) view.findViewById(R.id.filter_products_button);
        filterProductsButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_filter_products_bg));
        filterProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterProducts();
            }
        });

        final CooperActionButton browseProductsButton = (CooperActionButton) view.findViewById(R.id.browse_products_button);
        browseProductsButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_browse_products_bg));
        browseProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBrowseProducts();
            }
        });

        final CooperActionButton scanProductButton = (CooperActionButton) view.findViewById(R.id.scan_product_button);

        if (getResources().getBoolean(R.bool.showBarcodeScanning)) {
            scanProductButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_scan_bg));
            scanProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScanBarcode();
                }
            });
        } else {
            scanProductButton.setVisibility(View.GONE);
            buttonsShown --;
        }

        final CooperActionButton searchButton = (CooperActionButton)view.findViewById(R.id.search_product_button);

        searchButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_search_bg));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onSearch(); }
        });
        // On large screens every child gets a fixed width and zero weight, so the LinearLayout
        // stops stretching the buttons to share space. Other screens keep the weighted layout and
        // remove the search button.
        if (getResources().getBoolean(R.bool.large_screen)) {
            int buttonWidths = getResources().getDimensionPixelSize(R.dimen.choose_colour_actions_button_width);

            // With more than three visible buttons on a large screen that is not ten-inch, the
            // width shrinks to 80%. For example, 250 px becomes 200 px, and the compound
            // assignment truncates the result back to an int.
            if (buttonsShown > 3 && !getResources().getBoolean(R.bool.ten_inch_screen)) {
                buttonWidths *= 0.8;
            }

            // The loop covers all children, hidden ones included. A gone scan button gets the
            // width as well but takes no space.
            for (int buttonIndex = 0; buttonIndex < buttonLayout.getChildCount(); buttonIndex ++) {
                View button = buttonLayout.getChildAt(buttonIndex);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = buttonWidths;
                layoutParams.weight = 0;
                button.setLayoutParams(layoutParams);
            }
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    public void onFilterProducts() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "FilterProducts", "ProductsLanding");
        listener.transitionToFragment(FilterProductsFragment.newInstance());
    }

    public void onBrowseProducts() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "BrowseProducts", "ProductsLanding");
        // A resource flag chooses between the category list and a ProductGridFragment created with
        // a null first argument.
        if (getResources().getBoolean(R.bool.showListOfProductCategories)) {
            listener.transitionToFragment(new ProductCategoryListFragment());
        } else {
            listener.transitionToFragment(ProductGridFragment.newInstance(null, false));
        }
    }

    public void onScanBarcode() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ScanBarcode", "ProductsLanding");
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Asks CaptureActivity to scan in product mode; the result comes back under
        // SCAN_REQUEST_CODE.
        intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    public void onSearch() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "Search", "ProductsLanding");
        listener.onSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK leaves the landing screen unchanged. The scanned code is
        // read from the same extra key that ProductSaveConfirmationFragment uses for its product
        // code argument.
        if (requestCode == SCAN_REQUEST_CODE) {
            // Handle scan intent
            if (resultCode == Activity.RESULT_OK) {
                String productCode = intent.getStringExtra("com.norsazo.cooper.PRODUCT_CODE");

                Log.d(TAG, "Product barcode identified!");
                Log.d(TAG, String.format("Product ID: %s", productCode));

                listener.transitionToFragment(ProductDetailsFragment.newInstance(productCode));
            }
        }
    }
}
