/*
 * Extends WebView only to forward onScrollChanged to one optional listener, passing the new
 * horizontal and vertical offsets and dropping the old ones.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that reports each change of its scroll position to a listener.
 */
public class ScrollListenableWebView extends WebView {

    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY);
    }

    /**
     * Null until set, and then scroll changes are not reported.
     */
    private ScrollListener scrollListener;

    /**
     * Only the XML-inflation constructor exists, so the view is built from a layout.
     */
    public ScrollListenableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        // A later call replaces the listener; passing null stops the reporting.
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so WebView's own scroll handling is done before the listener hears of
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t);
        }
    }
}
