/*
 * Describes one collection's grid, read from JSON: its size, the colour id in each cell, and the
 * graphics placed over cells. The serialized names match the JSON keys.
 */
package com.norsazo.colour.collection;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The grid of colour chips and graphics that make up a leaf collection.
 */
public class ColourArrangement {

    @SerializedName("rows")
    private int rows;

    @SerializedName("columns")
    private int columns;

    /**
     * Colour ids row by row; a cell left to a graphic or to nothing holds an id no colour has,
     * e.g. -1, which looks up as Colour.NONE.
     */
    @SerializedName("colourIds")
    private List<List<Integer>> colourIds;

    // Stays empty when the JSON has no graphics entry.
    @SerializedName("graphics")
    private List<Graphic> graphics = Collections.emptyList();

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Row picks the outer list and column picks the inner one, so indices outside the lists throw;
     * a missing cell value throws when it is unboxed to int.
     */
    public int getColourId(int row, int column) {
        return colourIds.get(row).get(column);
    }

    public List<Graphic> getGraphics() {
        return graphics;
    }
}
