package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.overview.Surface;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Downloads a single surface from the server.
 *
 * DTO: {@link com.norsazo.cooper.project.overview.Surface}
 * <br>
 *
 */
public class SingleSurfaceDownloadHandler extends SurfaceJsonResponseHandler<Surface> {


	private long surfaceServerId;
	
	/**	
	 * @param surfaceServerId
	 * 		The backend ID (not app-local ID) of the surface
	 * @param callback
	 * 		To be notified when this call finishes
	 */
	public SingleSurfaceDownloadHandler(Executor mainThreadExecutor, long surfaceServerId, SyncResultHandler<Surface> callback) {
		super(mainThreadExecutor, callback);
		this.surfaceServerId = surfaceServerId;
	}

	@Override
	public Map<String, String> getServiceParameters() {
		// Starts from the common surface parameters so every call carries the success and fail
		// URLs.
		Map<String, String> results = super.getServiceParameters();
		results.put("action", "read");
		// The backend ID of the surface, not an app-local ID.
		results.put("id", String.valueOf(surfaceServerId));
		return results;
	}

	@Override
	public Surface handleJsonBody(JsonReader reader) throws IOException, ParseException {
		// The response body is expected to hold exactly one surface object.
		return SurfaceSerializer.fromJson(reader);
	}

}
