/*
 * Creates AlertDialog builders styled with the app's light theme; newCustomTitleBuilder starts
 * from newThemedBuilder and then sets an inflated title view that carries the text and an icon.
 */
package com.norsazo.cooper.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsazo.cooper.R;

/**
 * Utility functions for dealing with Alert dialogs
 */
public final class AlertDialogs {

    /**
     * Private constructor for a static class
     */
    private AlertDialogs() {

    }

    public static AlertDialog.Builder newCustomTitleBuilder(
            Context context, String title, int iconID) {

        AlertDialog.Builder alertDialogBuilder = newThemedBuilder(context);

        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.title_text_view);

        if (title != null) {
            titleTextView.setText(title);
        } else {
            // A null title falls back to the app name, so the custom title still shows text.
            titleTextView.setText(context.getString(R.string.app_name));
        }

        // The icon sits to the left of the text; passing 0 as iconID shows no icon.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(iconID, 0, 0, 0);

        alertDialogBuilder.setCustomTitle(titleView);

        return alertDialogBuilder;
    }

    public static AlertDialog.Builder newThemedBuilder(Context context) {
        // Wrapping the context applies the theme to the dialog without changing the caller's own
        // context theme.
        return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_dulux_Light));
    }

}
