// Stand-in for Google Analytics (Play services) GoogleAnalytics: makes trackers and holds their hits locally; nothing is sent over the network.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> localHits = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The resource id is ignored; the library reads the tracking id and tracker settings from that
     * configuration.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    synchronized void queueHit(Map<String, String> hit) {
        localHits.add(hit);
    }

    /**
     * Dispatching drops the held hits, as the stand-in has nowhere to send them.
     */
    public synchronized void dispatchLocalHits() {
        localHits.clear();
    }
}
