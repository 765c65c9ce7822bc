/*
 * Error whose user-facing text is the server's own message, shown as given; the log message
 * prefixes it with the server_specified_error string and a colon.
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;

public class ServerSpecifiedError extends UserDisplayableError {
    private String serverError;

    public ServerSpecifiedError(String serverError) {
        super();
        this.serverError = serverError;
    }

    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return serverError;
    }

    @Override
    public String getInternalLogMessage(Resources res) {
        return String.format("%s: %s", res.getString(R.string.server_specified_error), serverError);
    }
}
