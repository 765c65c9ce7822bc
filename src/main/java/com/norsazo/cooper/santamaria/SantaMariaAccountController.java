/*
 * Implements account registration, login, session checking and logout against a REST service for
 * one account type. It uses Retrofit callbacks, so every operation finishes asynchronously through
 * a handler. On success, registration and login both store the e-mail and password in the
 * credential preferences and keep the returned session in loggedInSession, which the other
 * operations read and clear. getValidSession ties these together: it checks a held session with
 * the server and otherwise logs in again with the stored credentials. The credential preferences
 * and Accept-Language provider must be set through their setters before the calls that use them.
 */
package com.norsazo.cooper.santamaria;

import static com.norsazo.cooper.account.AccountController.AccountField.CONFIRM_EMAIL;
import static com.norsazo.cooper.account.AccountController.AccountField.CONFIRM_PASSWORD;
import static com.norsazo.cooper.account.AccountController.AccountField.EMAIL;
import static com.norsazo.cooper.account.AccountController.AccountField.FIRST_NAME;
import static com.norsazo.cooper.account.AccountController.AccountField.LAST_NAME;
import static com.norsazo.cooper.account.AccountController.AccountField.MARKETING;
import static com.norsazo.cooper.account.AccountController.AccountField.PASSWORD;
import static com.norsazo.cooper.account.AccountController.AccountField.TERMS_CONDITIONS;
import static com.norsazo.cooper.account.AccountController.AccountField.TITLE;
import static com.norsazo.cooper.base.Analytics.EventCategory.ACCOUNT;

import android.content.SharedPreferences;

import com.norsazo.cooper.R;
import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.AccountType;
import com.norsazo.cooper.account.FormData;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.LocalisedError;
import com.norsazo.cooper.account.errors.RegistrationEntitiesError;
import com.norsazo.cooper.base.Analytics;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * Every per-type answer switches on accountType: SCRAPBOOK supports registration, login and
 * logout; NEWSLETTER supports only registration; any other type gets 0 resources, empty field sets
 * or an immediate finish.
 */
public class SantaMariaAccountController implements AccountController {

    private final AccountType accountType;
    private final String siteCode;
    private final WebService webService;
    private final Analytics analytics;
    private Provider<String> acceptLanguageProvider;
    /**
     * storeCredentials and getStoredCredentials dereference this without a check, so it has to be
     * set before any registration, login, logout or stored-credential query reaches them.
     */
    private SharedPreferences credentialPreferences;
    /**
     * Both credential keys are used verbatim as preference keys.
     */
    private static final String USERNAME_KEY = "%sUsername";
    private static final String PASSWORD_KEY = "%sPassword";
    /**
     * Shared by all callbacks: it is set after a successful registration or login and cleared by
     * logout, by a failed session check and by getValidSession; null means no session is held.
     */
    private SantaMariaSession loggedInSession;
    /**
     * Filled lazily by getFieldResByFieldIdentifier and not changed afterwards.
     */
    private Map<String, Integer> fieldResByFieldIdentifier;

    public SantaMariaAccountController(AccountType accountType, RestAdapter restAdapter, String siteCode, Analytics analytics) {
        this.accountType = accountType;
        // siteCode goes into every registration and login body, so a null value is rejected here
        // rather than when a request is built.
        this.siteCode = Preconditions.checkNotNull(siteCode);
        // Retrofit builds the WebService implementation from the annotations on the private
        // interface below.
        webService = restAdapter.create(WebService.class);
        this.analytics = analytics;
    }

    public void setCredentialPreferences(SharedPreferences credentialPreferences) {
        this.credentialPreferences = credentialPreferences;
    }

    public void setAcceptLanguageProvider(Provider<String> acceptLanguageProvider) {
        this.acceptLanguageProvider = acceptLanguageProvider;
    }

    @Override
    public AccountType getAccountType() {
        return accountType;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public int getRegistrationFragmentTitleRes() {
        switch (accountType) {
            case SCRAPBOOK:
                return R.string.title_account_signup;
            case NEWSLETTER:
                return R.string.title_newsletter_signup;
            default:
                return 0;
        }
    }

    @Override
    public EnumSet<AccountField> getRequiredRegistrationFields() {
        switch (accountType) {
            case SCRAPBOOK:
                // SCRAPBOOK asks for password fields because its accounts can log in later;
                // NEWSLETTER needs only identity, e-mail and terms.
                return EnumSet.of(TITLE, FIRST_NAME, LAST_NAME, EMAIL, CONFIRM_EMAIL, PASSWORD,
                        CONFIRM_PASSWORD, TERMS_CONDITIONS);
            case NEWSLETTER:
                return EnumSet.of(TITLE, FIRST_NAME, LAST_NAME, EMAIL, CONFIRM_EMAIL,
                        TERMS_CONDITIONS);
            default:
                return EnumSet.noneOf(AccountField.class);
        }
    }

    @Override
    public EnumSet<AccountField> getOptionalRegistrationFields() {
        switch (accountType) {
            case SCRAPBOOK:
                return EnumSet.of(MARKETING);
            case NEWSLETTER:
                return EnumSet.noneOf(AccountField.class);
            default:
                return EnumSet.noneOf(AccountField.class);
        }
    }

    @Override
    public FormData.ValidationResult validateRegistration(FormData formData) {
        // Only the required set is checked, so the optional MARKETING field is never validated.
        return formData.validate(getRequiredRegistrationFields());
    }

    @Override
    public void register(FormData formData, RegistrationHandler handler) {
        // Both checks throw NullPointerException before any request is sent.
        Preconditions.checkNotNull(handler,
                "Registration handler is required when asynchronously registering");
        Preconditions.checkNotNull(acceptLanguageProvider,
                "Accept language provider must be set in order to register");
        // The e-mail and password are captured now so that the success callback can store them as
        // the credentials for later logins.
        webService.register(acceptLanguageProvider.get(), getRegistrationBody(formData),
                getRegistrationCallback(formData.get(EMAIL), formData.get(PASSWORD), handler));
    }

    private Map<String, Object> getRegistrationBody(FormData formData) {
        Map<String, Object> registrationMap = Maps.newHashMap();
        registrationMap.put("title", formData.get(TITLE));
        registrationMap.put("firstNames", formData.get(FIRST_NAME));
        registrationMap.put("surname", formData.get(LAST_NAME));
        registrationMap.put("email", formData.get(EMAIL));
        registrationMap.put("password", formData.get(PASSWORD));
        // Only the exact string "true" counts as consent; null or any other value sends false, and
        // the same rule applies to acceptTCs below.
        registrationMap.put("optIntoMarketing", "true".equals(formData.get(MARKETING)) ? true :
                false);
        registrationMap.put("acceptTCs", "true".equals(formData.get(AccountField.TERMS_CONDITIONS))
                ? true : false);
        registrationMap.put("siteCode", siteCode);
        // withSession is always true, and the success path reads a sessionId from the response to
        // build the session.
        registrationMap.put("withSession", true);
        // The address and contact fields are not read from the form and are always sent as empty
        // strings.
        registrationMap.put("address1", "");
        registrationMap.put("address2", "");
        registrationMap.put("town", "");
        registrationMap.put("country", "");
        registrationMap.put("postcode", "");
        registrationMap.put("telephone", "");

        return registrationMap;
    }

    private Callback<RegistrationResponse> getRegistrationCallback(final String username, final
    String password, final RegistrationHandler handler) {
        return new Callback<RegistrationResponse>() {

            @Override
            public void success(RegistrationResponse registrationResponse,
                                Response response) {
                // A session from registration has no scrapbook id, so getValidSession will not
                // accept it and will log in again with these stored credentials.
                storeCredentials(username, password);
                loggedInSession = registrationResponse.getSantaMariaSession();
                // A null error tells the handler that registration succeeded.
                handler.onFinish(null);
            }

            @Override
            public void failure(RetrofitError error) {
                switch (error.getKind()) {
                    case HTTP:
                        AccountError registrationError = null;
                        // A 422 response is parsed for per-field errors. If the body yields none,
                        // the case falls through to the default branch and the generic error is
                        // reported. Non-HTTP failures go straight to the generic error.
                        if (error.getResponse() != null &&
                                error.getResponse().getStatus() == 422) {
                            registrationError = getRegistrationEntitiesError(error);
                            if (registrationError != null) {
                                handler.onFinish(registrationError);
                                return;
                            }
                        }
                    default:
                        finishWithGenericError();
                }
            }

            private void finishWithGenericError() {
                handler.onFinish(new LocalisedError(R.string
                        .santamaria_scrapbook_generic_registration_error));
            }
        };
    }

    private Map<String, Integer> getFieldResByFieldIdentifier() {
        if (fieldResByFieldIdentifier == null) {
            fieldResByFieldIdentifier = Maps.newHashMap();
            fieldResByFieldIdentifier.put("title", R.string.registration_title_field);
            fieldResByFieldIdentifier.put("firstNames", R.string.registration_first_name_field);
            fieldResByFieldIdentifier.put("surname", R.string.registration_last_name_field);
            fieldResByFieldIdentifier.put("email", R.string.registration_email_field);
            fieldResByFieldIdentifier.put("password", R.string.registration_password_field);
            fieldResByFieldIdentifier.put("optIntoMarketing", R.string.registration_marketing_field);
            fieldResByFieldIdentifier.put("acceptTCs", R.string
                    .registration_terms_conditions_field);
        }
        return fieldResByFieldIdentifier;
    }

    private RegistrationEntitiesError getRegistrationEntitiesError(RetrofitError error) {
        // The error body maps each field identifier to a list of error codes; known fields
        // become entity errors identified as "<field>-<code>".
        RegistrationEntitiesError registrationEntitiesError = null;
        Object responseBody = error.getBodyAs(new TypeToken<Map<String, Object>>() {
        }.getType());
        // Any map body yields a non-null error, even when no entry matches a known field; only a
        // non-map body returns null and leads to the generic error.
        if (responseBody instanceof Map) {
            Map<?, ?> responseMap = (Map) responseBody;
            registrationEntitiesError = new RegistrationEntitiesError();
            for (Map.Entry<?, ?> fieldErrorsEntry : responseMap.entrySet()) {
                // Entries whose value is not a list are ignored. Keys are cast to String, so a
                // non-string key would throw ClassCastException.
                if (fieldErrorsEntry.getValue() instanceof List) {
                    String fieldKey = (String) fieldErrorsEntry.getKey();
                    for (Object errorCode : (List) fieldErrorsEntry.getValue()) {
                        // Example: a body of {"email": ["taken"], "postcode": ["bad"]} gives one
                        // entity error, with the e-mail field resource and id "email-taken".
                        // "postcode" has no resource, so it is skipped.
                        Integer fieldRes = getFieldResByFieldIdentifier().get(fieldKey);
                        if (fieldRes != null) {
                            String errorId = String.format("%s-%s", fieldKey,
                                    errorCode.toString());
                            registrationEntitiesError.addEntityError(fieldRes, errorId);
                        }
                    }
                }
            }
        }
        return registrationEntitiesError;
    }

    @Override
    public int getRegistrationSuccessTitleRes() {
        switch (accountType) {
            case SCRAPBOOK:
                return R.string.scrapbook_registration_succeeded_title;
            case NEWSLETTER:
                return R.string.newsletter_registration_succeeded_title;
            default:
                return 0;
        }
    }

    @Override
    public int getRegistrationSuccessMessageRes() {
        switch (accountType) {
            case SCRAPBOOK:
                return R.string.scrapbook_registration_succeeded_message;
            case NEWSLETTER:
                return R.string.newsletter_registration_succeeded_message;
            default:
                return 0;
        }
    }

    @Override
    public int getLogInPromptRes() {
        switch (accountType) {
            case SCRAPBOOK:
                return R.string.scrapbook_log_in_prompt;
            default:
                return 0;
        }
    }

    private EnumSet<AccountField> getRequiredLoginFields() {
        switch (accountType) {
            case SCRAPBOOK:
                return EnumSet.of(EMAIL, PASSWORD);
            default:
                return EnumSet.noneOf(AccountField.class);
        }
    }

    @Override
    public FormData.ValidationResult validateLogin(FormData formData) {
        return formData.validate(getRequiredLoginFields());
    }

    private FormData getStoredCredentials() {
        // Credentials are returned only when both values are present, so a store holding just one
        // of them counts as having none.
        FormData storedCredentials = null;
        String username = credentialPreferences.getString(USERNAME_KEY, null);
        String password = credentialPreferences.getString(PASSWORD_KEY, null);
        if (username != null && password != null) {
            storedCredentials = new FormData();
            storedCredentials.put(EMAIL, username);
            storedCredentials.put(PASSWORD, password);
        }
        return storedCredentials;
    }

    private void storeCredentials(String username, String password) {
        // Passing nulls, as logout does, removes both keys, so hasStoredCredentials becomes false.
        // apply updates the in-memory preferences at once and writes to disk in the background.
        credentialPreferences.edit()
                .putString(USERNAME_KEY, username)
                .putString(PASSWORD_KEY, password)
                .apply();
    }

    @Override
    public boolean hasStoredCredentials() {
        return getStoredCredentials() != null;
    }

    @Override
    public void logInWithStoredCredentials(LogInHandler handler) {
        // There are three outcomes. Stored credentials without a session lead to a network login.
        // Stored credentials with a held session are reported as logged in without a request. No
        // credentials are reported as not logging in. Each path calls onPreLogIn before onFinish.
        if (hasStoredCredentials()) {
            if (loggedInSession == null) {
                logInWithCredentials(getStoredCredentials(), handler);
            } else {
                handler.onPreLogIn(true);
                handler.onFinish(null);
            }
        } else {
            handler.onPreLogIn(false);
            handler.onFinish(null);
        }
    }

    @Override
    public void logInWithCredentials(FormData formData, LogInHandler handler) {
        switch (accountType) {
            case SCRAPBOOK:
                // onPreLogIn(true) is sent before the request so that handlers such as the one in
                // getValidSession know a login is under way; other types report false and finish
                // at once.
                handler.onPreLogIn(true);
                webService.logIn(getLogInBody(formData.get(EMAIL), formData.get(PASSWORD)),
                        getLogInCallback(formData.get(PASSWORD), handler));
                break;
            default:
                handler.onPreLogIn(false);
                handler.onFinish(null);
                break;
        }
    }

    private Map<String, String> getLogInBody(String username, String password) {
        Map<String, String> logInBodyMap = Maps.newHashMap();
        logInBodyMap.put("siteCode", siteCode);
        logInBodyMap.put("email", username);
        logInBodyMap.put("password", password);
        return logInBodyMap;
    }

    private Callback<LogInResponse> getLogInCallback(final String password, final LogInHandler
            handler) {
        return new Callback<LogInResponse>() {

            @Override
            public void success(LogInResponse logInResponse, Response response) {
                // Stores the e-mail returned by the server, not the one typed, together with the
                // typed password.
                storeCredentials(logInResponse.email, password);
                // The session keeps the scrapbook id from the response, which getValidSession
                // requires before it will check a session with the server.
                loggedInSession = logInResponse.getSantaMariaSession();
                handler.onFinish(null);
            }

            @Override
            public void failure(RetrofitError error) {
                switch (error.getKind()) {
                    case HTTP:
                        // A 401 means the credentials were rejected. Any other HTTP status falls
                        // through to the generic log-in error, and so do non-HTTP failures.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            handler.onFinish(new LocalisedError(R.string.santamaria_credentials_error));
                            return;
                        }
                    default:
                        handler.onFinish(new LocalisedError(R.string.santamaria_scrapbook_generic_log_in_error));
                }
            }
        };
    }

    /**
     * Delivers a session to the handler, or null when none can be obtained. Example: a session
     * with a scrapbook id whose server check fails is cleared and stored credentials are tried;
     * the handler gets the new session only if that login ran and succeeded.
     */
    public void getValidSession(final ValidSessionHandler handler) {
        final LogInHandler logInHandler = new LogInHandler() {

            // Set from onPreLogIn; a finish counts as success only when a login request was
            // actually made and no error came back.
            boolean logInAttempted;

            @Override
            public void onPreLogIn(boolean isLoggingIn) {
                logInAttempted = isLoggingIn;
            }

            @Override
            public void onFinish(AccountError error) {
                if (logInAttempted && error == null) {
                    handler.onFinish(loggedInSession);
                } else {
                    handler.onFinish(null);
                }
            }
        };
        // Sessions without a scrapbook id, such as those created by registration, skip the server
        // check and are replaced by a fresh login.
        if (loggedInSession != null && loggedInSession.scrapbookId != null) {
            webService.checkSessionValidity(loggedInSession.sessionId, new Callback<Response>() {

                @Override
                public void success(Response sessionCheckResponse, Response response) {
                    handler.onFinish(loggedInSession);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Any failure, including a network error, drops the session before retrying
                    // with the stored credentials.
                    loggedInSession = null;
                    logInWithStoredCredentials(logInHandler);
                }
            });
        } else {
            loggedInSession = null;
            logInWithStoredCredentials(logInHandler);
        }
    }

    @Override
    public void logOut(LogOutHandler handler) {
        switch (accountType) {
            case SCRAPBOOK:
                // With no session there is nothing to end on the server, so only the stored
                // credentials are cleared.
                if (loggedInSession == null) {
                    storeCredentials(null, null);
                    handler.onFinish();
                } else {
                    webService.logOut(loggedInSession.sessionId, getLogOutCallback(handler));
                }
                break;
            default:
                handler.onFinish();
        }
    }

    private Callback<Response> getLogOutCallback(final LogOutHandler handler) {
        return new Callback<Response>() {

            @Override
            public void success(Response logOutResponse, Response response) {
                handleLogOut();
            }

            @Override
            public void failure(RetrofitError error) {
                // A 404 is treated as already logged out. Any other failure is reported to
                // analytics and then also logged out locally, so the handler always finishes with
                // the credentials and session cleared.
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    handleLogOut();
                } else {
                    String errorDetail;
                    try {
                        // Reading the body as a String can throw if it cannot be converted; the
                        // event is then sent with a null detail.
                        errorDetail = (String) error.getBodyAs(String.class);
                    } catch (RuntimeException e) {
                        errorDetail = null;
                    }
                    analytics.trackEvent(ACCOUNT, "LogOutServerError", errorDetail);
                    handleLogOut();
                }
            }

            private void handleLogOut() {
                storeCredentials(null, null);
                loggedInSession = null;
                handler.onFinish();
            }
        };
    }

    private interface WebService {

        /**
         * register and logIn send JSON bodies built from maps, while logOut and
         * checkSessionValidity identify the session only through the Session-Id header.
         */
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/api/users")
        void register(@Header("Accept-Language") String language, @Body Object data, Callback<RegistrationResponse>
                callback);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/api/sessions")
        void logIn(@Body Object credentialsMap, Callback<LogInResponse> callback);

        @Headers("Accept: application/json")
        @DELETE("/api/sessions")
        void logOut(@Header("Session-Id") String sessionId, Callback<Response> callback);

        @Headers("Accept: application/json")
        @GET("/api/sessions")
        void checkSessionValidity(@Header("Session-Id") String sessionId, Callback<Response> callback);
    }

    /**
     * Instances are created from the response JSON by the RestAdapter's converter; only sessionId
     * is read.
     */
    private class RegistrationResponse {
        private String sessionId;

        private SantaMariaSession getSantaMariaSession() {
            // Registration responses carry no scrapbook, so the session's scrapbook id is null.
            return new SantaMariaSession(sessionId, null);
        }
    }

    private class LogInResponse {
        private Scrapbook scrapbook;
        private String email;
        private String sessionId;

        private String getScrapbookId() {
            // A missing scrapbook object gives a null id, which makes getValidSession log in again
            // instead of checking the session.
            return scrapbook != null ? scrapbook.id : null;
        }

        private SantaMariaSession getSantaMariaSession() {
            return new SantaMariaSession(sessionId, getScrapbookId());
        }

        private class Scrapbook {
            private String id;
        }
    }

    /**
     * Receives the session, or null if none is available.
     */
    public interface ValidSessionHandler {

        void onFinish(SantaMariaSession session);
    }

}
