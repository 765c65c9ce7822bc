/*
 * Sends an install-tracking report with a fixed app key when an activity is created. It first
 * checks that the tracking service is declared in the manifest and throws if it is not. Resume
 * does nothing.
 */
package com.norsazo.cooper.conversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.norsazo.cooper.ConversionTracker;
import com.google.common.base.Preconditions;
import com.installtracker.InstallTracker;
import com.installtracker.TrackingSendService;

import java.util.List;

public class InstallTrackerConversionTracker implements ConversionTracker {

    private String appKey;

    public InstallTrackerConversionTracker(String appKey) {
        this.appKey = Preconditions.checkNotNull(appKey);
    }

    public void trackActivityOnCreate(Activity activity) {
        // The tracking service has to be declared in the manifest
        if (!isServiceAvailable(activity)) {
            throw new RuntimeException("The InstallTracker TrackingSendService service must be listed in the manifest.");
        }

        InstallTracker.sendTracking(activity, this.appKey);
    }

    /**
     * Nothing happens on resume; the report is sent only from trackActivityOnCreate.
     */
    public void trackActivityOnResume(Activity activity) {
    }

    /**
     * Builds an explicit intent for the tracking service and asks the package manager whether
     * anything resolves it. An empty result means this package does not declare the service.
     */
    private boolean isServiceAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(context, TrackingSendService.class);

        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentServices(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

        return resolveInfo.size() > 0;
    }
}
