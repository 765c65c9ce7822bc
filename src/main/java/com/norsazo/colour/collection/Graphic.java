/*
 * Places one asset image on a collection grid, read from JSON. It starts at the row and column of
 * its top-left cell and spans width columns and height rows, e.g. row 1, column 2, width 2 and
 * height 1 covers cells (1,2) and (1,3).
 */
package com.norsazo.colour.collection;

import com.google.gson.annotations.SerializedName;

/**
 * An image placed on a collection's grid, covering width by height cells from its top-left cell.
 */
public class Graphic {

    @SerializedName("row")
    private int row;

    @SerializedName("column")
    private int column;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    /** Path of the image in the assets folder. */
    @SerializedName("imagePath")
    private String imagePath;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }
}
