/*
 * NotificationEvent preset for errors, titled with the platform alert-dialog title string and
 * shown with the platform alert icon.
 */
package com.norsazo.cooper;

import android.content.Context;

public class ErrorEvent extends NotificationEvent {

    public ErrorEvent(Context context, String message) {
        super(context, context.getString(android.R.string.dialog_alert_title), message);
    }

    @Override
    public int getIconRes() {
        return android.R.drawable.ic_dialog_alert;
    }
}
