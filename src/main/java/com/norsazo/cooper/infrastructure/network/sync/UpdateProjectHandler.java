/*
 * Posts an update request for one project, adding the user id and an empty title to the shared
 * parameters before merging in the project's form fields. The response body is parsed as a project
 * and turned into a Boolean.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Updates a project on the backend. Amends attributes of an existing project.
 * <p>
 * Returns whether the response contained a project
 * <br>
 * No DTO type.
 */
public class UpdateProjectHandler extends ProjectJsonResponseHandler<Boolean> {

	private Project project;
	private long userId;

	public UpdateProjectHandler(Executor mainThreadExecutor, Project project, long userId, SyncResultHandler<Boolean> callback) {
		super(mainThreadExecutor, callback);
		this.project = project;
		this.userId = userId;
	}

	@Override
	public Map<String, String> getServiceParameters() {
		Map<String, String> results = super.getServiceParameters();
		results.put("action", "update");
		results.put("userId", String.valueOf(userId));
		results.put("title", "");

		// putAll runs last, so any key that toFormData also returns, such as title, replaces the
		// value set above.
		results.putAll(ProjectSerializer.toFormData(project));

		return results;
	}

	@Override
	public Boolean handleJsonBody(JsonReader reader) throws IOException, ParseException {
		// Any parse failure propagates as IOException or ParseException instead of producing
		// false.
		Project parsedProject = ProjectSerializer.fromJson(reader);
		if(parsedProject != null) {
			return true;
		} else {
			return false;
		}

	}
}
