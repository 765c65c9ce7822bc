/*
 * Holds one paint colour as plain data (id, code, name, RGB channels, availability group, range,
 * web page), with two sentinel instances for lookups that find nothing or for colours given only
 * as RGB. Values come from data reading, not from setters, so an instance never changes once
 * built. The two helpers work only on the RGB channels: one sorts colours into light and dark, the
 * other measures how close a colour is to given RGB values, e.g. for nearest-colour matching.
 * Sentinels get their ids through the private id constructor, and callers tell them apart by
 * identity.
 */
package com.norsazo.colour;

import com.norsazo.saveditems.Saveable;
import com.google.common.base.MoreObjects;

/**
 * The Colour class is a model class for one paint colour of the colour data, read from JSON, as
 * well as providing convenience methods.
 */
public class Colour implements Saveable {

    /**
     * The not-found sentinel, compared by identity; no colour in the data has its id.
     */
    public static final Colour NONE = new Colour(-1);

    /**
     * Stands for a colour given only as RGB values, which has no entry in the data.
     */
    public static final Colour CUSTOM = new Colour(-2);

    /**
     * Only the sentinel constructor sets id here; for data colours every field, including the
     * channels, is filled in by reading.
     */
    private int id;
    private String name;
    private String code;
    private int red;
    private int green;
    private int blue;

    /**
     * The availability group the colour belongs to, matched against the product availability
     * groups.
     */
    private String availability;

    /**
     * The range (hue group) the colour is listed under, e.g. in a product's colour list.
     */
    private String range;

    /**
     * Web page of the colour, or null if it has none.
     */
    private String url;

    private Colour() {
        // empty
    }

    /**
     * Name and code are set to empty strings so the sentinels print and display without nulls; the
     * channels stay 0 and availability, range and url stay null.
     */
    private Colour(int id) {
        this.id = id;
        this.name = "";
        this.code = "";
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public String getAvailability() {
        return availability;
    }

    public String getRange() {
        return range;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A channel sum above 450 (average about 150 of 255) counts as light, the same rule the chips
     * use to pick dark text.
     */
    public boolean isLightColour() {
        // For example (200, 150, 120) sums to 470 and counts as light, while (150, 150, 150) sums
        // to exactly 450 and does not.
        return (red + green + blue) > 450;
    }

    /**
     * @return The straight-line distance between this colour and the given one in RGB space,
     *         e.g. 5.0 from (0,0,0) to (3,4,0).
     */
    public double cartesianDistanceFrom(int red, int green, int blue) {
        int dRed = this.red - red;
        int dGreen = this.green - green;
        int dBlue = this.blue - blue;
        // With channels in 0 to 255 the sum of squares is at most 3 × 255² = 195075, so the int
        // arithmetic cannot overflow before the square root.
        return Math.sqrt(dRed * dRed + dGreen * dGreen + dBlue * dBlue);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("code", code).add("name", name).toString();
    }
}
