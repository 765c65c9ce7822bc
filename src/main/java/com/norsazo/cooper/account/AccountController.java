/*
 * Drives one kind of account through registration, log-in and log-out, and describes that account
 * to the screens. Screens ask which form fields are required or optional and which title and
 * message resources to use. They check form data with the validate methods and then start the
 * asynchronous calls, each of which reports back through its handler with a null error on success.
 */
package com.norsazo.cooper.account;

import com.norsazo.cooper.account.errors.AccountError;

import java.util.EnumSet;

/**
 * Registers, logs in and logs out a user of one kind of account, and tells the screens which
 * fields and texts that account uses.
 */
public interface AccountController {

    /**
     * The fields of the registration and log-in forms.
     */
    public enum AccountField {
        /**
         * Required and optional registration fields are given as subsets of these constants.
         */
        TITLE,
        FIRST_NAME,
        LAST_NAME,
        EMAIL,
        CONFIRM_EMAIL,
        PASSWORD,
        CONFIRM_PASSWORD,
        MARKETING,
        TERMS_CONDITIONS
    }

    public interface LogInHandler {
        /**
         * Called before a log-in is attempted; isLoggingIn is false when there is nothing to log
         * in with.
         */
        void onPreLogIn(boolean isLoggingIn);

        /**
         * Called when the log-in has finished; error is null on success.
         */
        void onFinish(AccountError error);
    }

    public interface RegistrationHandler {
        /**
         * Called when the registration has finished; error is null on success.
         */
        void onFinish(AccountError error);
    }

    public interface LogOutHandler {
        void onFinish();
    }

    AccountType getAccountType();

    /**
     * Lets a screen learn whether this account type allows registration at all before it shows the
     * registration form.
     */
    boolean canRegister();

    int getRegistrationFragmentTitleRes();

    EnumSet<AccountField> getRequiredRegistrationFields();

    EnumSet<AccountField> getOptionalRegistrationFields();

    FormData.ValidationResult validateRegistration(FormData formData);

    void register(FormData formData, RegistrationHandler handler);

    int getRegistrationSuccessTitleRes();

    int getRegistrationSuccessMessageRes();

    int getLogInPromptRes();

    FormData.ValidationResult validateLogin(FormData formData);

    /**
     * Pairs with logInWithStoredCredentials, which logs in without form data, while
     * logInWithCredentials takes the entered form.
     */
    boolean hasStoredCredentials();

    void logInWithStoredCredentials(LogInHandler handler);

    void logInWithCredentials(FormData formData, LogInHandler handler);

    void logOut(LogOutHandler handler);
}
