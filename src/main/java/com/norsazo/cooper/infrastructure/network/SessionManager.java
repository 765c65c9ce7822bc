/*
 * Manages the login session against the server whose base URL is given at construction. It checks
 * the session through a JSON status endpoint and posts credentials to a login endpoint. It stores
 * username, password, user id and last sync time in private shared preferences. Network calls go
 * through the injected WebClient, whose handlers run on its executor, and every result reaches the
 * caller's SessionCallback through invokeWith on the main-thread executor. tryLogin chains into
 * isLoggedIn after the login post, so credentials are saved only once the status endpoint confirms
 * the session.
 */
package com.norsazo.cooper.infrastructure.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.norsazo.cooper.base.LoginHelper;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.ResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Responsible for logging on with username / password and checking if it needs to be redone.
 */
public class SessionManager implements SessionHandler {

	private static final String TAG = SessionManager.class.getSimpleName();

	/**
	 * Name of the private shared-preferences file that holds every value this class saves; all the
	 * PREF_ keys below live inside it.
	 */
	public static final String PREFS_NAME = "AuthPrefs";

	public static final String URL_DATA_NAME = "NavURL";

	public static final String COOKIE_NAME = "JSESSIONID";

	private static final String PREF_PASSWORD = "password";
	private static final String PREF_USERNAME = "username";
	private static final String PREF_USERID = "userid";
    private static final String PREF_LASTSYNC = "last_synchronization";

	/**
	 * Used as the connection timeout in milliseconds for the status check only; the login post
	 * uses the WebClient overload that sets no timeout.
	 */
	private static final int TIMEOUT = 30000;
	private Context context;

	private final String domainUrl;
	/**
	 * invokeWith hands every SessionCallback result to this executor instead of calling the
	 * callback on the network thread.
	 */
	Executor mainThreadExecutor;

	WebClient webClient;

	public SessionManager(String baseUrl, Context ctx, Executor mainThreadExecutor, WebClient webClient) {

		this.mainThreadExecutor = mainThreadExecutor;
		this.webClient = webClient;
		this.context = ctx;
		this.domainUrl = baseUrl;
	}

	/**
	 * A null-object implementation of the session handler
	 */
	public static final SessionHandler NULL = new SessionHandler() {
		// None of these methods ever invoke the callback they are given, so a caller waiting for
		// an answer gets none; getters return null, false or 0.
		@Override
		public void isLoggedIn(SessionCallback callback) {
		}

		@Override
		public void tryLoginWithSavedCredentials(SessionCallback callback) {
		}

		@Override
		public void tryLogin(String username, String password, SessionCallback callback) {
		}

		@Override
		public String getUsername() {
			return null;
		}

		@Override
		public String getPassword() {
			return null;
		}

		@Override
		public String resolveUrl(String url) {
			return null;
		}

		@Override
		public void ensureLoggedIn(Context activity) {
		}

		@Override
		public boolean hasValidAccount() {
			return false;
		}

		@Override
		public long getUserId() {
			return 0;
		}

		@Override
		public void setUserId(long userId) {
		}

        @Override
        public long getLastSyncDate() {
            //NOOP
            return 0;
        }

        @Override
        public void setLastSyncDate(long date) {
            //NOOP
        }

		@Override
		public String getProjectPaintSpecUrl() {
			return null;
		}

		@Override
		public String getSurfacePaintSpecUrl() {
			return null;
		}
	};

	/**
	 * @return true if network is connected.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		// Any active network counts as connected; with none active, getActiveNetworkInfo yields
		// null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null;
	}

	@Override
	/**
	 * Makes an asynchronous API call to logintest.jsp to check if the user is already logged in.
	 * The result is passed to the callback on the main thread; without a network connection
	 * the callback receives false.
	 */
	public void isLoggedIn(final SessionCallback callback) {
		context.getResources();

		// Offline, the answer is false and no request is made, but it is still posted through the
		// executor like every other result.
		if (!isNetworkConnected(context)) {
			invokeWith(callback, false);
		} else {
			ResponseHandler loginTask = new DefaultJsonResponseHandler() {
				@Override
				public void handleException(Exception ex) {
					Log.e(TAG, "Could not check service status", ex);
					invokeWith(callback, false);
				}

				@Override
				public void handleJsonResponse(JsonReader reader) throws IOException {
					// Stays false unless a loggedin field is read; field names match ignoring
					// case, so {"LoggedIn":true,"userId":"42"} reports true and stores 42 as the
					// user id.
					boolean loggedIn = false;
					try {
						try {
							reader.beginObject();
							while (reader.hasNext()) {
								String nextName = reader.nextName();
								if ("loggedin".equalsIgnoreCase(nextName)) {
									loggedIn = reader.nextBoolean();
								} else if ("userId".equalsIgnoreCase(nextName)) {
									long userId;
									try {
										// nextString also returns a bare JSON number in string
										// form, so the id may arrive quoted or unquoted; text that
										// is not a valid long is stored as 0.
										userId = Long.parseLong(reader.nextString());
									} catch (NumberFormatException e) {
										userId = 0;
									}
									setUserId(userId);
								} else {
									reader.skipValue();
								}
							}
							reader.endObject();
						} catch (Exception e) {
							Log.e("ValidatorTask", "Could not deserialize JSON", e);
						}
					} finally {
						reader.close();
					}

					invokeWith(callback, loggedIn);
				}
			};

			// The absolute path is joined to the configured base by resolveUrl; the handler above
			// runs on the WebClient's executor thread.
			webClient.get(resolveUrl("/paintspec/services/logintest.jsp"), TIMEOUT,
					loginTask);
		}
	}

	@Override
	/**
	 * 1. Create the cookie sync manager for the given context
	 * 2. Check if the user is already logged in
	 * 3. If not already logged in the application will navigate the user to the login screen.
	 */
	public void ensureLoggedIn(final Context activity) {
		// WebClient calls CookieSyncManager.getInstance after every response, which throws unless
		// an instance was created first, so this must precede the status request.
		CookieSyncManager.createInstance(activity);

		final SessionCallback callback = new SessionCallback() {

			@Override
			public void handleCallback(boolean loggedIn) {
				// Only a negative answer acts; a live session leaves the current screen as it is.
				if (loggedIn == false) {
					// Then redirect to the login activity
					LoginHelper.startLogin(activity, SessionManager.this);
				}
			}
		};

		isLoggedIn(callback);
	}

	@Override
	/**
	 * Try to log in to the server with the stored credentials.
	 */
	public void tryLoginWithSavedCredentials(final SessionCallback callback) {
		// Both stored values must be non-blank, otherwise false is reported without any network
		// call.
		if (!hasValidAccount()) {
			invokeWith(callback, false);
		} else {
			tryLogin(getUsername(), getPassword(), callback);
		}
	}

	@Override
	public void tryLogin(final String username, final String password, final SessionCallback callback) {

		// The network check comes before argument validation, so blank credentials while offline
		// yield false instead of an exception.
		if (!isNetworkConnected(context)) {
			invokeWith(callback, false);
			return;
		}

		if (isNullOrWhitespace(username) || isNullOrWhitespace(password)) {
			throw new IllegalArgumentException("Username and or password cannot be null or empty");
		}

		// Pass the user credentials to the server for validation
		SessionLoginHandler task = new SessionLoginHandler(username, password) {
			@Override
			public void handleException(Exception error) {
				super.handleException(error);
				// A failed post reports false and nothing is saved.
				invokeWith(callback, false);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();

				// The post's outcome is verified by calling the status endpoint, which sends the
				// cookies the login response stored; its callback arrives on the main-thread
				// executor.
				isLoggedIn(new SessionCallback() {
					@Override
					public void handleCallback(boolean isLoggedIn) {
						if (isLoggedIn) {
							// Saving only on a confirmed session means a wrong password never
							// overwrites the stored credentials.
							saveCredentials(username, password);
						}

						// Called directly rather than through invokeWith because isLoggedIn
						// already delivered this result via the main-thread executor.
						callback.handleCallback(isLoggedIn);
					}
				});
			}
		};

		// The handler's service parameters become the url-encoded form body of the post.
		webClient.post(resolveUrl("/account/login"), task.getServiceParameters(), task);

	}

	/**
	 * Even results decided synchronously, such as the offline case, reach the callback later, as a
	 * task on the main-thread executor.
	 */
	private void invokeWith(final SessionCallback callback, final boolean value) {
		mainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				callback.handleCallback(value);
			}
		});
	}


	/**
	 * Blank means null, empty or whitespace only, for example "  ".
	 */
	private boolean isNullOrWhitespace(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Save the login credentials early if they are valid to prevent retrying wrong username / password
	 *
	 * @param username Username to save
	 * @param password Password to save
	 */
	private void saveCredentials(String username, String password) {

		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();

		// Both keys go into one edit and commit writes synchronously, so username and password are
		// stored together.
		editor.putString(PREF_USERNAME, username);
		editor.putString(PREF_PASSWORD, password);

		// Finish the preference editor. At this point the session information
		// should be saved.
		editor.commit();
	}

	@Override
	public void setUserId(long userId) {
		// Save the userid
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit blocks until written; the status check calls this for every userId field it
		// reads, including the 0 from an unparsable id.
		pref.edit().putLong(PREF_USERID, userId).commit();
	}

	@Override
	public String getUsername() {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Null when nothing has been saved.
		return pref.getString(PREF_USERNAME, null);
	}

	@Override
	public String getPassword() {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_PASSWORD, null);
	}

	@Override
	public long getUserId() {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// 0 means no id was stored or the server sent one that did not parse.
		return pref.getLong(PREF_USERID, 0);
	}

	@Override
	public String resolveUrl(String url) {
		try {
			// A path starting with a slash replaces the base URL's whole path, so a base ending in
			// /app/ joined with /account/login keeps scheme, host and port and gets path
			// /account/login; null gives null, and a malformed base throws RuntimeException.
			return (url == null) ? null : new URL(new URL(domainUrl), url).toExternalForm();
		} catch (MalformedURLException e) {
			throw new RuntimeException("Could not resolve url", e);
		}
	}

	@Override
	public boolean hasValidAccount() {
		return !isNullOrWhitespace(getUsername()) && !isNullOrWhitespace(getPassword());
	}

    @Override
    public long getLastSyncDate (){
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 until a sync time has been stored.
        return pref.getLong(PREF_LASTSYNC,0);
    }

    @Override
    public void setLastSyncDate (long date){
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit().putLong(PREF_LASTSYNC, date).commit();
    }

	@Override
	public String getProjectPaintSpecUrl() {
		// Resolved against the same configured base as the login and status endpoints.
		return resolveUrl("/servlet/PaintSpecProjectHandler");
	}

	@Override
	public String getSurfacePaintSpecUrl() {
		return resolveUrl("/servlet/PaintSpecSystemsHandler");
	}
}
