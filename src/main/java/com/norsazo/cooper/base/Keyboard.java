/*
 * Static utility for dismissing the soft keyboard; the private constructor blocks instances.
 */
package com.norsazo.cooper.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class Keyboard {

    private Keyboard() {
        // No instances.
    }

    /**
     * Hides the soft keyboard shown for the window the view is attached to.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
