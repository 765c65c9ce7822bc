/*
 * Text button with a transparent background that turns through Rotatables.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class RotatableTextButton extends Button implements Rotatable {
    private int orientation = 0;

    public RotatableTextButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int newOrientation) {
        // The animation is started before the stored value changes, because the turn is measured
        // from the old angle.
        Rotatables.rotateWithAnimation(this, newOrientation);
        orientation = newOrientation;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Reapplying the current orientation is a zero-degree turn that re-sets the final
        // rotation.
        setOrientation(orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Being made visible reapplies the orientation, and being hidden cancels the animation.
        Rotatables.setVisibility(this, visibility);
    }
}
