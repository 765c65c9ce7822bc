/*
 * Implements AccountController against the commerce server's login and logout endpoints. It
 * remembers the username and password in SharedPreferences and keeps the last logged-in
 * UserAccount in memory. A log-in with stored credentials reuses the cached account when present
 * and otherwise posts the stored pair. Every log-in result, good or bad, arrives through a single
 * LogInHandler.onFinish call. Log-out clears both the stored pair and the cached account whether
 * or not the server call succeeds.
 */
package com.norsazo.cooper.commerce.account;

import android.content.SharedPreferences;
import android.net.Uri;

import com.norsazo.cooper.account.errors.InvalidJsonError;
import com.norsazo.cooper.account.errors.ServerSpecifiedError;
import com.norsazo.cooper.account.errors.UnexpectedResponseError;
import com.norsazo.cooper.account.errors.WebServiceError;
import com.norsazo.cooper.commerce.UriFactory;
import com.norsazo.cooper.commerce.account.errors.CommerceNetworkError;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class DDCAccountController implements AccountController {

    private final CommerceAccountWebService webService;
    private final UriFactory uriFactory;
    private final SharedPreferences credentialPreferences;
    /**
     * Set only after a successful log-in and cleared on log-out. While it is non-null,
     * stored-credential log-ins skip the network.
     */
    private UserAccount loggedInAccount;
    private static final String USERNAME_KEY = "CommerceUsername";
    private static final String PASSWORD_KEY = "CommercePassword";

    public DDCAccountController(RestAdapter restAdapter, UriFactory uriFactory,
            SharedPreferences credentialPreferences) {
        this.uriFactory = uriFactory;
        this.credentialPreferences = credentialPreferences;
        webService = restAdapter.create(CommerceAccountWebService.class);
    }

    @Override
    public void logInWithStoredCredentials(LogInHandler handler) {
        // There are three outcomes. A cached account is returned at once with no onPreLogIn;
        // stored credentials without a cached account lead to a network log-in preceded by
        // onPreLogIn(true); with nothing stored, onPreLogIn(false) is followed by onFinish(null,
        // null).
        if (hasStoredCredentials()) {
            if (loggedInAccount == null) {
                logInWithCredentials(getStoredUsername(), getStoredPassword(), handler);
            } else {
                handler.onFinish(loggedInAccount, null);
            }
        } else {
            handler.onPreLogIn(false);
            handler.onFinish(null, null);
        }
    }

    @Override
    public void logInWithCredentials(final String username, final String password,
            final LogInHandler handler) {
        // onPreLogIn(true) is sent synchronously before the request is queued, and the result
        // arrives later through the Retrofit callback.
        handler.onPreLogIn(true);
        webService.logInCommerceAccount(username, password, new Callback<List<LogInResponse>>() {
            @Override
            public void success(List<LogInResponse> logInResponses,
                    Response ignoredResponse) {
                // Only the first element of the response list is read. An error message takes
                // priority over any account data. An account without an error is stored and
                // cached, and a response with neither becomes an UnexpectedResponseError.
                LogInResponse logInResponse = logInResponses.get(0);
                String errorMessage = logInResponse.getErrorMessage();
                // The password the caller supplied is carried into the account, because the
                // response model has no password field. That password is the one storeCredentials
                // saves.
                UserAccount userAccount = logInResponse.getUserAccount(password);
                if (errorMessage != null) {
                    handler.onFinish(null, new ServerSpecifiedError(errorMessage));
                } else if (userAccount != null) {
                    storeCredentials(userAccount.username, userAccount.password);
                    loggedInAccount = userAccount;
                    handler.onFinish(userAccount, null);
                } else {
                    handler.onFinish(null, new UnexpectedResponseError());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Retrofit failure kinds map to app errors: an unparseable body becomes
                // InvalidJsonError, a connection problem becomes CommerceNetworkError, and HTTP or
                // unexpected errors become WebServiceError.
                switch (error.getKind()) {
                    case CONVERSION:
                        handler.onFinish(null, new InvalidJsonError());
                        break;
                    case NETWORK:
                        handler.onFinish(null, new CommerceNetworkError());
                        break;
                    default:
                        handler.onFinish(null, new WebServiceError());
                        break;
                }
            }
        });
    }

    @Override
    public void logOut(final LogOutHandler handler) {
        // Success and failure end the same way, so the local log-out never depends on the server's
        // answer.
        webService.logOutCommerceAccount(new Callback<Response>() {
            @Override
            public void success(Response response, Response ignoredResponse) {
                handleLogOut();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                handleLogOut();
            }

            private void handleLogOut() {
                // Putting null for both keys removes them from the preferences, after which
                // hasStoredCredentials returns false.
                storeCredentials(null, null);
                loggedInAccount = null;
                handler.onFinish();
            }
        });

    }

    @Override
    public Uri uriForCreatingAccount() {
        return uriFactory.getUriForPath("/account/index.jsp");
    }

    @Override
    public boolean hasStoredCredentials() {
        // Both keys must be present; a username without a password counts as nothing stored.
        return getStoredUsername() != null && getStoredPassword() != null;
    }

    private String getStoredUsername() {
        return credentialPreferences.getString(USERNAME_KEY, null);
    }

    private String getStoredPassword() {
        return credentialPreferences.getString(PASSWORD_KEY, null);
    }

    private void storeCredentials(String username, String password) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following hasStoredCredentials already sees the change.
        credentialPreferences.edit()
                .putString(USERNAME_KEY, username)
                .putString(PASSWORD_KEY, password)
                .apply();
    }

    private interface CommerceAccountWebService {

        @FormUrlEncoded
        @POST("/services/login.jsp")
        void logInCommerceAccount(
                @Field("username") String username,
                @Field("password") String password,
                Callback<List<LogInResponse>> callback);

        @POST("/services/logout.jsp")
        void logOutCommerceAccount(Callback<Response> callback);

    }

    private class LogInResponse {

        private String type;
        private User currentuser;
        private PricingStatus userPricing;
        private String errormessage;

        private String getErrorMessage() {
            // errormessage is reported only when type is "error"; any other type returns null even
            // if a message is present.
            return "error".equals(type) ? errormessage : null;
        }

        private UserAccount getUserAccount(String password) {
            // Returns null when the response has no currentuser. Otherwise it combines the user
            // fields, the supplied password and the userPricing status into a UserAccount.
            return currentuser != null ? new UserAccount(
                    currentuser.web_username,
                    password,
                    currentuser.ddc_account_name,
                    currentuser.ddc_account_num,
                    userPricing.live,
                    userPricing.not_live_message
            ) : null;
        }

        private class User {

            private String web_username;
            private String ddc_account_name;
            private String ddc_account_num;
        }

        private class PricingStatus {

            private Boolean live;
            private String not_live_message;
        }
    }

}
