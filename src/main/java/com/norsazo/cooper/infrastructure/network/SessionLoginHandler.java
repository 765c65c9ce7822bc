/*
 * Holds a username and password for an authentication request and records the HTTP status line of
 * the response. getServiceParameters exposes the credentials as a username and password map.
 * onPreExecute strips every Cookie header from the request before it goes out, and handleResponse
 * stores the status line for getStatusLine. A failure is only logged, so the status line stays
 * null unless a response arrived.
 */
package com.norsazo.cooper.infrastructure.network;

import android.util.Log;

import com.norsazo.cooper.infrastructure.network.http.ResponseHandler;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;

public class SessionLoginHandler implements ResponseHandler {

    private StatusLine statusLine = null;

    private String username;
    private String password;

    public SessionLoginHandler(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public void handleResponse(String url, HttpResponse response) throws Exception {
        // Only the status line is kept; the response body is not read here.
        statusLine = response.getStatusLine();
    }

    @Override
    public void handleException(Exception error) {
        Log.e(SessionLoginHandler.class.getSimpleName(), "Could not perform authentication", error);
    }

    /**
     * Removing every Cookie header means the request carries no stored session cookie.
     */
    @Override
    public void onPreExecute(HttpRequestBase request) {
        // Remove any Cookie headers from the request
        request.removeHeaders("Cookie");
    }

    @Override
    public void onPostExecute() {
        // Not needed
    }

    /**
     * Null before any response has been handled, and also after a failure.
     */
    public StatusLine getStatusLine() {
        return statusLine;
    }

    public Map<String, String> getServiceParameters() {

        // Hashtable rejects null values, so a null username or password throws
        // NullPointerException here.
        Map<String, String> results = new Hashtable<String, String>();
        results.put("username", username);
        results.put("password", password);
        return results;
    }

}
