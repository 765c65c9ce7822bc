// Stand-in for Google Maps' Projection: maps between the map view's pixels and LatLng for the current camera (Web Mercator, 256 dp tiles, no tilt or bearing).
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double TILE_SIZE_DP = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /**
     * Width in pixels of the whole world at the given zoom.
     */
    static double worldSize(double zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2.0, zoom);
    }

    /**
     * 0 at longitude -180 to 1 at +180.
     */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /**
     * 0 at the north edge of the map to 1 at the south edge.
     */
    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double clampedY = Math.max(0.0, Math.min(1.0, y));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clampedY))));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    PointF toScreen(LatLng position) {
        double world = worldSize(camera.zoom, density);
        double dx = mercatorX(position.longitude) - mercatorX(camera.target.longitude);
        // The shorter way round the world.
        if (dx > 0.5) {
            dx -= 1.0;
        } else if (dx < -0.5) {
            dx += 1.0;
        }
        double dy = mercatorY(position.latitude) - mercatorY(camera.target.latitude);
        return new PointF((float) (width / 2.0 + dx * world), (float) (height / 2.0 + dy * world));
    }

    LatLng fromScreen(float x, float y) {
        double world = worldSize(camera.zoom, density);
        return fromMercator(mercatorX(camera.target.longitude) + (x - width / 2.0) / world,
                mercatorY(camera.target.latitude) + (y - height / 2.0) / world);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
