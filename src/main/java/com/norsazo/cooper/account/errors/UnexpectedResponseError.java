/*
 * Account error whose description, and by default its log message, is the
 * unexpected_response_error string resource.
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;

public class UnexpectedResponseError extends AccountError {
    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(R.string.unexpected_response_error);
    }
}
