package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.overview.Surface;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Updates a surface on the backend. Amends attributes of an existing surface.
 *
 * Returns whether the response was read completely after the surface
 * <br>
 * No DTO type.
 */
public class UpdateSurfaceHandler extends SurfaceJsonResponseHandler<Boolean> {

	private Surface surface;
    private Project project;

	public UpdateSurfaceHandler(Executor mainThreadExecutor, Surface surface, Project project, SyncResultHandler<Boolean> callback) {
		super(mainThreadExecutor, callback);
		this.surface = surface;
        this.project = project;
	}

	@Override
	public Map<String, String> getServiceParameters() {
		Map<String, String> results = super.getServiceParameters();
		results.put("action", "update");
		// Surface form data goes in last, so its keys take precedence over the common ones.
		results.put("title", "");

		results.putAll(SurfaceSerializer.toFormData(surface, project));

		return results;
	}

	@Override
	public Boolean handleJsonBody(JsonReader reader) throws IOException, ParseException {
		// The parsed surface is discarded; only whether parsing succeeded matters.
		SurfaceSerializer.fromJson(reader);
        // True when no more values follow the surface in the current scope.
        return !reader.hasNext();
	}
}
