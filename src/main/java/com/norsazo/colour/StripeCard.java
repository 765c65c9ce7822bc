/*
 * One stripe card read from data: its name, plus colour ids ordered top to bottom, which look up
 * the individual colours.
 */
package com.norsazo.colour;

import java.util.List;

/**
 * One stripe card of a palette: a named strip of colour chips, one colour id per row.
 */
public class StripeCard {

    private String name;

    /**
     * Colour ids from the top chip to the bottom one.
     */
    private List<Integer> rows;

    public String getName() {
        return name;
    }

    public List<Integer> getRows() {
        return rows;
    }
}
