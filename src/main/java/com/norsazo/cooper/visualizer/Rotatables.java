/*
 * Static helpers shared by the Rotatable views. A visible view animates the shortest turn to the
 * new orientation, and a hidden one gets its final rotation directly. A view's rotation is always
 * set to the negative of its orientation.
 */
package com.norsazo.cooper.visualizer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public final class Rotatables {
    private Rotatables() {
    }

    /**
     * The loop moves the start angle by 360 until it lies within 180 degrees of the target, so the
     * animation never takes the long way round.
     */
    private static RotateAnimation getCentreRotation(int oldOrientation, int newOrientation) {
        //bring old orientation within 180 degrees of the new orientation

        while (Math.abs(oldOrientation - newOrientation) > 180) {
            if (oldOrientation >= newOrientation) {
                oldOrientation -= 360;
            } else {
                oldOrientation += 360;
            }
        }
        RotateAnimation centreRotate = new RotateAnimation(-oldOrientation, -newOrientation, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        centreRotate.setDuration(250);
        return centreRotate;
    }

    public static <T extends View & Rotatable> void rotateWithAnimation(final T view, final int toOrientation) {

        if (view.getVisibility() == View.VISIBLE) {
            // Only the difference is animated. For example, going from 270 to 0 gives a difference
            // of -270, which becomes a start of -360 and a 90-degree turn. When the animation ends
            // it is cleared and the view's rotation is fixed at -toOrientation.
            final Animation rotationAnimation = Rotatables.getCentreRotation(0, toOrientation - view.getOrientation());
            rotationAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    view.clearAnimation();
                    view.setRotation(-toOrientation);
                }
            });

            view.startAnimation(rotationAnimation);
        } else {
            view.setRotation(-toOrientation);
        }
    }

    public static <T extends View & Rotatable> void setVisibility(final T view, final int visibility) {
        if (visibility == View.VISIBLE) {
            // Reapplying the stored orientation sets the rotation a hidden view may have missed.
            view.setOrientation(view.getOrientation());
        } else {
            view.clearAnimation();
        }
    }
}
