/*
 * Holds one colour choice for a decoration: a colour id, a fixed dark-mode flag and a changeable
 * flag saying whether the colour is actually used. listFrom builds a list of these from three
 * parallel lists matched by index. isEmpty treats the Colour.NONE id as no colour.
 */
package com.norsazo.cooper.visualizer;

import com.norsazo.colour.Colour;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class DecorationColour {
    public final int colourId;
    public final boolean darkModeEnabled;
    private boolean usedForDecoration;

    public static List<DecorationColour> listFrom (List<Integer> colourIds, List<Boolean> darkModeStates, List<Boolean> usedForDecorationStates) {
        // Mismatched sizes throw IllegalArgumentException before anything is built; a null element
        // in any list throws NullPointerException when it is unboxed for the constructor.
        Preconditions.checkArgument (colourIds.size() == darkModeStates.size () && colourIds.size() == usedForDecorationStates.size (), "Lists of colour IDs, dark mode states and used for decoration states should be the same size");

        List<DecorationColour> decorationColours = Lists.newArrayList();

        for (int index = 0; index < colourIds.size(); index++) {
            decorationColours.add(new DecorationColour(colourIds.get(index), darkModeStates.get(index), usedForDecorationStates.get(index)));
        }

        return decorationColours;
    }

    /**
     * Sets usedForDecoration to true.
     */
    public DecorationColour(int colourId, boolean darkModeEnabled) {
        this(colourId, darkModeEnabled, true);
    }

    public DecorationColour(int colourId, boolean darkModeEnabled, boolean usedForDecoration) {
        this.colourId = colourId;
        this.darkModeEnabled = darkModeEnabled;
        this.usedForDecoration = usedForDecoration;
    }

    public int getColourId() {
        return colourId;
    }

    public boolean isDarkModeEnabled() {
        return darkModeEnabled;
    }

    public boolean isUsedForDecoration() {
        return usedForDecoration;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing into the
     * primitive field.
     */
    public void setUsedForDecoration(Boolean usedForDecoration) {
        this.usedForDecoration = usedForDecoration;
    }

    public boolean isEmpty() {
        return getColourId() == Colour.NONE.getId();
    }
}
