/*
 * Passes activity lifecycle callbacks to the Facebook SDK: on create it limits event and data
 * usage and sets the app id given at construction, and on resume it reports that the app was
 * activated.
 */
package com.norsazo.cooper.conversion;

import android.app.Activity;

import com.norsazo.cooper.ConversionTracker;
import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.google.common.base.Preconditions;

public class FacebookConversionTracker implements ConversionTracker {
    private final String facebookAppId;

    public FacebookConversionTracker(String facebookAppId) {
        this.facebookAppId = Preconditions.checkNotNull(facebookAppId);
    }

    @Override
    public void trackActivityOnCreate(Activity activity) {
        Settings.setLimitEventAndDataUsage(activity, true);
        Settings.setApplicationId(facebookAppId);
    }

    @Override
    public void trackActivityOnResume(Activity activity) {
        AppEventsLogger.activateApp(activity);
    }
}
