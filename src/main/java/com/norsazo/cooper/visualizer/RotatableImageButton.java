/*
 * Image button that turns to a given orientation through Rotatables. It fills the image from the
 * buttonImage styled attribute and centres it without scaling.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norsazo.cooper.R;

public class RotatableImageButton extends ImageView implements Rotatable {
    private int orientation = 0;

    public RotatableImageButton(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        setScaleType(ScaleType.CENTER);

        TypedArray styledAttributes = ctx.obtainStyledAttributes(attrs, R.styleable.RotatableImageButton);
        setImageDrawable(styledAttributes.getDrawable(R.styleable.RotatableImageButton_buttonImage));
        styledAttributes.recycle();
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(final int newOrientation) {
        // Runs before the field is updated, because rotateWithAnimation reads getOrientation() to
        // find the turn from the old angle to the new one.
        Rotatables.rotateWithAnimation(this, newOrientation);
        orientation = newOrientation;
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        // Reapplies the orientation when the button becomes visible, and cancels any running
        // animation when it is hidden.
        Rotatables.setVisibility(this, visibility);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Reapplying the same orientation is a zero-degree turn that ends with the rotation set to
        // the negative of the stored orientation.
        setOrientation(orientation);
    }

    @Override
    public void setPressed(final boolean pressed) {
        super.setPressed(pressed);
        setOrientation(orientation);
    }
}
