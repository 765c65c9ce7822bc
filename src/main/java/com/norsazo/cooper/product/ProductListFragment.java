/*
 * Lists products in a ListView through a ProductListAdapter that is built either from a paint
 * colour or from an explicit list of product codes. Each newInstance overload stores one of these
 * in the arguments, and onCreate turns them into paintColour, productCodes and headerText.
 * onViewCreated adds the optional header and picks the adapter constructor by whether productCodes
 * is null. The fragment is registered on the event bus only between onResume and onPause. A
 * product tap opens ProductDetailsFragment with the product code and the current colour id.
 */
package com.norsazo.cooper.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.Extras;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to display a list of products.
 *
 * <p>The products are either those compatible with a paint colour or those with the given
 * product codes. An optional header string is displayed above the list.
 */
public class ProductListFragment extends BaseListFragment {

    private static final String TAG = ProductListFragment.class.getSimpleName();

    /**
     * Compared against the request code in onActivityResult.
     */
    private static final int SCAN_REQUEST_CODE = 1234;

    @Inject
    Bus bus;
    @Inject
    ColourDataRepository colourRepo;
    @Inject
    ProductRepository productRepo;

    /**
     * Null unless built through the product-codes overload; this choice decides which adapter
     * constructor is used.
     */
    private List<String> productCodes;
    /**
     * Starts as Colour.NONE and is replaced in onCreate whenever arguments exist.
     */
    private Colour paintColour = Colour.NONE;

    private String headerText;

    @Override
    public String getAnalyticsName() {
        return "ProductList";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_product_list);
    }

    /**
     * The colour id and header are stored; productCodes stays absent, so the colour adapter is
     * chosen later.
     */
    public static ProductListFragment newInstance(Colour colour, String headerString) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putInt("com.norsazo.cooper.COLOUR_ID", colour.getId());
        args.putString("com.norsazo.cooper.HEADER_STRING", headerString);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProductListFragment newInstance(List<String> productCodes) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes one.
        args.putStringArrayList("com.norsazo.cooper.PRODUCT_CODES", Lists.newArrayList(productCodes));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            // An absent colour id is passed as -1, and what that returns depends on the
            // repository.
            paintColour = colourRepo.getColourWithId(args.getInt("com.norsazo.cooper.COLOUR_ID", -1));
            // Null for the colour overload, which then selects the colour-based adapter.
            productCodes = args.getStringArrayList("com.norsazo.cooper.PRODUCT_CODES");
            // Each new list gets its own header view in onViewCreated.
            headerText = args.getString("com.norsazo.cooper.HEADER_STRING");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null divider removes the separator lines between rows.
        getListView().setDivider(null);

        // Add header (if provided)
        if (headerText != null) {
            // A fresh header per list view, since the previous list may still hold the old one.
            // Added before setListAdapter; the false flag makes the header not selectable.
            getListView().addHeaderView(Extras.getHeaderView(getActivity(), headerText), null, false);
        }

        // Products
        ProductListAdapter adapter = (productCodes == null)
                ? new ProductListAdapter(getActivity(), productRepo, paintColour)
                : new ProductListAdapter(getActivity(), productRepo, productCodes);
        // Set after any header view has been added.
        setListAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter when the view goes, so a recreated view gets a new adapter in
        // onViewCreated.
        super.onDestroyView();
        // Detach the adapter from the list view
        setListAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed; the unregister in onPause keeps the two calls
        // balanced.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Reads through the ListView rather than the adapter, because list positions include the
        // header view.
        Object item = getListView().getItemAtPosition(position);

        // Throws IllegalStateException for a non-product row; header rows are disabled, so they
        // should not reach here.
        Preconditions.checkState(item instanceof Product, "Only products should be clickable in the list");
        Product product = (Product) item;

        getAnalytics().trackEvent(
                Analytics.EventCategory.VIEW_ITEM,
                "Product",
                Analytics.getLabelForProduct(product, null));

        // The colour id goes along with the code, so the details screen knows the chosen colour.
        listener.transitionToFragment(ProductDetailsFragment.newInstance(product.getProductCode(), paintColour.getId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result with SCAN_REQUEST_CODE opens details, and without a colour id.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String productCode = intent.getStringExtra("com.norsazo.cooper.PRODUCT_CODE");

            Log.d(TAG, "Product barcode identified!");
            Log.d(TAG, String.format("Product ID: %s", productCode));

            listener.transitionToFragment(ProductDetailsFragment.newInstance(productCode));
        }
    }
}
