/*
 * Single-method callback with no arguments; the listener decides what the new item is.
 */
package com.norsazo.cooper.project;

/**
 * Told when the user asks for a new item to be added to a list.
 */
public interface OnItemAddListener {

    void addNewItem();
}
