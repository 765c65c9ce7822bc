/*
 * Builds a compound button from a centred icon and a white caption pinned along the icon's bottom
 * edge, and shows the caption only while the button is selected. Enabled and selected states are
 * pushed down to both child views. Each such change reapplies the stored orientation through
 * Rotatables, which also receives every visibility change. The orientation field holds the last
 * value passed to setOrientation, and getOrientation reports it.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsazo.cooper.R;

public class AdjustmentModeButton extends RelativeLayout implements Rotatable {
    /**
     * Starts at 0 and is replaced only after Rotatables has been asked to rotate, so the animation
     * call runs while getOrientation still returns the previous value.
     */
    private int orientation = 0;

    private ImageView iconView;
    private TextView titleView;

    public AdjustmentModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconView = new ImageView(context);
        iconView.setId(R.id.icon_view);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        // Must come after iconView is created, because setIconResource writes straight into it;
        // the masking-tape drawable is only the initial icon and callers can swap it later.
        setIconResource(R.drawable.button_masking_tape);

        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(iconView, iconViewParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        titleView.setText(R.string.visualizer_adjustment_accept);
        titleView.setTextColor(Color.WHITE);
        // The dimension is already converted to pixels, so the size is given in PX units; the
        // default SP unit would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.masking_tape_title_text_size));
        titleView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.masking_tape_title_height));
        // The caption is full width with a fixed height, its bottom aligned to the icon's bottom
        // and its text gravity at the bottom, so the text sits over the lower strip of the icon
        // rather than below it.
        titleViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
        addView(titleView, titleViewParams);
    }

    public void setIconResource(int resourceId) {
        //noinspection deprecation
        iconView.setImageDrawable(getResources().getDrawable(resourceId));
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int orientation) {
        Rotatables.rotateWithAnimation(this, orientation);
        this.orientation = orientation;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.setEnabled(enabled);
        }

        // Reapplies the current orientation after the children change state, so the stored angle
        // goes to Rotatables again on every enable or disable.
        setOrientation(orientation);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        titleView.setVisibility(selected ? View.VISIBLE : View.GONE);

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.setSelected(selected);
        }

        setOrientation(orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Rotatables.setVisibility(this, visibility);
    }
}
