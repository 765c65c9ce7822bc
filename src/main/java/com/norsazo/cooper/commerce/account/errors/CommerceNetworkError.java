/*
 * Supplies the commerce account flow's network error with a localised description, which it reads
 * from the string resources passed in.
 */
package com.norsazo.cooper.commerce.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.NetworkError;

public class CommerceNetworkError extends NetworkError {

    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(R.string.error_account_no_network_error);
    }
}
