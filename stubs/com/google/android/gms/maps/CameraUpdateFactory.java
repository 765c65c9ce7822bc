// Stand-in for Google Maps' CameraUpdateFactory: the camera moves the code asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map less the
     * padding on each side; tilt and bearing go back to 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = Projection.mercatorX(bounds.southwest.longitude);
                double east = Projection.mercatorX(bounds.northeast.longitude);
                if (east < west) {
                    // The bounds cross the 180th meridian.
                    east += 1.0;
                }
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);

                double zoom = Double.MAX_VALUE;
                if (east > west) {
                    zoom = Math.min(zoom, zoomToFit(width - 2 * padding, east - west, density));
                }
                if (south > north) {
                    zoom = Math.min(zoom, zoomToFit(height - 2 * padding, south - north, density));
                }
                LatLng centre = Projection.fromMercator((west + east) / 2, (north + south) / 2);
                return new CameraPosition(centre, (float) zoom, 0, 0);
            }
        });
    }

    private static double zoomToFit(int pixels, double worldFraction, float density) {
        return Math.log(Math.max(1, pixels) / (worldFraction * Projection.worldSize(0, density))) / Math.log(2);
    }
}
