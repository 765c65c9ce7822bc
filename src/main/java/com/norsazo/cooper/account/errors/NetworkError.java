package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;

/**
 * Account error to be used if the call failed due to a network failure (connection problems,
 * timeout, etc.).
 */
public class NetworkError extends UserDisplayableError {
    /**
     * Always shows the fixed no-network string, whatever the underlying cause was.
     */
    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(R.string.no_network_error);
    }
}
