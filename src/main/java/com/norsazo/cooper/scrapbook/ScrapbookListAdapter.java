/*
 * Flattens scrapbook entries into a sectioned list for a ListView with sticky headers. The
 * constructor builds the sections once, in this order: a log-out section that is always present,
 * then a colours section and a products section, each added only when it has rows. Each section
 * holds row objects that render themselves. The flat positions the list view asks about are mapped
 * back to a section and an index within it by walking the section sizes. The section index also
 * serves as view type and header id, so rows of one section share one header.
 */
package com.norsazo.cooper.scrapbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

public class ScrapbookListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final DataLocalization dataLocalization;
    /**
     * Sections in display order. populateItems clears this list before filling it, so calling it
     * again would not duplicate rows.
     */
    private final List<Section> sections = Lists.newArrayList();
    /**
     * Only read when the sections are built, to filter entries into colour rows and product rows.
     */
    private final List<ScrapbookDataController.ScrapbookItem> scrapbookItems;
    private final SavedItemsRepository savedItemsRepository;
    private final ScrapbookListItem.ScrapbookListItemListener listItemListener;

    public ScrapbookListAdapter(Context context, DataLocalization dataLocalization, List<ScrapbookDataController.ScrapbookItem> scrapbookItems, SavedItemsRepository savedItemsRepository, final ScrapbookListItem.ScrapbookListItemListener listItemListener) {
        this.context = context;
        this.dataLocalization = dataLocalization;
        this.scrapbookItems = scrapbookItems;
        this.savedItemsRepository = savedItemsRepository;
        this.listItemListener = listItemListener;

        populateItems();
    }

    /**
     * Keeps entries that have no product and a real colour (neither null nor Colour.NONE), wraps
     * each colour in a row, and keeps the order of the source list.
     */
    private List<ScrapbookListItemColour> getColourItems() {
        return FluentIterable
                .from(scrapbookItems)
                .filter(new Predicate<ScrapbookDataController.ScrapbookItem>() {
                    @Override
                    public boolean apply(ScrapbookDataController.ScrapbookItem input) {
                        return input.product == null && input.colour != null && input.colour != Colour.NONE;
                    }
                })
                .transform(new Function<ScrapbookDataController.ScrapbookItem, ScrapbookListItemColour>() {
                    @Override
                    public ScrapbookListItemColour apply(ScrapbookDataController.ScrapbookItem input) { return new ScrapbookListItemColour(context, dataLocalization, input.colour, savedItemsRepository, listItemListener); }
                })
                .toList();
    }

    /**
     * Any entry with a product becomes a product row, whatever its colour. Entries with neither a
     * product nor a usable colour end up in no section.
     */
    private List<ScrapbookListItemProduct> getProductItems() {
        return FluentIterable
                .from(scrapbookItems)
                .filter(new Predicate<ScrapbookDataController.ScrapbookItem>() {
                    @Override
                    public boolean apply(ScrapbookDataController.ScrapbookItem input) {
                        return input.product != null;
                    }
                })
                .transform(new Function<ScrapbookDataController.ScrapbookItem, ScrapbookListItemProduct>() {
                    @Override
                    public ScrapbookListItemProduct apply(ScrapbookDataController.ScrapbookItem input) { return new ScrapbookListItemProduct(context, dataLocalization, input, savedItemsRepository, listItemListener); }
                })
                .toList();
    }

    private void populateItems() {
        sections.clear();

        Section logOutSection = new Section(context.getString(R.string.scrapbook_log_out_section_title));
        logOutSection.listItems.add(new ScrapbookListItemLogOut(context, listItemListener));
        sections.add(logOutSection);

        // Empty sections are skipped so no header appears without rows. With no colours, the
        // products section becomes section 1 instead of 2.
        List<ScrapbookListItemColour> colourItems = getColourItems();
        if (colourItems.size() > 0) {
            Section coloursSection = new Section(context.getString(R.string.scrapbook_colours_section_title));
            coloursSection.listItems.addAll(colourItems);
            sections.add(coloursSection);
        }

        List<ScrapbookListItemProduct> productItems = getProductItems();
        if (productItems.size() > 0) {
            Section productsSection = new Section(context.getString(R.string.scrapbook_products_section_title));
            productsSection.listItems.addAll(productItems);
            sections.add(productsSection);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Subtracts each section's size until the position falls inside one. With sizes 1, 3 and 2,
     * position 5 becomes 4 after section 0 and 1 after section 1, and 1 < 2 gives section 2, index
     * 1. A position at or beyond getCount runs past the last section, and sections.get throws.
     */
    private IndexPath getIndexPath(int position) {
        int section = 0;
        while (position >= sections.get(section).listItems.size()) {
            position -= sections.get(section++).listItems.size();
        }

        return new IndexPath(section, position);
    }

    @Override
    public int getCount() {
        // Sum of all section sizes, for example 1 + 3 + 2 = 6. The log-out section makes the count
        // at least 1.
        int count = 0;
        for (Section section : sections) {
            count += section.listItems.size();
        }

        return count;
    }

    @Override
    public ScrapbookListItem getItem(int i) {
        IndexPath indexPath = getIndexPath(i);

        return sections.get(indexPath.section).listItems.get(indexPath.index);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so ids are not stable from one reload to the next.
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, which lets each row type
        // decide whether it can be clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return getItem(i).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        // At most three sections exist, so section indices 0 to 2 stay within this type count.
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        // Rows of the same section share a type, so a recycled view passed to getView came from a
        // row with the same section index.
        return getIndexPath(i).section;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getItem(i).getView(view, viewGroup);
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // The header text is the title of the section that contains this position.
        Section section = sections.get(getIndexPath(i).section);

        if (view == null) {
            // A header is inflated only when no view is offered for reuse; a reused view just gets
            // its title replaced.
            view = LayoutInflater.from(context).inflate(R.layout.list_section_header, viewGroup, false);
        }

        TextView tv = (TextView)view.findViewById(android.R.id.title);
        tv.setText(section.title);

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Equal ids on consecutive rows make the sticky-header list group those rows under one
        // header.
        return getIndexPath(i).section;
    }

    /**
     * Result of getIndexPath: the section's place in sections and the row's index within that
     * section.
     */
    private class IndexPath {
        public final int section;
        public final int index;

        private IndexPath(int section, int index) {
            this.section = section;
            this.index = index;
        }
    }

    private static class Section {
        public final String title;
        public final List<ScrapbookListItem> listItems = Lists.newArrayList();

        public Section(String title) {
            this.title = title;
        }
    }
}
