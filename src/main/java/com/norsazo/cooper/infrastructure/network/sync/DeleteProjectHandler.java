/*
 * Asks the server to delete a project, identified by its server id, on behalf of a user. It
 * reports whether the result array held a single empty object. The project page URLs inherited
 * from the base are replaced with the delete page.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

public class DeleteProjectHandler extends ProjectJsonResponseHandler<Boolean> {
    
    private long projectServerId;
    private long userId;

    public DeleteProjectHandler(Executor mainThreadExecutor, long projectServerId, long userId, SyncResultHandler<Boolean> callback) {
        super(mainThreadExecutor, callback);
        this.projectServerId = projectServerId;
        this.userId = userId;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "delete");
        results.put("id", String.valueOf(projectServerId));
        results.put("userId", String.valueOf(userId));
        // These keys match those set by ProjectJsonResponseHandler, so they overwrite its project
        // page URLs.
        results.put("successURL", "/paintspec/services/delete.jsp");
        results.put("failURL", "/paintspec/services/delete.jsp");
        return results;
    }

    @Override
    public Boolean handleJsonBody(JsonReader reader) throws IOException, ParseException {
        // The object must have no fields, or endObject throws and the whole request fails. The
        // method returns true only when that object is the last element of the array.
        reader.beginObject();
        reader.endObject();
        
        return !reader.hasNext();
    }

}
