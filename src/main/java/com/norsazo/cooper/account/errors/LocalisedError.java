/*
 * User-displayable error holding a string resource id chosen by the caller; the description is
 * that string, and the internal log message prefixes it with "Custom Error: ".
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

public class LocalisedError extends UserDisplayableError {
    private int localisedErrorRes;

    public LocalisedError(int localisedErrorRes) {
        super();
        this.localisedErrorRes = localisedErrorRes;
    }

    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(localisedErrorRes);
    }

    @Override
    public String getInternalLogMessage(Resources resources) {
        return String.format("Custom Error: %s", getLocalisedErrorDescription(resources));
    }
}
