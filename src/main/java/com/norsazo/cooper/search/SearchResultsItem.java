/*
 * Base for one search-result row: getView reuses a recycled view when one is given, or otherwise
 * inflates getLayoutId through onCreateView, then binds this item's data with onBindView every
 * time. Subclasses also report their view type and secondary search text to the adapter.
 */
package com.norsazo.cooper.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SearchResultsItem {

    public final View getView(View view, ViewGroup parent, Context ctx) {
        if (view == null) {
            view = onCreateView(parent, ctx);
        }
        onBindView(view);
        return view;
    }

    protected View onCreateView(ViewGroup parent, Context ctx) {
        return LayoutInflater.from(ctx).inflate(getLayoutId(), parent, false);
    }

    protected abstract int getLayoutId();

    protected abstract void onBindView(View view);

    protected abstract int getViewTypeId();

    protected abstract String getSecondarySearchString();

}
