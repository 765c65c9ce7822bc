/*
 * Two-method contract to read and set a view's orientation in degrees.
 */
package com.norsazo.cooper.visualizer;

/**
 * A view that turns to follow the device orientation, given in degrees (0, 90, 180 or 270).
 */
public interface Rotatable {

    int getOrientation();

    void setOrientation(int orientation);
}
