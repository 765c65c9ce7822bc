// Stand-in for StickyListHeaders 1.x (com.emilsjolander.components.stickylistheaders) StickyListHeadersAdapter: a list adapter that also gives each row's header.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Rows with the same header id form one group; the list shows the header above the group's first
 * row.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
