/*
 * Sends events and screen views to a Google Analytics tracker, and builds the text labels callers
 * attach to events. The enabled flag gates every send. It starts from a boolean preference that
 * defaults to true, follows later changes to that preference through the registered listener, and
 * stays false whenever the tracker is null. The static label helpers return the literal text
 * "null" for a null object instead of throwing.
 */
package com.norsazo.cooper.base;

import android.content.SharedPreferences;
import android.os.Build;

import com.norsazo.colour.Colour;
import com.norsazo.colour.collection.Collection;
import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.news.NewsArticle;
import com.norsazo.cooper.stockist.Stockist;
import com.norsazo.cooper.video.Video;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.Product;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Wrapper around the Google Analytics tracker.
 */
public class Analytics implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Label text used in place of any null object passed to the helpers.
     */
    private static final String NULL = "null";

    /**
     * Each constant carries the category string sent with the event, independent of the constant's
     * Java name.
     */
    public enum EventCategory {
        PRODUCT_FILTER("ProductFilter"),
        BUTTON("Button"),
        VIEW_ITEM("ViewItem"),
        SAVED_ITEM("SavedItem"),
        ORDER_ITEM("OrderItem"),
        SOCIAL("Social"),
        SHARE_ITEM("ShareItem"),
        VISUALIZER("Visualizer"),
        ERRORS("Errors"),
        COMMERCE("Commerce"),
        PROMO("PromotionalMessage"),
        ACCOUNT("Account");

        private String name;

        EventCategory(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Prefers a non-empty code and otherwise falls back to the name, so a colour whose code is
     * null or "" is labelled by its name.
     */
    public static String getLabelForColour(Colour colour) {
        return colour == null ? NULL : colour.getCode() != null && colour.getCode().length() > 0 ?
                colour.getCode() : colour.getName();
    }

    /**
     * Joins with commas and no spaces; an empty list gives "", and a list of a colour coded R1
     * plus a null entry gives "R1,null".
     */
    public static String getLabelForColours(List<Colour> colours) {
        if (colours == null) {
            return NULL;
        }
        StringBuilder b = new StringBuilder();
        for (Colour c : colours) {
            if (b.length() > 0) {
                b.append(",");
            }
            b.append(getLabelForColour(c));
        }
        return b.toString();
    }

    public static String getLabelForProduct(SavedItemsRepository.ProductWithColour product) {
        return product == null ? NULL : String.format(Locale.US, "%s, %s", product.productCode, getLabelForColour(product.colour));
    }

    /**
     * Wraps the product code and chosen colour in a ProductWithColour so both overloads format
     * labels identically, as "code, colourLabel".
     */
    public static String getLabelForProduct(Product product, Colour selectedColour) {
        if (product == null) {
            return NULL;
        }
        SavedItemsRepository.ProductWithColour pwc = new SavedItemsRepository.ProductWithColour(product.getProductCode());
        pwc.colour = selectedColour;
        return getLabelForProduct(pwc);
    }

    public static String getLabelForVideo(Video video) {
        return video == null ? NULL : video.getName();
    }

    public static String getLabelForStockist(Stockist stockist) {
        return stockist == null ? NULL : String.format(Locale.US, "%s, %s", stockist.getName(), stockist.getAddress().getPostalCode());
    }

    public static String getLabelForCollection(Collection collection) {
        return collection == null ? NULL : collection.getName();
    }

    public static String getLabelForCategoryEntry(CategoryEntry category) {
        return category == null ? NULL : category.getName();
    }

    public static String getLabelForNewsArticle(NewsArticle article) {
        return article == null ? NULL : String.format("%s - %s", article.getId(), article.getSubject());
    }

    public static String getDeviceDescription() {
        return Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT;
    }

    private final String usageStatsKey;
    private final GoogleAnalytics googleAnalytics;
    private final Tracker tracker;

    private boolean enabled;

    @Inject
    public Analytics(GoogleAnalytics googleAnalytics, String usageStatsKey, SharedPreferences prefs) {
        this.googleAnalytics = googleAnalytics;
        // Tracker settings come from the analytics XML resource; the null checks on enabled keep a
        // null tracker from ever being used.
        this.tracker = googleAnalytics.newTracker(R.xml.analytics);
        this.usageStatsKey = usageStatsKey;
        // Tracking is on when the preference has never been set.
        this.enabled = prefs.getBoolean(this.usageStatsKey, true) && (tracker != null);
        // SharedPreferences holds its listeners weakly, so change notifications arrive only while
        // this instance is still referenced elsewhere.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void setEnabled(boolean enabled) {
        // Forcing false when the tracker is null is what lets the track methods call the tracker
        // without their own null check.
        this.enabled = enabled && (tracker != null);
    }

    public void trackEvent(EventCategory category, String action, String label) {
        if (enabled) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category.getName()).setAction(action).setLabel(label).build());
        }
    }

    /**
     * Sends a numeric value with no label, unlike the String overload, which sends a label and no
     * value.
     */
    public void trackEvent(EventCategory category, String action, long value) {
        if (enabled) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category.getName()).setAction(action).setValue(value).build());
        }
    }

    /**
     * Null view names are ignored; the screen name stays set on the tracker, so later event hits
     * also carry it.
     */
    public void trackViewStarting(String viewName) {
        if (enabled && viewName != null) {
            tracker.setScreenName(viewName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Dispatches any queued events to Google Analytics.
     */
    public void dispatchNow() {
        // Not gated by the enabled flag, so hits already queued are still flushed after tracking
        // is turned off.
        googleAnalytics.dispatchLocalHits();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other preference keys are ignored; toggling this key enables or disables sending at
        // once, still subject to the tracker null check.
        if (key.equals(usageStatsKey)) {
            setEnabled(sharedPreferences.getBoolean(usageStatsKey, true));
        }
    }
}
