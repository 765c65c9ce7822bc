/*
 * Adds to ResponseHandler one call that receives the content as a Gson JsonReader, whatever its
 * source; it may throw any Exception.
 */
package com.norsazo.cooper.infrastructure.network.http;

import com.google.gson.stream.JsonReader;

/**
 * A response handler whose content is read as JSON, from the network or from a local file.
 */
public interface JsonResponseHandler extends ResponseHandler {

	public void handleJsonResponse(JsonReader reader) throws Exception;
}
