/*
 * Two static queries: a system feature lookup through the Context's PackageManager, and a
 * comparison of the external storage state string.
 */
package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Checks for the hardware the photo and camera features need.
 */
public final class HardwareUtils {

    private HardwareUtils() {
        // No instances.
    }

    public static boolean hasCameraHardware(Context context) {
        // FEATURE_CAMERA means a camera facing away from the screen, so a device with only a front
        // camera gives false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * True when external storage is mounted with read and write access.
     */
    public static boolean hasMountedExternalStorage() {
        // MEDIA_MOUNTED_READ_ONLY, like every other state, gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
