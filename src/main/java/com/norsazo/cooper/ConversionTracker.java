/*
 * Reports activity lifecycle moments to conversion tracking, receiving each activity from its
 * onCreate and onResume.
 */
package com.norsazo.cooper;

import android.app.Activity;

/**
 * Reports app activity to an outside conversion tracking service. The launch activity calls both
 * methods from its matching lifecycle callbacks.
 */
public interface ConversionTracker {
    void trackActivityOnCreate(Activity activity);

    void trackActivityOnResume(Activity activity);
}
