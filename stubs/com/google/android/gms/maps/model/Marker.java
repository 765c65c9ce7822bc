// Stand-in for Google Maps' Marker: a marker added to a GoogleMap, kept by the map until removed.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final float hue;
    private final Runnable remover;

    /**
     * @param remover takes the marker off its map
     */
    public Marker(MarkerOptions options, Runnable remover) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.hue = options.icon.hue;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Hue of the marker's icon, 0..360.
     */
    public float getHue() {
        return hue;
    }

    public void remove() {
        remover.run();
    }
}
