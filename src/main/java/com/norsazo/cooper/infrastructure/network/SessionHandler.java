/*
 * Declares the session operations for the specification service. Session checks and log-ins are
 * asynchronous and answer through SessionCallback with one boolean. The stored username, password,
 * user id and last sync date are read and written synchronously. Two getters give the paint
 * specification URLs for projects and for surfaces.
 */
package com.norsazo.cooper.infrastructure.network;

import android.content.Context;

/**
 * Logs on to the specification service and keeps the account's credentials and sync state.
 */
public interface SessionHandler {

	/**
	 * Receives the outcome of a session check or log-in.
	 */
	public interface SessionCallback {
		public void handleCallback(boolean value);
	}

	public void isLoggedIn(SessionCallback callback);

	public void tryLoginWithSavedCredentials(SessionCallback callback);

	public void tryLogin(String username, String password, SessionCallback callback);

	public String getUsername();

	public String getPassword();

	public String resolveUrl(String url);

	public void ensureLoggedIn(Context activity);

	public boolean hasValidAccount();

	public long getUserId();

	public void setUserId(long userId);

	public long getLastSyncDate();

	public void setLastSyncDate(long date);

	public String getProjectPaintSpecUrl();

	public String getSurfacePaintSpecUrl();
}
