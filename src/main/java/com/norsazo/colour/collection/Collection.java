/*
 * Models one node of a collection tree that Gson fills from JSON through the serialized names on
 * its fields; a node that has a subcollection list is a parent and one without it is a leaf. The
 * accessors turn the raw display-style and icon-colour strings into an enum and an RGB triple.
 */
package com.norsazo.colour.collection;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Collection {

    /**
     * Shared placeholder with a null name and no subcollections, so its type is LEAF and no name
     * comparison against it matches.
     */
    public static final Collection NONE = new Collection(null, null);

    @SerializedName("collectionName")
    private String name;

    @SerializedName("collectionImage")
    private String imagePath;

    @SerializedName("displayStyle")
    private String displayStyle;

    @SerializedName("iconColour")
    private String iconColour;

    @SerializedName("subcollections")
    private List<Collection> subCollections;

    @SerializedName("colourArrangement")
    private ColourArrangement colourArrangement;

    public Collection(String name, List<Collection> subCollections) {
        this.name = name;
        this.subCollections = subCollections;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Matching ignores case and a missing style means IMAGE; any other text throws AssertionError
     * instead of falling back.
     */
    public CollectionDisplayStyle getDisplayStyle() {
        CollectionDisplayStyle style;
        if (displayStyle == null || displayStyle.equalsIgnoreCase("image")) {
            style = CollectionDisplayStyle.IMAGE;
        } else if (displayStyle.equalsIgnoreCase("icon")) {
            style = CollectionDisplayStyle.ICON;
        } else if (displayStyle.equalsIgnoreCase("colour")) {
            style = CollectionDisplayStyle.COLOUR;
        } else {
            throw new AssertionError("Unrecognised collection display type: " + displayStyle);
        }
        return style;
    }

    public int[] getIconColourRGB() {
        // Default colour to white
        int[] rgb = new int[]{0xFF, 0xFF, 0xFF};

        if (iconColour != null) {
            // Only a whole string of the form rgb(r, g, b) with optional spaces matches, so "rgb(
            // 12,34 ,56)" gives [12, 34, 56] and any other text keeps white; the values are not
            // limited to 0 to 255.
            Pattern pattern = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");
            Matcher matcher = pattern.matcher(iconColour);
            if (matcher.matches()) {
                rgb[0] = Integer.parseInt(matcher.group(1));
                rgb[1] = Integer.parseInt(matcher.group(2));
                rgb[2] = Integer.parseInt(matcher.group(3));
            }
        }
        return rgb;
    }

    public List<Collection> getSubCollections() {
        return Collections.unmodifiableList(subCollections);
    }

    public ColourArrangement getColourArrangement() {
        return colourArrangement;
    }

    public CollectionType getType() {
        // The type depends only on whether the list is present, so an empty subcollection list
        // still counts as PARENT.
        return (subCollections != null) ? CollectionType.PARENT : CollectionType.LEAF;
    }

    public enum CollectionDisplayStyle {
        IMAGE, ICON, COLOUR
    }

    public enum CollectionType {
        PARENT, LEAF
    }

}
