/*
 * The whole stockist list is passed each time, together with the search location; the boolean says
 * whether the map is repositioned.
 */
package com.norsazo.cooper.stockist;

import java.util.ArrayList;

/**
 * A fragment that shows stockists for a search location and lets the user pick one; the results
 * screen hands it each new set of stockists.
 */
public interface SelectStockistFragment {

    void updateStockists(ArrayList<Stockist> stockists, GeoLocation searchLocation, boolean repositionMap);
}
