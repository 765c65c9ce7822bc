// Stand-in for MobileAppTracker (MAT): keeps the settings the app gives it; sessions are not sent (no network).
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    private static MobileAppTracker instance;

    private final Context context;
    private final String advertiserId;
    private final String conversionKey;
    private String referralSource;
    private boolean existingUser;
    private volatile String googleAdvertisingId;
    private volatile boolean limitAdTrackingEnabled;

    private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.context = context.getApplicationContext();
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(context, advertiserId, conversionKey);
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    /**
     * The referral source is the package that started the activity, if known.
     */
    public void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    public void setGoogleAdvertisingId(String advertisingId, boolean limitAdTrackingEnabled) {
        this.googleAdvertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public void measureSession() {
        // No network: the session is not sent.
    }
}
