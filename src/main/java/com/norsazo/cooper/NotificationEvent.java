/*
 * Carries an alert dialog request across the bus: the context to show it on, an optional title and
 * message, and a fixed info icon.
 */
package com.norsazo.cooper;

import android.content.Context;

/**
 * Posted on the bus to show an alert dialog; CooperApplication shows it on the given context.
 * A null title shows the app name and a null message shows only the title.
 */
public class NotificationEvent {
    public final Context context;
    public final String title;
    public final String message;

    public NotificationEvent(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * The icon drawn beside the dialog title.
     */
    public int getIconRes() {
        return android.R.drawable.ic_dialog_info;
    }
}
