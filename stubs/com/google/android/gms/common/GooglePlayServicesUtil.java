// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are part of the app, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always success here; the library checks the device's installed services.
        return ConnectionResult.SUCCESS;
    }
}
