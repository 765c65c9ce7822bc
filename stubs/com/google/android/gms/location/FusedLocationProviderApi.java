// Stand-in for Google Play services' FusedLocationProviderApi: the fused location calls the code makes.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /**
     * The best last known location, or null when none is known.
     */
    Location getLastLocation(GoogleApiClient client);
}
