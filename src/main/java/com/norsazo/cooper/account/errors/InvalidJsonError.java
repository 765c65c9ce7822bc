/*
 * Account error that fromRetrofitError returns for conversion failures; its description and
 * default log message are the invalid_json_error string.
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;

public class InvalidJsonError extends AccountError {
    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(R.string.invalid_json_error);
    }
}
