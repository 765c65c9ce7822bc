/*
 * Shows the products of an optional category in a grid with sticky section headers, backed by a
 * ProductGridAdapter over the injected product repository. newInstance stores the category and a
 * show-filters flag, and onCreate reads them back. onViewCreated may open the filter dialog once,
 * may show a barcode scan button, and then binds the adapter. Dialog callbacks switch the adapter
 * between all products and a filtered list of codes. A grid tap or a successful scan moves on to
 * ProductDetailsFragment through the inherited listener. Injected fields must be set before
 * onViewCreated and onPrepareOptionsMenu run.
 */
package com.norsazo.cooper.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.barcode.CaptureActivity;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ProductFilters;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

import javax.inject.Inject;

/**
 * Provides a clickable grid of products.
 */
public class ProductGridFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        ProductFilterDialogFragment.ProductFilterDialogListener {

    /**
     * Log tag used when reporting scan results.
     */
    private static final String TAG = ProductGridFragment.class.getSimpleName();
    /**
     * Links startActivityForResult in the scan button to the check in onActivityResult; the value
     * only has to match on both sides.
     */
    private static final int SCAN_REQUEST_CODE = 1234;

    @Inject
    ColourDataRepository colourRepo;
    @Inject
    ProductRepository productRepo;
    /**
     * The qualifier picks the wizard's filter repository, matching the qualified key the injection
     * adapter requests.
     */
    @ProductFilters.ProductWizard @Inject
    ProductFiltersRepository productFilterRepo;

    /**
     * Created in onViewCreated; onItemClick and the dialog callbacks assume it is already set.
     */
    private ProductGridAdapter adapter;

    private StickyGridHeadersGridView gridView;

    /**
     * Null means no category restriction; a non-null value also hides the filter menu item.
     */
    private String category;
    /**
     * Cleared after the dialog is first shown, so a later onViewCreated on the same instance does
     * not reopen it.
     */
    private boolean showFilters;

    /**
     * Created on first use and reused, so the listener and filters are set only once.
     */
    private ProductFilterDialogFragment productFilterDialog;

    @Override
    public String getAnalyticsName() {
        return "ProductList";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_product_list);
    }

    /**
     * The bundle keys here must match the ones read in onCreate.
     */
    public static ProductGridFragment newInstance(String category, boolean showFilters) {
        ProductGridFragment fragment = new ProductGridFragment();
        Bundle args = new Bundle();
        args.putString("com.norsazo.cooper.CATEGORY", category);
        args.putBoolean("com.norsazo.cooper.SHOW_PRODUCT_FILTERS", showFilters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Force creation of the options menu
        setHasOptionsMenu(true);

        // Without arguments, category stays null and showFilters stays false.
        Bundle args = getArguments();
        if (args != null) {
            String categoryFromArgs = args.getString("com.norsazo.cooper.CATEGORY");
            if (categoryFromArgs != null) {
                category = categoryFromArgs;
            }
            // Defaults to false when the key is absent.
            showFilters = args.getBoolean("com.norsazo.cooper.SHOW_PRODUCT_FILTERS", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.gridView);

        // Show filter dialog
        boolean shouldShowFilters = showFilters && savedInstanceState == null;
        if (shouldShowFilters) {
            showFilters = false;
            showFilterDialog();
        }

        // Scan barcode option
        boolean hideScanButton = (!getResources().getBoolean(R.bool.showBarcodeScanning) || getResources().getBoolean(R.bool.displayProductsMenu));
        if (!hideScanButton) {
            Button scanBarcodeButton = (Button) view.findViewById(R.id.buttonScanBarcode);
            scanBarcodeButton.setVisibility(View.VISIBLE);
            scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CaptureActivity.class);
                    i.putExtra("SCAN_MODE", "PRODUCT_MODE");
                    // The result returns to onActivityResult under SCAN_REQUEST_CODE.
                    startActivityForResult(i, SCAN_REQUEST_CODE);
                }
            });
        }

        // Products
        adapter = new ProductGridAdapter(getActivity(),
                productRepo,
                category);

        // Grid taps arrive in onItemClick below.
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.product_grid_action_bar, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only display the filter button if category filters exist for this product grid
        if (productFilterRepo.getProductFilters() == null || category != null) {
            menu.findItem(R.id.menu_filter).setVisible(false);
        }
    }

    /**
     * Public so it can be called from both onViewCreated and the action bar item.
     */
    public void showFilterDialog() {
        if (productFilterDialog == null) {
            productFilterDialog = new ProductFilterDialogFragment();
            productFilterDialog.setProductFilterDialogListener(this);
            // Filters are read only when the dialog is first created; later repository changes do
            // not reach a reused dialog.
            productFilterDialog.setProductFilters(productFilterRepo.getProductFilters());
        }
        // Shown through the activity's fragment manager under a fixed tag.
        productFilterDialog.show(getActivity().getSupportFragmentManager(), "ProductFilterDialogFragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "FilterProductsPressed", "ActionBarItem");
            showFilterDialog();
        }

        // Returns true for any item, marking it handled even when it is not the filter button.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns the Product directly, so no cast is needed.
        Product product = adapter.getItem(position);

        getAnalytics().trackEvent(
                Analytics.EventCategory.VIEW_ITEM,
                "Product",
                Analytics.getLabelForProduct(product, null));

        // Only the product code is passed, with no paint colour.
        Fragment f = ProductDetailsFragment.newInstance(product.getProductCode());
        listener.transitionToFragment(f);
    }

    @Override
    public void onShowAllProductsClick(DialogFragment dialog) {
        // This fragment dismisses the dialog after resetting the grid.
        adapter.displayAllProducts();
        dialog.dismiss();
    }

    @Override
    public void onCancelClick(DialogFragment dialog) {
        // No action to take
    }

    @Override
    public void onFilterComplete(DialogFragment dialog, List<String> productCodes) {
        // The dialog stays open until the adapter has switched to the chosen codes.
        adapter.displayFilteredProducts(productCodes);
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled scans and other request codes are ignored.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String productCode = intent.getStringExtra("com.norsazo.cooper.PRODUCT_CODE");

            Log.d(TAG, "Product barcode identified!");
            Log.d(TAG, String.format("Product ID: %s", productCode));

            Fragment f = ProductDetailsFragment.newInstance(productCode);
            listener.transitionToFragment(f);
        }
    }
}
