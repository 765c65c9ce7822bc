package com.norsazo.cooper;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.common.base.Preconditions;

/**
 * ProgressDialogManager is a helper class that keeps control over creation/displaying of progress dialogs.
 */
public class ProgressDialogManager {

    private ProgressDialog progressDialog;

    private Context context;

    /**
     * Constructor.
     *
     * @param context Context for creation of a ProgressDialog
     */
    public ProgressDialogManager(Context context) {
        this.context = Preconditions.checkNotNull(context, "Context cannot be null");
    }

    /**
     * Hides the visible dialog, if any.
     */
    public void hide() {
        // Dialog.dismiss() releases the dialog window; the field is cleared in every case so the
        // next show() creates a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Shows a new progress dialog with provided text if no dialog is currently visible.
     * If there are some dialog currently visible, label is set with the provided message.
     *
     * @param text Label to show
     */
    public void show(String text) {
        // Only a new dialog is configured and shown; an existing one just gets its message
        // replaced.
        boolean isNewDialog = progressDialog == null;
        if (isNewDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        // A null text is shown as an empty message.
        progressDialog.setMessage(text == null ? "": text);
        if (isNewDialog) {
            progressDialog.show();
        }
    }
}
