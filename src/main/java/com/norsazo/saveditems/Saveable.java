package com.norsazo.saveditems;

/**
 * Marker for the things a user can keep in saved items: colours, colour schemes, colour
 * selections, products with a colour and visualizations.
 */
public interface Saveable {
}
