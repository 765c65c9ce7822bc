/*
 * Single-method callback that receives all the deleted items of type T together in one list.
 */
package com.norsazo.cooper.project;

import java.util.List;

/**
 * Told which items the user has deleted from a list.
 */
public interface OnItemDeleteListener<T> {

    void deleteItem(List<T> items);
}
