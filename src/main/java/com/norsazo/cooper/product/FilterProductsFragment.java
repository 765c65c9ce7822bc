/*
 * Shows the product list and lets the user narrow it with the filter questions. onViewCreated
 * picks one of two layouts: a single composite list, or separate product and filter lists. The
 * fragment listens to the filters adapter, logs analytics events for answers, and passes each
 * changed product set to the products adapter. Tapping a product row opens its details. Adapters
 * are created once and kept in fields, so a recreated view reuses the answers already given.
 */
package com.norsazo.cooper.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ProductFilters;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import java.util.Set;

import javax.inject.Inject;

public class FilterProductsFragment
        extends BaseFragment
        implements FilterProductsFiltersAdapter.ProductFiltersListener {

    /**
     * Used only when the layout has composite_list_view; the other two adapters are used
     * otherwise. Whichever group is not used stays null.
     */
    private FilterProductsCompositeAdapter compositeAdapter;
    private FilterProductsFiltersAdapter filtersAdapter;
    private FilterProductsProductsAdapter productAdapter;

    /**
     * Both repositories are set by the injection binding before the view is created.
     */
    @Inject ProductRepository productRepo;
    @Inject @ProductFilters.ProductWizard ProductFiltersRepository productFilterRepo;

    @Override
    public String getAnalyticsName() {
        return "FilterProducts";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_filter_products);
    }

    public static FilterProductsFragment newInstance() {
        return new FilterProductsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StickyListHeadersListView compositeListView =
                (StickyListHeadersListView) view.findViewById(R.id.composite_list_view);
        // The layout that was inflated decides the mode. A null lookup means the split layout with
        // separate product and filter lists.
        if (compositeListView != null) {
            // Created only if missing, so answers and state survive when the view is rebuilt.
            if (compositeAdapter == null) {
                compositeAdapter = new FilterProductsCompositeAdapter(
                        getActivity(),
                        this,
                        productRepo,
                        productFilterRepo);
            }
            compositeListView.setAdapter(compositeAdapter);
            // The progress bar shows while the adapter reports no rows.
            compositeListView.setEmptyView(view.findViewById(R.id.progress_bar));
            compositeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every tapped row is cast to ProductListItem, so only product rows are
                    // expected to receive item clicks.
                    Product product =
                            ((ProductListItem) compositeAdapter.getItem(position)).getProduct();
                    showProductDetails(product);
                }
            });
        } else {
            // Built before filtersAdapter on purpose. The filters adapter's constructor fires
            // onFiltersChanged(null), and that fills this adapter with every product.
            if (productAdapter == null) {
                productAdapter = new FilterProductsProductsAdapter(getActivity(), productRepo);
            }
            StickyListHeadersListView productsListView =
                    (StickyListHeadersListView) view.findViewById(R.id.products_list_view);
            productsListView.setAdapter(productAdapter);
            productsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product product =
                            productAdapter.getItem(position).getProduct();
                    showProductDetails(product);
                }
            });
            if (filtersAdapter == null) {
                filtersAdapter = new FilterProductsFiltersAdapter(getActivity(), this, productFilterRepo);
            }
            ListView filtersListView =
                    (ListView) view.findViewById(R.id.filters_list_view);
            filtersListView.setAdapter(filtersAdapter);
        }
    }

    private void showProductDetails(Product product) {
        getAnalytics().trackEvent(
                Analytics.EventCategory.VIEW_ITEM,
                "ProductFromLanding",
                Analytics.getLabelForProduct(product, Colour.NONE));
        // listener comes from BaseFragment and swaps in the details screen for the product's code.
        listener.transitionToFragment(
                ProductDetailsFragment.newInstance(product.getProductCode()));
    }

    @Override
    public void onAnswerFilterQuestion(CategoryEntry answer) {
        getAnalytics().trackEvent(
                Analytics.EventCategory.PRODUCT_FILTER,
                "AnsweredQuestion",
                Analytics.getLabelForCategoryEntry(answer));
    }

    @Override
    public void onAnsweredAllFilterQuestions() {
        getAnalytics().trackEvent(Analytics.EventCategory.PRODUCT_FILTER, "AnsweredAllQuestions", null);
    }

    @Override
    public void onFiltersChanged(Set<String> productCodes) {
        // In the composite layout productAdapter stays null, so filter changes are not forwarded
        // from here.
        if (productAdapter != null) {
            productAdapter.filterProducts(productCodes);
        }
    }
}
