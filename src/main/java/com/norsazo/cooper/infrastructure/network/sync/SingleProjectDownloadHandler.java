package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Downloads a single project response. Returns a Project.
 * <p>
 * DTO: {@link com.norsazo.cooper.project.Project}
 * <br>
 *
 */
public class SingleProjectDownloadHandler extends ProjectJsonResponseHandler<Project> {

    private long projectServerId;

    /**
     *
     * @param projectServerId
     *            The backend ID (not app-local ID) of the project
     * @param callback
     *            To be notified when this call finishes
     */
    public SingleProjectDownloadHandler(Executor mainThreadExecutor, long projectServerId,
                                 SyncResultHandler<Project> callback) {
        super(mainThreadExecutor, callback);
        this.projectServerId = projectServerId;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        // The parent's map is extended, so the shared parameters are always sent alongside these.
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "read");
        // The backend ID is sent, never an app-local ID.
        results.put("id", String.valueOf(projectServerId));
        return results;
    }

    @Override
    public Project handleJsonBody(JsonReader reader) throws IOException, ParseException {
        // Parsing stays in ProjectSerializer so the single and bulk reads map fields the same way.
        return ProjectSerializer.fromJson(reader);
    }

}
