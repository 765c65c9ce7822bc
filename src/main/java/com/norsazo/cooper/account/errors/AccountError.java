/*
 * Base unchecked error for account operations: each subclass supplies user-facing text from
 * resources, and the internal log message defaults to that same text unless a subclass overrides
 * it.
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import retrofit.RetrofitError;

public abstract class AccountError extends RuntimeException {
    public abstract String getLocalisedErrorDescription(Resources resources);

    public String getInternalLogMessage(Resources resources) {
        return getLocalisedErrorDescription(resources);
    }

    public static AccountError fromRetrofitError(RetrofitError error) {
        AccountError e;
        // Conversion failures become InvalidJsonError, network failures become NetworkError, and
        // any other kind becomes WebServiceError.
        switch (error.getKind()) {
            case CONVERSION:
                e = new InvalidJsonError();
                break;
            case NETWORK:
                e = new NetworkError();
                break;
            default:
                e = new WebServiceError();
                break;
        }
        return e;
    }
}
