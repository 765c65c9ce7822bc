/*
 * Asks the server to delete a surface, identified by its server id, on behalf of a user. It
 * reports whether the result array held a single empty object.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

public class DeleteSurfaceHandler extends SurfaceJsonResponseHandler<Boolean> {
    
    private long surfaceServerId;
    private long userId;

    public DeleteSurfaceHandler(Executor mainThreadExecutor, long surfaceServerId, long userId, SyncResultHandler<Boolean> callback) {
        super(mainThreadExecutor, callback);
        this.surfaceServerId = surfaceServerId;
        this.userId = userId;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "delete");
        results.put("id", String.valueOf(surfaceServerId));
        results.put("userId", String.valueOf(userId));
        // Unlike the project delete, the success and fail pages differ here. Both entries
        // overwrite any same-named entries from the surface base parameters.
        results.put("successURL", "/paintspec/services/deletespec.jsp");
        results.put("failURL", "/paintspec/services/success.jsp");
        return results;
    }

    @Override
    public Boolean handleJsonBody(JsonReader reader) throws IOException, ParseException {
        // Any field inside the object makes endObject throw. True is returned only when nothing
        // follows the object in the array.
        reader.beginObject();
        reader.endObject();
        
        return !reader.hasNext();
    }

}
