// Stand-in for StickyListHeaders 1.x (com.emilsjolander.components.stickylistheaders) StickyListHeadersListView: a ListView that shows a header above each group of rows.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A {@link StickyListHeadersAdapter} is wrapped so that each row whose header id differs from the
 * previous row's carries the header above it. Positions, ids and clicks are those of the wrapped
 * adapter. Other adapters are shown as in a plain ListView.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Headers scroll away with their rows here; the library also keeps the current group's
        // header pinned at the top of the list while it scrolls, which this stub never draws.
        if (adapter instanceof StickyListHeadersAdapter) {
            super.setAdapter(new HeadersAdapter((StickyListHeadersAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * A row: the group's header (first row of a group only) above the wrapped adapter's view. The
     * last header view is kept for reuse even while the row shows none.
     */
    private static final class RowView extends LinearLayout {
        View header;
        View item;

        RowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setViews(View header, View item) {
            removeAllViews();
            this.item = item;
            if (header != null) {
                this.header = header;
                addView(header);
            }
            addView(item);
        }
    }

    private static final class HeadersAdapter implements ListAdapter, SectionIndexer {
        private final StickyListHeadersAdapter delegate;

        HeadersAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        private boolean startsGroup(int position) {
            return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(parent.getContext());
            View item = delegate.getView(position, row.item, parent);
            View header = null;
            if (startsGroup(position)) {
                header = delegate.getHeaderView(position, row.header, parent);
            }
            row.setViews(header, item);
            return row;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        // Fast scrolling reads the wrapped adapter's sections, when it has them.

        @Override
        public Object[] getSections() {
            return delegate instanceof SectionIndexer ? ((SectionIndexer) delegate).getSections() : null;
        }

        @Override
        public int getPositionForSection(int section) {
            return delegate instanceof SectionIndexer ? ((SectionIndexer) delegate).getPositionForSection(section) : 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return delegate instanceof SectionIndexer ? ((SectionIndexer) delegate).getSectionForPosition(position) : 0;
        }
    }
}
