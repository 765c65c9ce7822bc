/*
 * Sends a new surface with the create action and parses the single surface object returned. The
 * surface's fields are serialized together with its project by SurfaceSerializer.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.overview.Surface;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

public class CreateSurfaceHandler extends SurfaceJsonResponseHandler<Surface> {
    
    private Surface surface;
    private Project project;

    public CreateSurfaceHandler(Executor mainThreadExecutor, Surface surface, Project project, SyncResultHandler<Surface> callback) {
        super(mainThreadExecutor, callback);
        this.surface = surface;
        this.project = project;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "create");
        // Merged after the action, so a serializer key named "action" would replace it.
        results.putAll(SurfaceSerializer.toFormData(surface, project));
        return results;
    }

    @Override
    public Surface handleJsonBody(JsonReader reader) throws IOException, ParseException {
        // Reads the one object inside the result array that the base handler opens and closes.
        return SurfaceSerializer.fromJson(reader);
    }
}
