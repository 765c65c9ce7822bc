/*
 * Lists every product once, sorted by name, under one sticky header, and can narrow that list to a
 * given set of product codes. The full list is loaded once in the constructor from every category
 * for Colour.NONE and kept in allProducts. filterProducts rebuilds the visible rows from that
 * list. The header text compares the visible count with allProducts to tell whether a filter is
 * active.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public class FilterProductsProductsAdapter
        extends ArrayAdapter<FilterProductsCompositeAdapter.FilterProductsRow>
        implements StickyListHeadersAdapter {

    /**
     * Attributes requested from the repository for each product loaded.
     */
    private static final Set<Product.Attribute> REQUIRED_ATTRIBUTES =
            Sets.newHashSet(
                    Product.Attribute.PRODUCT_NAME,
                    Product.Attribute.SMALL_PACKSHOT_URL,
                    Product.Attribute.MEDIUM_PACKSHOT_URL,
                    Product.Attribute.LARGE_PACKSHOT_URL);

    /**
     * Every product row, loaded once; the adapter's visible list is always a subset of it.
     */
    private final List<ProductListItem> allProducts = Lists.newArrayList();

    public FilterProductsProductsAdapter(Context ctx, ProductRepository productRepo) {
        super(ctx, 0, Lists.<FilterProductsCompositeAdapter.FilterProductsRow>newArrayList());
        // The visible list starts empty and fills only when filterProducts is called.
        allProducts.addAll(getAllProductRows(productRepo));
    }

    private List<ProductListItem> getAllProductRows(ProductRepository productRepo) {
        ListMultimap<String, String> productCodesByCategory =
                productRepo.getCategorisedProductCodesForColour(Colour.NONE);

        /** Retrieve products and order them by name */
        Set<Product> productSet = Sets.newHashSet();
        // Codes listed under several categories are fetched again for each one. The HashSet drops
        // repeats according to Product's equals and hashCode.
        for (String productCode : productCodesByCategory.values()) {
            productSet.add(productRepo.getProductByCode(productCode, REQUIRED_ATTRIBUTES));
        }

        List<ProductListItem> productRows = Lists.newArrayList();
        for (Product product : Product.ORDERING_BY_NAME.sortedCopy(productSet)) {
            productRows.add(new ProductListItem(getContext(), product));
        }
        return productRows;
    }

    /**
     * A null set shows every product and an empty set shows none. Example: with products A, B and
     * C and the set {B}, only B's row stays.
     */
    void filterProducts(final Set<String> filteredProductIds) {
        List<ProductListItem> rowsToShow = FluentIterable.from(allProducts)
                .filter(new Predicate<ProductListItem>() {
                    @Override
                    public boolean apply(ProductListItem productRow) {
                        return filteredProductIds == null
                                || filteredProductIds.contains(productRow.getProduct().getProductCode());
                    }
                }).toList();
        // Notifications are turned off so clear and each add do not redraw the list. The single
        // notifyDataSetChanged at the end publishes the whole change and turns notifications back
        // on.
        setNotifyOnChange(false);
        clear();
        for (ProductListItem row : rowsToShow) add(row);
        notifyDataSetChanged();
    }

    @Override
    public ProductListItem getItem(int position) {
        return (ProductListItem) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }

    @Override
    public long getHeaderId(int position) {
        return 1; // single header for all rows
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_section_header, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.title);
        // Fewer visible rows than loaded means a filter narrowed the list. A filter that matches
        // every product shows the all-products title.
        if (getCount() < allProducts.size()) {
            title.setText(R.string.subtitle_filter_products_filtered_products);
        } else {
            title.setText(R.string.subtitle_filter_products_all_products);
        }
        return convertView;
    }
}
