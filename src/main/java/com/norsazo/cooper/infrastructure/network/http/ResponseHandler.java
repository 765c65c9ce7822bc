/*
 * Callback interface for one Apache HttpClient request; handleResponse gets the request URL with
 * the raw HttpResponse and may throw any Exception.
 */
package com.norsazo.cooper.infrastructure.network.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Handles one request made by the {@link WebClient}: called before the request, with the
 * response, after it has been handled, or with the exception that ended it.
 */
public interface ResponseHandler {

	public void onPreExecute(HttpRequestBase request);

	public void handleResponse(String url, HttpResponse response) throws Exception;

	public void onPostExecute();

	public void handleException(Exception error);
}
