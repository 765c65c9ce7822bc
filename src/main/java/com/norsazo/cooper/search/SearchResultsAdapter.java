/*
 * Feeds a sticky-header list with search results made of colours and products. On the first filter
 * pass it blocks on the SearchDataSource futures to build one cached candidate list, with colours
 * before products. SearchResultsFilter then keeps the items whose display text, or for products
 * whose configured attribute values, contain every word of the query, and publishes them into
 * searchResultsItems. The count, item and view methods all read that list. Each item supplies its
 * own layout, binding and view type, and the view type also serves as the header id, so results
 * fall into a colours section and a products section.
 */
package com.norsazo.cooper.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.product.Product;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SearchResultsAdapter extends BaseAdapter implements StickyListHeadersAdapter, Filterable {

    private final Context ctx;
    private final SearchDataSource searchDataSource;
    private final DataLocalization dataLocalization;
    /**
     * Attributes whose values form each product's secondary search string; this list is read for
     * every product on every filter pass.
     */
    private final List<Product.Attribute> searchableProductAttributes;

    // Private searchable items, fetched from the SearchDataSource when first required so that filtering can be
    // handled lazily, the first time that a filter is applied.
    private ImmutableList<SearchResultsItem> filterableItems;

    // the items which should be shown, based on the current state of the internal SearchResultsFilter
    private ImmutableList<SearchResultsItem> searchResultsItems;

    /**
     * Created in the constructor so the include setters can write its flags before getFilter is
     * first called.
     */
    private SearchResultsFilter filter;

    public SearchResultsAdapter(
            Context ctx,
            SearchDataSource searchDataSource,
            DataLocalization dataLocalization,
            List<Product.Attribute> searchableProductAttributes) {
        filter = new SearchResultsFilter();
        searchResultsItems = ImmutableList.of();

        this.ctx = ctx;
        this.searchDataSource = searchDataSource;
        this.dataLocalization = dataLocalization;
        this.searchableProductAttributes = searchableProductAttributes;
    }

    /**
     * Get the list of filterable items (all colours followed by all products), building it on first use.
     */
    private ImmutableList<SearchResultsItem> getFilterableItems() {
        // Built once and never refreshed, so colours or products that the data source yields later
        // are not searched. This runs from performFiltering on the Filter's worker thread, where
        // Futures.getUnchecked may block until both futures finish, and a failed future comes out
        // as an unchecked exception.
        if (filterableItems == null) {
            ImmutableList.Builder<SearchResultsItem> filterableItemsBuilder = ImmutableList.builder();
            // Colours are added before products, and this order carries into the results, keeping
            // each section contiguous under its header.
            Iterator<Colour> colourIterator = Futures.getUnchecked(searchDataSource.getColoursFuture())
                    .iterator();
            while (colourIterator.hasNext()) {
                Colour colour = colourIterator.next();
                filterableItemsBuilder.add(new ColourSearchResultsItem(colour, dataLocalization));
            }
            Iterator<Product> productIterator = Futures.getUnchecked(searchDataSource.getProductsFuture())
                    .iterator();
            while (productIterator.hasNext()) {
                Product product = productIterator.next();
                filterableItemsBuilder.add(new ProductSearchResultsItem(product));
            }
            filterableItems = filterableItemsBuilder.build();
        }
        return filterableItems;
    }

    public class ColourSearchResultsItem extends SearchResultsItem {

        public final static int VIEW_TYPE_ID = 0;

        private Colour colour;
        private DataLocalization dataLocalization;

        public ColourSearchResultsItem(Colour colour, DataLocalization dataLocalization) {
            this.colour = colour;
            this.dataLocalization = dataLocalization;
        }

        public Colour getColour() {
            return colour;
        }

        /**
         * The chip size is set only once, when the row is inflated; recycled rows keep it, so
         * onBindView only has to set the colour.
         */
        @Override
        protected View onCreateView(ViewGroup parent, Context ctx) {
            View view = super.onCreateView(parent, ctx);
            PaintColourView chip = (PaintColourView) view.findViewById(R.id.chip);
            chip.setSize(PaintColourView.ChipSize.LARGE);
            return view;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.list_colour_item;
        }

        @Override
        protected void onBindView(View view) {
            PaintColourView chip = (PaintColourView) view.findViewById(R.id.chip);
            chip.setColour(dataLocalization, colour);
        }

        @Override
        public String toString() {
            // This text is the primary match target, and each query word only has to appear
            // somewhere in it, so "blue 12" matches, for example, a name containing "blue" plus a
            // code containing "12".
            return dataLocalization.getLocalizedColourName(colour) + " " + colour.getCode();
        }

        @Override
        protected int getViewTypeId() {
            return VIEW_TYPE_ID;
        }

        @Override
        protected String getSecondarySearchString() {
            // An empty string matches only an empty query word, which happens only when the
            // primary text matches too, so colours never land among the secondary results.
            return "";
        }

    }

    public class ProductSearchResultsItem extends SearchResultsItem {

        public final static int VIEW_TYPE_ID = 1;

        private Product product;

        public ProductSearchResultsItem(Product product) {
            this.product = product;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.list_product_item;
        }

        public Product getProduct() {
            return product;
        }

        @Override
        protected void onBindView(View view) {

            TextView titleView = (TextView) view.findViewById(android.R.id.title);
            String productName = product.getAttributeValue(Product.Attribute.PRODUCT_NAME);
            titleView.setText(productName);

            ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
            // Picasso loads the pack shot asynchronously into the icon and shows the placeholder
            // meanwhile; the transform is sized from the icon's layout-param width and height.
            String packShotUrl = product.getPackShotUrl(Product.PackShotPreference.PREFER_SMALL);

            Picasso.with(ctx)
                    .load(Uris.getUriFromUrl(packShotUrl))
                    .placeholder(R.drawable.product_placeholder)
                    .transform(new ProductImageTransform(iconView.getLayoutParams().width, iconView
                            .getLayoutParams().height, false, ctx.getResources()))
                    .into(iconView);
        }

        @Override
        public String toString() {
            return product.getAttributeValue(Product.Attribute.PRODUCT_NAME);
        }

        @Override
        protected int getViewTypeId() {
            return VIEW_TYPE_ID;
        }

        @Override
        protected String getSecondarySearchString() {
            // Builds " v1 v2 ..." with a leading space before each value, in list order; with
            // attributes [A, B] whose values are "a" and "b", a product gives " a b", and the
            // query "b a" still matches because word order is ignored.
            String searchString = "";
            for (int i = 0; i < searchableProductAttributes.size(); i++) {
                searchString += " " + product.getAttributeValue(searchableProductAttributes.get(i));
            }
            return searchString;
        }
    }

    @Override
    public int getCount() {
        return searchResultsItems.size();
    }

    @Override
    public SearchResultsItem getItem(int position) {
        return searchResultsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a new filter result is published.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewTypeId();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two VIEW_TYPE_IDs, 0 and 1, because ListView expects view types in the range
        // [0, count) and recycles rows only between items of the same type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled by view type, so any convertView passed here already has this item's
        // layout.
        return searchResultsItems.get(position).getView(convertView, parent, ctx);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchResultsFilter();
        }
        return filter;
    }

    /**
     * Takes effect on the next filter() call and leaves the current results as they are.
     */
    public void setIncludeColours(boolean includeColours) {
        filter.includeColours = includeColours;
    }

    public void setIncludeProducts(boolean includeProducts) {
        filter.includeProducts = includeProducts;
    }

    /**
     * A custom filter, used to filter the set of search results based on the provided constraints.
     */
    private class SearchResultsFilter extends Filter {

        private boolean includeColours = true;
        private boolean includeProducts = true;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query clears the results instead of showing everything; publishResults then
            // invalidates the list because the count is 0.
            if (constraint == null || constraint.length() == 0) {
                results.values = ImmutableList.of();
                results.count = 0;
            } else {
                // Result order is primary matches in candidate order (colours, then products),
                // followed by products that matched only on attribute values.
                ImmutableList.Builder<SearchResultsItem> mainResultsBuilder = ImmutableList.builder();
                ImmutableList.Builder<SearchResultsItem> secondaryResultsBuilder = ImmutableList.builder();
                for (SearchResultsItem item : getFilterableItems()) {
                    // An item whose kind is excluded is skipped; otherwise a primary match takes
                    // precedence, so each item is added at most once.
                    if (!(item instanceof ColourSearchResultsItem && !includeColours)
                            && !(item instanceof ProductSearchResultsItem && !includeProducts)) {
                        if (isMatch(item.toString(), constraint)) {
                            mainResultsBuilder.add(item);
                        } else if (isMatch(item.getSecondarySearchString(), constraint)) {
                            secondaryResultsBuilder.add(item);
                        }
                    }
                }
                // add secondary results after main results
                mainResultsBuilder.addAll(secondaryResultsBuilder.build());
                ImmutableList<SearchResultsItem> filteredItems = mainResultsBuilder.build();
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }

        /* Helper method to determine whether a given string matches the given criteria */
        private boolean isMatch(final String searchIn, final CharSequence searchFor) {
            // Zero-width spaces (U+200B) are removed from the text, so a word that contains one in
            // the display text still matches.
            String haystack = searchIn.replaceAll("\u200B", "");
            String trimmedSearchText = searchFor.toString().toLowerCase(Locale.getDefault()).trim();
            boolean match = true;
            // Every whitespace-separated query word must occur somewhere in the text, ignoring
            // case and order, so "blue sky" matches "Sky Blue". A query of only spaces passes the
            // length check, trims to "", splits into one empty word and so matches every item.
            for (String needle : trimmedSearchText.split("\\s+")) {
                if (!haystack.toLowerCase(Locale.getDefault()).contains(needle)) {
                    match = false;
                }
            }
            return match;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, so the adapter's list is replaced here rather
            // than in performFiltering, which runs on a worker thread.
            searchResultsItems = (ImmutableList<SearchResultsItem>) results.values;
            // An empty result invalidates the list instead of signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Using the view type as the header id groups consecutive items of one kind under one
        // header; because colours always come before products in the results, there are at most
        // two sections.
        return getItemViewType(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        int id = getItemViewType(position);
        final String title;
        if (id == ColourSearchResultsItem.VIEW_TYPE_ID) {
            title = ctx.getResources().getString(R.string.subtitle_search_colours_results);
        } else if (id == ProductSearchResultsItem.VIEW_TYPE_ID) {
            title = ctx.getResources().getString(R.string.subtitle_search_products_results);
        } else {
            throw new AssertionError("Unrecognised item view type ID: " + id);
        }
        // A recycled header view is reused when one is given, and a new one is inflated only when
        // none is available.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx)
                    .inflate(R.layout.list_section_header, parent, false);
        }
        TextView titleView = (TextView) convertView.findViewById(android.R.id.title);
        titleView.setText(title);
        return convertView;
    }
}
