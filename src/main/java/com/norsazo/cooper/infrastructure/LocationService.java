package com.norsazo.cooper.infrastructure;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A Singleton location service using the Android platform LocationManager.
 */
@Singleton
public class LocationService implements LocationListener {

    /**
     * Only the network provider is used, for availability, updates and the last known fix.
     */
    private static final String PROVIDER = LocationManager.NETWORK_PROVIDER;

    final LocationManager locManager;
    final Bus bus;
    private boolean isUpdating = false;

    @Inject
    public LocationService(LocationManager locManager, Bus bus) {
        this.locManager = locManager;
        this.bus = bus;
    }

    public boolean serviceAvailable() {
        return locManager.isProviderEnabled(PROVIDER);
    }

    /**
     * Start listening for location changes
     * @param minInterval minimum time in milliseconds between location updates.
     * @param minDistance required change of distance in meters until an update is posted.
     */
    public void startUpdating(int minInterval, int minDistance) {
        // Throws IllegalStateException when the provider is off; repeated calls while updating are
        // ignored.
        Preconditions.checkState(serviceAvailable(), "The location service is not available");
        if (!isUpdating) {
            locManager.requestLocationUpdates(PROVIDER, minInterval, minDistance, this);
            // Registering on the bus lets the producer hand the last known location to new
            // subscribers.
            bus.register(this);
            isUpdating = true;
        }
    }

    /**
     * Stop location updates
     */
    public void stopUpdating() {
        // Calling this when not updating does nothing, so it may be called freely.
        if (isUpdating) {
            bus.unregister(this);
            locManager.removeUpdates(this);
            isUpdating = false;
        }
    }

    /**
     * @return last known Location if available or null
     */
    @Produce
    public Location produceCurrentLocation() {
        // May be null when no fix is known.
        return locManager.getLastKnownLocation(PROVIDER);
    }

    /**
     * Each fix is posted as a bare Location, so subscribers listen for Location.
     */
    @Override public void onLocationChanged(Location location) {
        bus.post(location);
    }

    @Override public void onProviderDisabled(String provider) {}
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

}
