/*
 * Requests every surface with the readAll action and collects each object in the result array into
 * a list. Its parameters start from those of SurfaceJsonResponseHandler, with only the action
 * added. The array brackets are consumed by the base handler around handleJsonBody.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.overview.Surface;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class AllSurfaceDownloadHandler extends SurfaceJsonResponseHandler<List<Surface>> {

    public AllSurfaceDownloadHandler(Executor mainThreadExecutor, SyncResultHandler<List<Surface>> callback) {
        super(mainThreadExecutor, callback);
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "readAll");
        return results;
    }

    @Override
    public List<Surface> handleJsonBody(JsonReader reader) throws IOException, ParseException {
        ArrayList<Surface> result = new ArrayList<Surface>();
        
        // Each pass consumes exactly one surface object, so the loop ends at the array's closing
        // bracket.
        while (reader.hasNext()) {
            Surface surface = SurfaceSerializer.fromJson(reader);
            
            result.add(surface);
        }
        return result;
    }

}
