/*
 * Declares log-in and log-out, each reporting back through its own handler. A log-in calls
 * onPreLogIn before it starts and onFinish once it is done. A log-out only calls onFinish.
 */
package com.norsazo.cooper.commerce.account;

import android.net.Uri;

import com.norsazo.cooper.account.errors.AccountError;

/**
 * Logs in to and out of the shop's user account.
 */
public interface AccountController {

    public interface LogInHandler {
        /**
         * Called before a log-in is attempted; isLoggingIn is false when there are no credentials
         * to log in with.
         */
        void onPreLogIn(boolean isLoggingIn);

        /**
         * Called when the log-in has finished, with the account on success or the error on
         * failure; both are null when there was nothing to log in with.
         */
        void onFinish(UserAccount account, AccountError error);
    }

    public interface LogOutHandler {
        void onFinish();
    }

    /**
     * With no stored credentials there is nothing to log in with, which LogInHandler reports as
     * onPreLogIn(false) and then onFinish(null, null).
     */
    void logInWithStoredCredentials(LogInHandler handler);

    void logInWithCredentials(String username, String password, LogInHandler handler);

    void logOut(LogOutHandler handler);

    Uri uriForCreatingAccount();

    boolean hasStoredCredentials();
}
