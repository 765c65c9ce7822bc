/*
 * Presents two child adapters, the filter question rows first and the product rows after them, as
 * one adapter for a sticky-header list. Every position-based call walks the children in that
 * order, subtracting each child's count until the position falls inside one, and then delegates
 * with the translated position. View types are shifted by the view type counts of the earlier
 * children so they never collide. Data changes in either child are relayed as changes of this
 * adapter. It also listens to the filters adapter: question answers go on to the outer listener,
 * while changed filter ids go to the product adapter.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.cooper.R;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.ProductRepository;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A composite adapter that lets us combine ListView rows (headers and products) with Filter Question Rows.
 * It acts as a single adapter to the ListView that contains the Products and Filters so it delegates the actual
 * rendering and all other calls to child adapters.
 */
public class FilterProductsCompositeAdapter extends ArrayAdapter<FilterProductsCompositeAdapter.FilterProductsRow> implements
        StickyListHeadersAdapter, FilterProductsFiltersAdapter.ProductFiltersListener{

    /**
     * May be null, in which case getFilterListener substitutes a listener that does nothing.
     */
    private final FilterProductsFiltersAdapter.ProductFiltersListener filterListener;
    private final FilterProductsProductsAdapter productAdapter;
    /**
     * Order defines the list: index 0 is the filters adapter and index 1 the products adapter, and
     * all position mapping follows it.
     */
    private final List<ArrayAdapter<FilterProductsRow>> adapters =
            Lists.<ArrayAdapter<FilterProductsRow>>newArrayList();

    /**
     * Constructor.
     * @param ctx A valid Context
     */
    public FilterProductsCompositeAdapter(Context ctx,
            FilterProductsFiltersAdapter.ProductFiltersListener filterListener, ProductRepository productRepository,
            ProductFiltersRepository productFiltersRepository) {
        // The list given to ArrayAdapter stays empty here; getCount and getItem are overridden to
        // read from the children instead.
        super(ctx, 0, new ArrayList<FilterProductsRow>());
        this.filterListener = filterListener;
        productAdapter = new FilterProductsProductsAdapter(ctx, productRepository);
        // Passing this makes the filters adapter report to the proxy methods below.
        adapters.add(new FilterProductsFiltersAdapter(ctx, this, productFiltersRepository));
        adapters.add(productAdapter);

        // Any data changes in our child adapters should trigger a data change on this composite adapter.
        registerDataSetObservers();
    }

    private void registerDataSetObservers() {
        for (final ArrayAdapter<FilterProductsRow> adapter : adapters) {
            // Each child gets its own observer, which repeats changed and invalidated events on
            // this adapter so the list redraws.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    FilterProductsCompositeAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    FilterProductsCompositeAdapter.this.notifyDataSetInvalidated();
                }
            });
        }
    }

    private FilterProductsFiltersAdapter.ProductFiltersListener getFilterListener() {
        // A fresh no-op listener is built on each call when none was given.
        return filterListener != null ? filterListener : new FilterProductsFiltersAdapter.ProductFiltersListener() {
            @Override
            public void onFiltersChanged(Set<String> filteredIds) {}

            @Override
            public void onAnsweredAllFilterQuestions() {}

            @Override
            public void onAnswerFilterQuestion(CategoryEntry chosenValue) {}
        };
    }

    @Override
    public FilterProductsRow getItem(int position) {
        // With 3 filter rows and 10 products, position 5 maps to the products adapter at index 2.
        // The position must be below getCount.
        return getAdapter(position).getItem(getTranslatedPosition(position));
    }

    @Override
    public int getCount() {
        int n = 0;
        for (ArrayAdapter<FilterProductsRow> adapter : adapters) {
            n += adapter.getCount();
        }
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeOffset = 0, adapterIndex = 0;
        // Example: filters with 3 rows and 2 view types at position 5; 5 >= 3, so the position
        // becomes 2 and the offset 2, and the result is 2 plus the product adapter's type for row
        // 2.
        while (position >= adapters.get(adapterIndex).getCount()) {
            position -= adapters.get(adapterIndex).getCount();
            viewTypeOffset += adapters.get(adapterIndex).getViewTypeCount();
            adapterIndex++;
        }
        return viewTypeOffset + adapters.get(adapterIndex).getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // The sum covers every value getItemViewType can return, since each child's types are
        // offset by the counts of the children before it.
        int count = 0;
        for (ArrayAdapter<FilterProductsRow> adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows render themselves, so the children's getView is not used.
        return getItem(position).getView(convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Filter rows are disabled, so not all items are enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        FilterProductsRow item = getItem(position);
        return item instanceof ProductListItem; // Only products are clickable.
    }

    @Override
    public long getHeaderId(int position) {
        ArrayAdapter<FilterProductsRow> adapter = getAdapter(position);
        if (adapter instanceof StickyListHeadersAdapter) {
            return ((StickyListHeadersAdapter) adapter).getHeaderId(getTranslatedPosition(position));
        } else {
            // Children without headers give -1, so all their rows share one header.
            return -1;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ArrayAdapter<FilterProductsRow> adapter = getAdapter(position);
        if (adapter instanceof StickyListHeadersAdapter) {
            // If the sub adapter uses section headers, delegate to that.
            convertView = ((StickyListHeadersAdapter) adapter)
                    .getHeaderView(getTranslatedPosition(position), convertView, parent);
            // The title is made visible again because a recycled header may have had it hidden by
            // the branch below.
            convertView.findViewById(android.R.id.title).setVisibility(View.VISIBLE);
        } else {
            // Sub adapters without section headers get a header view with its title hidden.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_section_header, parent, false);
            }
            // This gives a header with no visible title.
            convertView.findViewById(android.R.id.title).setVisibility(View.GONE);
        }
        return convertView;
    }

    private ArrayAdapter<FilterProductsRow> getAdapter(int position) {
        ArrayAdapter<FilterProductsRow> targetAdapter = null;
        // translate the list view item position to the adapter/item position
        int pos = position;
        for (ArrayAdapter<FilterProductsRow> adapter : adapters) {
            if (pos < adapter.getCount()) {
                // found the adapter
                targetAdapter = adapter;
                break;
            }

            pos -= adapter.getCount(); // next
        }
        // Stays null when the position is at or past the total count.
        return targetAdapter;
    }

    private int getTranslatedPosition(int position) {
        // translate the list view item position to the adapter/item position
        int pos = position;
        for (ArrayAdapter<FilterProductsRow> adapter : adapters) {
            if (pos < adapter.getCount()) {
                // found the adapter
                return pos;
            }
            pos -= adapter.getCount(); // next
        }
        // Returns -1 when the position is at or past the total count.
        return -1;
    }

    // ---- Interfaces we're proxying ---- //

    @Override
    public void onAnswerFilterQuestion(CategoryEntry chosenValue) {
        getFilterListener().onAnswerFilterQuestion(chosenValue);
    }

    @Override
    public void onAnsweredAllFilterQuestions() {
        getFilterListener().onAnsweredAllFilterQuestions();
    }

    @Override
    public void onFiltersChanged(Set<String> filteredIds) {
        // Filter changes are not passed to the outer listener; they go to the product adapter
        // instead.
        productAdapter.filterProducts(filteredIds);
    }

    // ---- Convenient rows type ---- //

    interface FilterProductsRow {
        /**
         * Each row type creates or rebinds its own view from the recycled convertView.
         */
        View getView(View convertView, ViewGroup parent);
    }
}
