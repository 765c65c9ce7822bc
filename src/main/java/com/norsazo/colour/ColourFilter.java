/*
 * A named palette filter, such as a mood, filled in when data is read; the stripe names select
 * which stripe cards of the palette stay visible.
 */
package com.norsazo.colour;

import java.util.Set;

/**
 * A named filter over a palette, e.g. a mood, given as the names of the stripe cards it keeps.
 */
public class ColourFilter {

    private String name;
    private Set<String> stripes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStripes(Set<String> stripes) {
        this.stripes = stripes;
    }
}
