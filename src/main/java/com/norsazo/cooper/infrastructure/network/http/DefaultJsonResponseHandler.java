/*
 * Turns a raw HTTP response into a Gson JsonReader for subclasses, whose pre- and post-execute
 * hooks do nothing. handleResponse decodes the body with the charset the entity declares, or UTF-8
 * when none is declared, and closes both reader and stream even when handleJsonResponse throws.
 */
package com.norsazo.cooper.infrastructure.network.http;

import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * The default json response handler does nothing during pre and post execute. This enables implementing json response handlers without the extra code.
 * 
 */
public abstract class DefaultJsonResponseHandler implements JsonResponseHandler {

	/**
	 * Default implementation of the pre execute method. 
	 */
	@Override
	public void onPreExecute(HttpRequestBase request) {

	}

	/**
	 * Default implementation of the post execute method. 
	 */
	@Override
	public void onPostExecute() {

	}

	/**
	 * Handles the http response and passes it to {@link #handleJsonResponse(JsonReader)}.
	 */
	@Override
	public void handleResponse(String url, HttpResponse response) throws Exception {

		HttpEntity entity = response.getEntity();
		// A response without a body becomes an exception, which WebClient passes to
		// handleException.
		if (entity == null)
			throw new Exception("No entity in response.");

		InputStream instream = entity.getContent();
		try {

			String encoding = EntityUtils.getContentCharSet(entity);
			// No charset in the Content-Type header means UTF-8 is assumed.
			if (encoding == null) {
				encoding = "UTF-8";
			}

			Charset cset = Charset.forName(encoding);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(instream, cset));

			JsonReader reader = new JsonReader(buffer);
			try {
				handleJsonResponse(reader);
			} finally {
				reader.close();
			}

		} finally {
			instream.close();
		}
	}

}
