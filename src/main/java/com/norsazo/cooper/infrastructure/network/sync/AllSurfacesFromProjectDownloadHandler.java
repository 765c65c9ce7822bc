/*
 * Fetches the surfaces of one project by sending that project's server id as projectId. It keeps
 * only the returned surfaces whose project id matches that server id. Each kept surface has its
 * project id rewritten from the server id to the project's local id, so callers can attach it to
 * the local project directly.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.overview.Surface;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class AllSurfacesFromProjectDownloadHandler extends SurfaceJsonResponseHandler<List<Surface>> {
    
    private Project project;

    public AllSurfacesFromProjectDownloadHandler(Executor mainThreadExecutor, Project project, SyncResultHandler<List<Surface>> callback) {
        super(mainThreadExecutor, callback);
        this.project = project;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "readAll");
        results.put("projectId", String.valueOf(project.getServerId()));
        return results;
    }

    @Override
    public List<Surface> handleJsonBody(JsonReader reader) throws IOException, ParseException {
        ArrayList<Surface> result = new ArrayList<>();
        
        while (reader.hasNext()) {
            Surface surface = SurfaceSerializer.fromJson(reader);
            
            // Example: with server id 42 and local id 7, a surface carrying projectId 42 is kept
            // and becomes 7, while one carrying 43 is dropped. getServerId() is unboxed here, so
            // the project must already have a server id.
            if (surface.getProjectId() == project.getServerId().longValue()) {
                surface.setProjectId(project.getId());
                result.add(surface);
            }
        }
        return result;
    }

}
