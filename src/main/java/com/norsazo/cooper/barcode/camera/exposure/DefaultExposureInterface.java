package com.norsazo.cooper.barcode.camera.exposure;

import android.hardware.Camera;

/**
 * Default implementation for platform's without devices that require compensation for light issues.
 */
public final class DefaultExposureInterface implements ExposureInterface {
    public DefaultExposureInterface() {

    }

    /**
     * Leaves the parameters untouched whatever the light state.
     */
    @Override
    public void setExposure(Camera.Parameters parameters, boolean lightOn) {
        //No work required
    }


}
