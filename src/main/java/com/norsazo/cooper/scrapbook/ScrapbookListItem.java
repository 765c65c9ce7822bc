/*
 * Base row model for the scrapbook list: it holds the context and the listener that row buttons
 * report to, and leaves enabling and view building to subclasses.
 */
package com.norsazo.cooper.scrapbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.colour.Colour;
import com.norsazo.saveditems.Saveable;
import com.google.common.base.Preconditions;

public abstract class ScrapbookListItem {
    /**
     * Implemented by the screen that owns the list. Rows call these methods when their buttons are
     * tapped.
     */
    public interface ScrapbookListItemListener {
        void onLogOut();
        void onSaveItem(Saveable saveable, View viewToAnimate);
        void onVisualize(Colour colour);
    }
    private final Context context;
    private final ScrapbookListItemListener listItemListener;

    protected ScrapbookListItem(Context context, ScrapbookListItemListener listItemListener) {
        this.context = context;
        // A null listener fails construction at once with a NullPointerException carrying this
        // message. The context is not checked.
        this.listItemListener = Preconditions.checkNotNull(listItemListener, "ScrapbookListItemListener must not be null");
    }

    protected Context getContext() {
        return context;
    }

    protected ScrapbookListItemListener getListener() { return listItemListener; }

    public abstract boolean isEnabled();
    public abstract View getView(View convertView, ViewGroup parent);
}
