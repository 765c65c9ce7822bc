/*
 * Single-method hook that applies exposure settings to camera parameters before they are set.
 */
package com.norsazo.cooper.barcode.camera.exposure;

import android.hardware.Camera;

/**
 * Adjusts the camera's exposure settings for the current light state.
 */
public interface ExposureInterface {

    void setExposure(Camera.Parameters parameters, boolean lightOn);

}
