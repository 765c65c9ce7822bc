package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.network.sync.JsonSyncResponseHandler.ErrorHandler;
import com.norsazo.cooper.infrastructure.network.sync.JsonSyncResponseHandler.SyncResultHandler;
import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.ProjectItemsRepository;
import com.norsazo.cooper.project.overview.Surface;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Convenience methods for surface downloads so one object can be injected.
 * Call the methods with the required dependencies, instead of instantiating
 * new response handlers. Avoids long lists of injected dependencies.
 *
 * <br>
 * <br>
 * Send dependencies to a method call in this class, instead of
 * dealing with a web client manually.
 *
 * <br>
 * <br>
 * To add a new surface service, write a call to {@link #makeCall(SurfaceJsonResponseHandler)},
 * instantiating the new ResponseHandler with the complete dependency list.
 */
@Singleton
public class SurfaceSyncManager {

	private Executor mainThreadExecutor;
	private WebClient webClient;
    private SessionHandler sessionManager;
    
    @Inject
    ProjectItemsRepository projectItemsRepo;

    @Inject
	public SurfaceSyncManager(WebClient webClient, SessionHandler sessionManager, @Threading.MainThread Executor mainThreadExecutor) {
		this.webClient = webClient;
        this.sessionManager = sessionManager;
		this.mainThreadExecutor = mainThreadExecutor;
	}

	public void getAllSurfacesForProject(Project project, SyncResultHandler<List<Surface>> callback) {
		makeCall(new AllSurfacesFromProjectDownloadHandler(mainThreadExecutor, project, callback));
	}

    public void getAllSurfaces(SyncResultHandler<List<Surface>> callback) {
		makeCall(new AllSurfaceDownloadHandler(mainThreadExecutor, callback));
	}

	public void getSurface(long surfaceServerId, SyncResultHandler<Surface> callback) {
		makeCall(new SingleSurfaceDownloadHandler(mainThreadExecutor, surfaceServerId, callback));
	}

	public void removeSurface(long surfaceServerId, long userId, SyncResultHandler<Boolean> callback) {
		makeCall(new DeleteSurfaceHandler(mainThreadExecutor, surfaceServerId, userId, callback));
	}

	/**
	 * Each surface gets its own delete call; the callback fires once per surface, with the surface
	 * on success or onError on failure.
	 */
	public void removeSurfaces(List<Surface> surfaces, final long userId, final SyncResultHandler<Surface> callback) {
		if(surfaces == null) {
			throw new NullPointerException("List of Surfaces to delete must not be null");
		} else {
			for(Surface surface : surfaces) {
				// Validation happens during the loop, so surfaces before an unsynchronized one
				// have already had their delete sent.
				if(surface.getServerId() == null) {
					throw new IllegalArgumentException("Surface given to removeSurface must have been synchronized");
				}
				DeleteSurfaceHandler handler = new DeleteSurfaceHandler(mainThreadExecutor, surface.getServerId(), userId, new SyncResultHandler<Boolean>() {

					@Override
					public void handleResult(Boolean result) {
						// A false result from the backend is reported as an error, not as a
						// result.
						if(result) {
							callback.handleResult(surface);
						} else {
							callback.onError();
						}
					}

					@Override
					public void onError() {
						callback.onError();
					}
				});
				makeCall(handler);
			}
		}
	}

	public void addSurface(Surface surface, SyncResultHandler<Surface> callback) {
		// Look up the surface's project, whose server Id goes into the form data
		Project proj = projectItemsRepo.findProjectWithId(surface.getProjectId());

		makeCall(new CreateSurfaceHandler(mainThreadExecutor, surface, proj, callback));
	}

	public void updateSurface(Surface surface, SyncResultHandler<Boolean> callback) {
		// Look up the surface's project, whose server Id goes into the form data
		Project proj = projectItemsRepo.findProjectWithId(surface.getProjectId());

		makeCall(new UpdateSurfaceHandler(mainThreadExecutor, surface, proj, callback));
	}

	/**
	 * Posts the handler's parameters; if the call fails, logs in again with the saved credentials
	 * and retries once with the same handler.
	 */
	private <T> void makeCall(SurfaceJsonResponseHandler<T> handler) {
        // Resolved once so the retry goes to the same URL as the first attempt.
        final String resolvedUrl = sessionManager.getSurfacePaintSpecUrl();
        
        webClient.post(resolvedUrl, handler.getServiceParameters(),
                handler.wrapWithAlternateErrorHandling(new ErrorHandler() {
            public void onError(final SyncResultHandler<?> originalResultHandler) {
                //Log in again with the saved credentials and retry once
                sessionManager.tryLoginWithSavedCredentials(new SessionHandler.SessionCallback() {
                    
                    public void handleCallback(boolean loggedIn) {
                        if (loggedIn) {
                            // The retry uses the plain handler without the alternate error
                            // handling, so a second failure does not trigger another login.
                            webClient.post(resolvedUrl, handler.getServiceParameters(), handler);
                        } else {
                            // When login fails, the error goes to the caller's original result
                            // handler.
                            originalResultHandler.onError();
                        }
                    }
                });
            }
        }));
		
	}
}
