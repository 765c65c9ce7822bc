/*
 * Sends a new project to the server using the create action and the creating user's id, and parses
 * the single project object that comes back. The project's fields come from
 * ProjectSerializer.toFormData.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

public class CreateProjectHandler extends ProjectJsonResponseHandler<Project> {
    
    private Project project;
    private long userId;

    public CreateProjectHandler(Executor mainThreadExecutor, Project project, long userId, SyncResultHandler<Project> callback) {
        super(mainThreadExecutor, callback);
        this.project = project;
        this.userId = userId;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "create");
        results.put("userId", String.valueOf(userId));
        // The serializer's map is merged last, so its keys would replace same-named entries. Its
        // keys (id, projectTitle and so on) do not clash with action, userId or the URL entries.
        results.putAll(ProjectSerializer.toFormData(project));
        return results;
    }

    @Override
    public Project handleJsonBody(JsonReader reader) throws IOException, ParseException {
        // A fresh Project is built from the reply, so it carries only server fields and has no
        // local id.
        return ProjectSerializer.fromJson(reader);
    }

}
