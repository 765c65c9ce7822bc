/*
 * Layout that turns as a whole to a given orientation. For sideways angles it swaps its size
 * against its parent so the rotated layout still covers the parent.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RotatableRelativeLayout extends RelativeLayout implements Rotatable {
    private int orientation = 0;

    public RotatableRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(final int newOrientation) {
        // Needs an attached parent and existing layout params, since both are read here.
        ViewGroup parent = (ViewGroup)getParent();
        ViewGroup.LayoutParams lp = getLayoutParams();

        // At 90 or 270 the width takes the parent's height and the height its width, for example a
        // 1080x1920 parent giving a 1920x1080 layout.
        if (newOrientation != 0 && newOrientation != 180) {
            lp.width = parent.getHeight();
            lp.height = parent.getWidth();
        } else {
            lp.width = parent.getWidth();
            lp.height = parent.getHeight();
        }
        setLayoutParams(lp);

        // Runs before the field update, because the turn is measured from the stored orientation.
        Rotatables.rotateWithAnimation(this, newOrientation);
        orientation = newOrientation;
    }
}
