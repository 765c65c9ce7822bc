// Stand-in for the InstallTracker SDK's InstallTracker: hands the tracking to its TrackingSendService, which sends nothing.
package com.installtracker;

import android.content.Context;
import android.content.Intent;

public final class InstallTracker {

    static final String EXTRA_APP_KEY = "com.installtracker.APP_KEY";

    private InstallTracker() {
    }

    public static void sendTracking(Context context, String appKey) {
        context.startService(new Intent(context, TrackingSendService.class).putExtra(EXTRA_APP_KEY, appKey));
    }
}
