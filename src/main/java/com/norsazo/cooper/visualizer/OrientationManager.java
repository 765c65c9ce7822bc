package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.google.common.base.Preconditions;

/**
 * OrientationEventListener that will use its OrientationManagerListener to tell views to reorient.
 */
@SuppressWarnings("MagicNumber")
public class OrientationManager extends OrientationEventListener {

    /**
     * Listener that should be notified by the OrientationManager when the device
     * has reoriented. The value provided is the corrected orientation rounded
     * to a multiple of 90 degrees.
     */
    public interface OrientationManagerListener {
        /**
         * Called when device orientaion changes. Values should be one of:
         *      ORIENTATION_PORTRAIT
         *      ORIENTATION_LANDSCAPE_RIGHT
         *      ORIENTATION_PORTRAIT_INVERTED
         *      ORIENTATION_LANDSCAPE_LEFT
         * @param screenOrientation corrected screen orientation
         */
        void setOrientation(int screenOrientation);
    }

    /** Device is in portrait */
    public static final int ORIENTATION_PORTRAIT = 0;

    /** Device is in reverse portrait */
    public static final int ORIENTATION_PORTRAIT_INVERTED = 180;

    /** Device is in landscape right */
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 90;

    /** Device is in landscape left */
    public static final int ORIENTATION_LANDSCAPE_LEFT = 270;

    /**
     * Margin in degrees beyond the 45 degree midpoint that a reading must move away
     * from the current orientation before the orientation is changed.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * Listener that will be notified of orientation changes.
     */
    private final OrientationManagerListener listener;

    /**
     * UNKNOWN until the first reading, which makes roundOrientation accept that first reading
     * unconditionally.
     */
    private int storedOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    /** Correction in degrees for the display's default rotation */
    private final int orientationCorrection;

    /**
     * Constructs an OrientationManager responsible for updating its Rotatables on a change.
     * @param context to be used
     * @param listener OrientationManagerListener that will be notified about orientation changes.
     */
    public OrientationManager(final Context context, final OrientationManagerListener listener) {
        super(context);
        this.listener = Preconditions.checkNotNull(listener, "OrientationManagerListener cannot be null");
        // getRotation returns 0 to 3 for the display's quarter turns, so ROTATION_90 (1) gives a
        // 90 degree correction.
        int displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        orientationCorrection = displayRotation * 90;
    }

    /**
     * Performs bucketing of the screen orientation; each threshold is 90 degrees
     * different to the last, with an hysterisis margin either side of ORIENTATION_HYSTERESIS.
     *
     * @param newOrientation the new orientation to test
     * @param oldOrientation the previous orientation to test
     * @return the newly rounded orientation (changed or otherwise)
     */
    private int roundOrientation(final int newOrientation, final int oldOrientation) {
        // With no previous orientation, the new reading is always accepted.
        boolean changeOrientation = (oldOrientation == OrientationEventListener.ORIENTATION_UNKNOWN);

        if (!changeOrientation) {
            int dist = Math.abs(newOrientation - oldOrientation);
            // Shortest angular distance across the 0/360 wrap, e.g. 350 and 0 give 10.
            dist = Math.min(dist, 360 - dist);
            // The reading must be at least 50 degrees from the current bucket. From 0, a reading
            // of 49 stays 0 and 50 moves to 90.
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }

        // Rounds to the nearest multiple of 90 and wraps to 0..270, e.g. 316 gives 361 / 90 * 90 =
        // 360, then % 360 = 0.
        return changeOrientation ? (newOrientation + 45) / 90 * 90 % 360 : oldOrientation;
    }

    @Override
    public void onOrientationChanged(final int newOrientation) {
        // Readings of UNKNOWN, such as when the device lies flat, keep the last orientation.
        if (newOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int trueOrientation = newOrientation + orientationCorrection;
            // The most this sum can reach is 359 + 270 = 629, so one pass suffices. Exactly 360 is
            // left as is and rounds to 0.
            while (trueOrientation > 360) {
                trueOrientation -= 360;
            }

            storedOrientation = roundOrientation(trueOrientation, storedOrientation);
            // The listener is told on every reading, even when the rounded value is unchanged.
            listener.setOrientation(storedOrientation);
        }
    }
}
