/*
 * Lays out the paint colour chips of one scheme in a row, inserting a square spacer view between
 * consecutive chips. getColourViews reads the chips back in order, skipping those spacers.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norsazo.cooper.InterfaceStyle;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * View used to represent a single colour scheme.
 */
public class ColourSchemeView extends LinearLayout {

    public ColourSchemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A spacer goes in before every chip except the first; the one-argument addView call resolves
     * to LinearLayout's method, not back to this overload.
     */
    public void addView(PaintColourView colourView, ViewGroup.LayoutParams params) {
        if (this.getChildCount() > 0) {
            this.addView(this.getSpacerView());
        }

        super.addView(colourView, params);
    }

    private View getSpacerView() {
        InterfaceStyle interfaceStyle = InterfaceStyle.from(this.getContext());
        // Square spacer whose side is the chip spacing given by InterfaceStyle.
        LayoutParams spacerLP = new LayoutParams(
                interfaceStyle.getColourSchemeChipSpacing(),
                interfaceStyle.getColourSchemeChipSpacing());
        View view = new View(this.getContext());
        view.setLayoutParams(spacerLP);

        return view;
    }


    /**
     * Builds a new list in child order, so three chips and two spacers yield three views.
     */
    public List<PaintColourView> getColourViews() {
        List<PaintColourView> paintColourViews = Lists.newArrayList();

        for (int childIndex = 0; childIndex < this.getChildCount(); childIndex++) {
            View childAt = this.getChildAt(childIndex);
            if (childAt instanceof PaintColourView) {
                paintColourViews.add((PaintColourView) childAt);
            }
        }

        return paintColourViews;
    }
}
