/*
 * Account error that fromRetrofitError returns for non-conversion, non-network failures; its text
 * is the web_service_error string.
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;

public class WebServiceError extends AccountError {
    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(R.string.web_service_error);
    }
}
