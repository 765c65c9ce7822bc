/*
 * Turns one category entry into a flat list of rows for a list view: an optional header, one row
 * per child category that has products, and a footer for top-level categories. The constructor
 * builds the rows once. Every adapter method then looks up the row at a position and delegates to
 * it, so each row subclass decides its own view type, clickability and rendering. Rows with data
 * inflate their view once, keep its child views in a holder stored as the view's tag, and rebind
 * that holder whenever the list recycles the view.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.norsazo.cooper.infrastructure.TypefaceRepository;
import com.norsazo.cooper.views.ColourSansTextView;
import com.norsazo.product.CategoryEntry;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.util.List;

class ProductCategoryListAdapter extends BaseAdapter {

    /**
     * Built once in the constructor and never changed afterwards, which is why positions can
     * double as item IDs.
     */
    private final List<CategoryListItem> listItems;

    public ProductCategoryListAdapter(Context ctx, CategoryEntry categoryEntry) {
        listItems = Lists.newArrayList();

        // Add a header (only at top-level)
        CharSequence headerText = null;
        if (categoryEntry.isTopLevelCategory())
            headerText = ctx.getString(R.string.subtitle_product_categories_list_header);
        // The header row is added in every case, so position 0 is always a header; below top level
        // its text stays null and the row renders with its label hidden.
        listItems.add(new HeaderItem(ctx, headerText));

        // Add each category entry
        for (CategoryEntry entry : categoryEntry.getChildEntries()) {
            // Only add entries that actually have child products themselves
            if (entry.getChildProductCount() > 0)
                listItems.add(new CategoryEntryItem(ctx, entry));
        }

        // Add a footer (only for top-level categories)
        if (categoryEntry.isTopLevelCategory())
            listItems.add(new CategoryFooterItem(ctx));
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public CategoryListItem getItem(int position) {
        return listItems.get(position);
    }

    /**
     * Returns the child category shown at a position, or null for the header and footer rows, so
     * callers handling a click must check for null.
     */
    public CategoryEntry getCategoryEntry(int position) {
        CategoryListItem item = getItem(position);
        return item instanceof CategoryEntryItem
            ? ((CategoryEntryItem) item).getCategoryEntry()
            : null;
    }

    @Override
    public long getItemId(int position) {
        // Items in the list are static, so just return their positions as IDs
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are 3 different types of views: header, entry, footer
        return 3;
    }

    /**
     * Each row class returns a fixed type (header 0, entry 1, footer 2); these must stay below
     * getViewTypeCount, and the list only hands back recycled views of the same type, which keeps
     * the holder casts in the rows consistent.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemViewType();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Some list items are disabled (e.g. header, footer)
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and footer rows report false, so the list neither highlights them nor delivers
        // clicks for them.
        return getItem(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }

    /**
     * Shared contract for one row: whether it can be clicked, its view type, and how it builds or
     * rebinds its view from a recycled one.
     */
    private static abstract class CategoryListItem {

        protected Context context;

        public CategoryListItem(Context ctx) {
            context = ctx;
        }

        public abstract boolean isEnabled();
        public abstract int getItemViewType();
        public abstract View getView(View convertView, ViewGroup parent);
    }

    private static class HeaderItem extends CategoryListItem {

        private static class ViewHolder {
            TextView headerLabel;
        }

        private final CharSequence headerText;

        public HeaderItem(Context ctx, CharSequence headerText) {
            super(ctx);
            this.headerText = headerText;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public View getView(View convertView, ViewGroup parent) {
            if (convertView == null) // Only create a new view if one hasn't been recycled
                convertView = createViewWithHolder(parent);

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Both branches set the visibility because the view may be a recycled one whose label
            // was hidden or shown by an earlier bind.
            if (headerText == null) {
                holder.headerLabel.setVisibility(View.GONE);
            } else {
                holder.headerLabel.setText(headerText);
                holder.headerLabel.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Inflates without attaching so the parent's layout params apply while the list view adds
         * the row itself; the holder goes into the tag so later binds skip the findViewById
         * lookups.
         */
        private View createViewWithHolder(ViewGroup parent) {
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_product_category_header, parent, false);
            ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
            holder.headerLabel = (TextView) convertView.findViewById(R.id.header_view);
            return convertView;
        }
    }

    private static class CategoryEntryItem extends CategoryListItem {

        private static class ViewHolder {
            ImageView iconView;
            ColourSansTextView titleLabel;
        }

        private CategoryEntry categoryEntry;

        public CategoryEntryItem(Context ctx, CategoryEntry entry) {
            super(ctx);
            categoryEntry = entry;
        }

        public CategoryEntry getCategoryEntry() {
            return categoryEntry;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getItemViewType() {
            return 1;
        }

        /**
         * Rebinds every field on each call, since a recycled view still shows the title, icon and
         * typeface of whichever category used it before.
         */
        @Override
        public View getView(View convertView, ViewGroup parent) {
            if (convertView == null) // Only create a new view if one hasn't been recycled
                convertView = createViewWithHolder(parent);

            ViewHolder holder = (ViewHolder) convertView.getTag();

            String titleText;
            // A boolean resource switches on a product count suffix: a category named Tools with 4
            // products is titled "Tools (4)".
            if (context.getResources().getBoolean(R.bool.showProductCategoryCounts)) {
                titleText = String.format("%s (%d)", categoryEntry.getName(),
                    categoryEntry.getChildProductCount());
            } else {
                titleText = categoryEntry.getName();
            }

            holder.titleLabel.setText(titleText);

            // Depending on whether the asset exists for this category entry,
            // there are two different layouts presented and we need to unhide
            // the image and modify the style of the title text.
            String fileName = String.format("prod_cats/%s.png", categoryEntry.getName().toLowerCase());
            // The icon asset is looked up by lowercased name, so Tools maps to
            // prod_cats/tools.png; with an icon the title is bold and the image is shown, without
            // one the title is light and the image is removed from layout, and each branch sets
            // both so recycled rows don't keep the other style.
            if (LocalBitmapLoader.doesBitmapExistInAssets(context, fileName)) {
                holder.titleLabel.setTypefaceVariant(TypefaceRepository.TypefaceVariant.BOLD);
                holder.iconView.setVisibility(View.VISIBLE);
                // Picasso loads the asset into the recycled image view, replacing any request
                // still pending for that same view.
                Picasso.with(context).load(LocalBitmapLoader.getUriForBitmapFromAssets(context, fileName)).into(holder.iconView);
            } else {
                holder.titleLabel.setTypefaceVariant(TypefaceRepository.TypefaceVariant.LIGHT);
                holder.iconView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private View createViewWithHolder(ViewGroup parent) {
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_product_category_item, parent, false);
            ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
            holder.titleLabel = (ColourSansTextView) convertView.findViewById(R.id.title_view);
            return convertView;
        }
    }

    /**
     * Static footer row: it has no data to bind, so a recycled view is returned unchanged.
     */
    private static class CategoryFooterItem extends CategoryListItem {

        public CategoryFooterItem(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public View getView(View convertView, ViewGroup parent) {
            if (convertView == null) // Only create a new view if one hasn't been recycled
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_product_category_footer, parent, false);
            return convertView;
        }
    }

}
