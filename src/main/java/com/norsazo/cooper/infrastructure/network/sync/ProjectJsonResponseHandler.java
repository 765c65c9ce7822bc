/*
 * Base class for project requests. Each parameter map starts with success and fail URLs that point
 * at the project service page, and subclasses extend or overwrite them.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class ProjectJsonResponseHandler<T> extends JsonSyncResponseHandler<T> {

    public ProjectJsonResponseHandler(Executor mainThreadExecutor, SyncResultHandler<T> callback) {
        super(mainThreadExecutor, callback);
    }

    @Override
    public Map<String, String> getServiceParameters() {
        // A Hashtable rejects null values, so every value subclasses add, including serializer
        // output, must be non-null.
        Map<String, String> results = new Hashtable<String, String>();
        results.put("successURL", "/paintspec/services/project.jsp");
        results.put("failURL", "/paintspec/services/project.jsp");
        return results;
    }

    public abstract T handleJsonBody(JsonReader reader) throws IOException, ParseException;


}
