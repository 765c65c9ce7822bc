package com.norsazo.cooper.infrastructure;

import android.content.res.Resources;
import android.graphics.Color;

import com.norsazo.cooper.R;

/**
 * A colour iteration class for returning a sequence of colours based on a base colour,
 * where each returned colour is darker than the last,
 * for example to signify levels in a hierarchy
 */
public class ButtonColourIterator {

    /**
     * A flag representing whether we've returned a colour yet, or whether we're still at the first
     * colour
     */
    private boolean firstColourReturned = false;

    /**
     * The android resources object, to use for getting the base theme colours
     */
    private final Resources resources;

    /**
     * The last returned colour (the current colour for this implementation)
     */
    private int lastButtonColour;

    /**
     * @param resources The android resources object, to use for getting the base theme colours
     */
    public ButtonColourIterator(Resources resources) {
        this.resources = resources;
    }

    /**
     * Returns the next colour in the sequence, if a base theme colour is defined, otherwise returns a fallback
     * @param fallbackColorRes The fallback colour, as a colour resource ID, to be used when a base theme colour isn't defined
     * @return An integer representing the calculated colour
     */
    public int nextColourWithFallback(int fallbackColorRes) {
        int colour;

        if(!shouldCascadeButtonColours()){
            // The fallback colour is returned without changing the iteration state.
            colour = resources.getColor(fallbackColorRes);
        }
        else{
            // The first cascaded call gives the base colour, and every later call darkens the
            // previous colour by one more step.
            if (firstColourReturned) {
                lastButtonColour = darkenColour(lastButtonColour);
            } else {
                lastButtonColour = resources.getColor(R.color.buttonBaseColour);
            }
            firstColourReturned = true;
            colour = lastButtonColour;
        }

        return colour;
    }

    /**
     * @return True if it's desirable for button colours to be cascaded in this interface, otherwise false
     */
    private boolean shouldCascadeButtonColours() {
        return resources.getBoolean(R.bool.usesButtonBaseColour);
    }

    /**
     * Darkens the given colour
     * @param sourceColour The colour to darken, as an integer
     * @return An integer representing the darkened colour
     */
    private int darkenColour(int sourceColour) {
        return changeColourLightness(sourceColour, -0.2f);
    }

    /**
     * Changes the lightness of a given colour by a given factor
     * @param sourceColour The colour to change, as an integer
     * @param factor A float between -1.0f and 1.0f specifying the change in lightness, where a negative value makes the colour darker, and a positive value makes the colour lighter
     * @return The new colour, as an integer
     */
    private int changeColourLightness(int sourceColour, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(sourceColour, hsv);
        // With factor -0.2, saturation is multiplied by 1.2 and capped at 1, and value is
        // multiplied by 0.8. For example, S 0.5 and V 1.0 become 0.6 and 0.8.
        hsv[1] = Math.min(hsv[1] * (1 - factor), 1);
        hsv[2] = Math.max(hsv[2] * (1 + factor), 0);
        // The source alpha is kept.
        return Color.HSVToColor(Color.alpha(sourceColour), hsv);
    }
}
