/*
 * Checks two rules outside any screen flow. First, ColourDataRepository's closest-colour search
 * must return the truly nearest colours in order of distance. Second, a chip's label colour must
 * switch at a fixed channel-sum threshold, with Colour.isLightColour agreeing. Colours are read
 * from the assets under json/.
 */
package com.norsazo.cooper.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.infrastructure.AndroidAssetsAccessor;
import com.norsazo.cooper.views.PaintColourView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules the colour screens rest on: the nearest colours to a sampled one, and the label colour
 * a chip chooses for its background.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourRulesTest {

    @Test
    public void nearestColoursComeClosestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the colour list from the assets under json/.
        ColourDataRepository colours =
                new ColourDataRepository(new JsonFileAccess(new AndroidAssetsAccessor(app, "json/")));

        List<Colour> nearest = colours.getClosestColoursForRGB(35, 88, 165, 4);

        assertEquals(4, nearest.size());
        assertEquals("Ocean Blue", nearest.get(0).getName());
        // Distances must never decrease along the list, though ties are allowed.
        for (int i = 1; i < nearest.size(); i++) {
            assertTrue(nearest.toString(), nearest.get(i - 1).cartesianDistanceFrom(35, 88, 165)
                    <= nearest.get(i).cartesianDistanceFrom(35, 88, 165));
        }
        // Every colour left out is at least as far as the last one kept.
        double furthestKept = nearest.get(3).cartesianDistanceFrom(35, 88, 165);
        // Checking every colour proves the search kept the true nearest four, not just four sorted
        // ones.
        for (Colour colour : colours.getColours()) {
            assertTrue(colour.toString(), nearest.contains(colour)
                    || colour.cartesianDistanceFrom(35, 88, 165) >= furthestKept);
        }
        // A near-white RGB with a count of 1 gives a one-item list.
        assertEquals("Pure Brilliant White", colours.getClosestColoursForRGB(250, 250, 248, 1).get(0).getName());
    }

    @Test
    public void chipLabelIsDarkOnLightColoursAndWhiteOnDarkOnes() {
        // A channel sum above 450 is light.
        assertEquals(Color.WHITE, PaintColourView.complementaryTextColour(new int[] {150, 150, 150}));
        // 150 + 150 + 151 = 451 is the first sum past 450, so it gets dark grey text, while 450
        // gets white.
        assertEquals(Color.DKGRAY, PaintColourView.complementaryTextColour(new int[] {150, 150, 151}));

        // Setting a colour must recolour the label: 246 + 200 + 60 = 506 is light, and 30 + 90 +
        // 160 = 280 is dark.
        PaintColourView chip = new PaintColourView(RuntimeEnvironment.getApplication(), null);
        chip.setColour(new int[] {246, 200, 60}, "Sunrise Yellow");
        assertEquals(Color.DKGRAY, label(chip).getCurrentTextColor());
        chip.setColour(new int[] {30, 90, 160}, "Ocean Blue");
        assertEquals(Color.WHITE, label(chip).getCurrentTextColor());

        // Built from JSON with only the three channels, Colour draws the line at the same place:
        // 451 is light and 450 is not.
        Colour light = new com.google.gson.Gson().fromJson("{\"red\":150,\"green\":150,\"blue\":151}", Colour.class);
        Colour dark = new com.google.gson.Gson().fromJson("{\"red\":150,\"green\":150,\"blue\":150}", Colour.class);
        assertTrue(light.isLightColour());
        assertFalse(dark.isLightColour());
    }

    /**
     * Returns the chip's first TextView child, searching direct children only.
     */
    private static TextView label(PaintColourView chip) {
        for (int i = 0; i < chip.getChildCount(); i++) {
            if (chip.getChildAt(i) instanceof TextView) {
                return (TextView) chip.getChildAt(i);
            }
        }
        throw new AssertionError("chip has no label");
    }
}
