/*
 * Error shown to the user whose localised description is the scrapbook invalid-credentials string,
 * resolved from the given Resources. The scrapbook controller reports it when there is no session
 * and no stored credentials.
 */
package com.norsazo.cooper.scrapbook;

import android.content.res.Resources;

import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.UserDisplayableError;

public class ScrapbookCredentialsError extends UserDisplayableError {

    @Override
    public String getLocalisedErrorDescription(Resources res) {
        return res.getString(R.string.santamaria_scrapbook_invalid_credentials_error);
    }
}
