/*
 * Callback interface that a project or surface list calls into. Because it extends
 * CompoundButton.OnCheckedChangeListener, the same host object can be given to a CompoundButton as
 * its listener. Item opens, add requests, selection changes and action bar visibility are reported
 * separately.
 */
package com.norsazo.cooper.project;

import android.widget.CompoundButton;

/**
 * The host of a list of project items (projects or surfaces): told when an item is opened, when a
 * new item is asked for and when the selection changes. onCheckedChanged reports whether any item
 * is selected.
 */
public interface ProjectListener<T> extends CompoundButton.OnCheckedChangeListener {

    /**
     * @param item the item opened
     * @param value extra information from the list, such as the item's background image
     */
    void onItemClick(T item, int value);

    void addNewItem();

    /**
     * @param selection extra information about the new selection, or null when nothing is selected
     */
    void changeItemSelection(Integer selection);

    void setActionBarVisibility(boolean isVisible);
}
