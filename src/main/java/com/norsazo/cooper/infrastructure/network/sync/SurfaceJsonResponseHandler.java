package com.norsazo.cooper.infrastructure.network.sync;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A base JsonSyncResponseHandler for surface service calls. Ensures use of
 * the common service parameters. Extend this and implement handleJsonBody
 * to make a service call.
 *
 * @param <T>
 * 		The POJO Type to be returned by the service call.
 */
public abstract class SurfaceJsonResponseHandler<T> extends JsonSyncResponseHandler<T> {

	public SurfaceJsonResponseHandler(Executor mainThreadExecutor, SyncResultHandler<T> callback) {
		super(mainThreadExecutor, callback);
	}

	@Override
	public Map<String, String> getServiceParameters() {
		// A fresh map per call, so subclasses can add entries without affecting other requests.
		Map<String, String> results = new Hashtable<>();
		// Success and fail both point to the same service page.
		results.put("successURL", "/paintspec/services/spec.jsp");
		results.put("failURL", "/paintspec/services/spec.jsp");
		results.put("submit", "Submit Query");
		return results;
	}
	
}
