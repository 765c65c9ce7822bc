/*
 * Keeps the locally stored projects and their surfaces in step with the server. Single-project
 * calls (get, add, update, remove) each wrap a request in a handler and send it through makeCall,
 * which posts to the session's URL and, on a failure routed to its error hook, logs in again with
 * saved credentials and retries. performSynchronization fetches the projects, raises each one's
 * server date to its newest surface date, then runs five passes: remote deletes, local deletes,
 * pushes, pulls and updates of existing projects. Outstanding asynchronous steps are counted in
 * syncCount, which may only change on the main thread. When the count returns to zero the stored
 * callback is told the sync is done, and a sync requested meanwhile is started.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import android.util.Log;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.ProjectItemsRepository;
import com.norsazo.cooper.project.overview.Surface;
import com.norsazo.cooper.project.overview.SurfaceItemsRepository;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Ordering;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per graph, so every caller from that graph shares the sync counter and callbacks
 * below.
 */
@Singleton
public class ProjectSyncManager {
    private WebClient webClient;
    private SessionHandler sessionManager;
    private Executor mainThreadExecutor;

    /**
     * Set by field injection after the constructor runs, so these three are null inside the
     * constructor.
     */
    @Inject
    SurfaceSyncManager surfaceSyncManager;

    @Inject
    SurfaceItemsRepository surfaceItemsRepository;

    @Inject
    ProjectItemsRepository projectItemsRepository;

    /**
     * Callback of a performSynchronization request that arrived while a sync was running; it is
     * started once syncCount falls to zero.
     */
    private JsonSyncResponseHandler.SyncResultHandler<Void> queuedSyncCall;
    /**
     * Number of outstanding sync steps; zero means no sync is running.
     */
    private int syncCount = 0;
    /**
     * Callback of the running sync: it gets handleResult(null) when syncCount reaches zero, or
     * onError if the initial project fetch fails.
     */
    private JsonSyncResponseHandler.SyncResultHandler<Void> syncCallBack;

    @Inject
    public ProjectSyncManager(WebClient webClient, SessionHandler sessionHandler, @Threading.MainThread Executor mainThreadExecutor) {
        this.webClient = webClient;
        this.sessionManager = sessionHandler;
        this.mainThreadExecutor = mainThreadExecutor;
        this.queuedSyncCall = null;
    }

    /**
     * Returns the server's project list as is, without the surface-date merge done in
     * requestAllProjects.
     */
    public void getAllProjects(long lastModifiedDate, JsonSyncResponseHandler.SyncResultHandler<List<Project>> callback) {
        makeCall(new AllProjectDownloadHandler(mainThreadExecutor, lastModifiedDate, callback));
    }

    /**
     * Fetches projects, then all surfaces. Before calling back, it raises each project's server
     * date to the newest date among that project's surfaces. A failure in either request goes to
     * callback.onError.
     */
    private void requestAllProjects(long lastSyncDate, final JsonSyncResponseHandler.SyncResultHandler<List<Project>> callback) {
        makeCall(new AllProjectDownloadHandler(mainThreadExecutor, lastSyncDate, new JsonSyncResponseHandler.SyncResultHandler<List<Project>>() {
            @Override
            public void handleResult(final List<Project> projects) {
                surfaceSyncManager.getAllSurfaces(new JsonSyncResponseHandler.SyncResultHandler<List<Surface>>() {
                    // Newest date first, with null dates last. Because of reverse(), min() on this
                    // ordering returns the surface with the newest non-null date, or a
                    // null-dated surface if all dates are null.
                    Ordering<Surface> mostRecentFirstDateOrdering = Ordering.natural().nullsFirst().reverse().onResultOf(new Function<Surface, Date>() {
                        @Override
                        public Date apply(Surface input) {
                            return input.getLastModifiedDate();
                        }
                    });

                    @Override
                    public void handleResult(List<Surface> surfaces) {
                        // ArrayListMultimap.get returns an empty list for a project with no
                        // surfaces, so the size check below needs no null test.
                        ListMultimap<Long, Surface> surfaceMultiMap = ArrayListMultimap.create();
                        for (Surface surface : surfaces) {
                            surfaceMultiMap.put(surface.getProjectId(), surface);
                        }
                        for (Project p : projects) {
                            Date updatedFromSurfaces = null;
                            List<Surface> projectSurfaces = surfaceMultiMap.get(p.getServerId());
                            if (projectSurfaces.size() > 0) {
                                // Example: surfaces dated t1 < t2 plus one null date; the reversed
                                // ordering makes t2 the minimum, so the surface dated t2 is
                                // chosen.
                                Surface surface = mostRecentFirstDateOrdering.min(projectSurfaces);
                                updatedFromSurfaces = surface.getLastModifiedDate();
                                // With nulls ordered first, a null project date and a surface date
                                // t2 give t2, a project date t3 later than t2 keeps t3, and two
                                // nulls stay null.
                                Date serverModifiedDate = Ordering.natural().nullsFirst().max(p.getServerLastModifiedDate(), updatedFromSurfaces);
                                p.setServerLastModifiedDate(serverModifiedDate);
                            }
                        }
                        callback.handleResult(projects);
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onError() {
                callback.onError();
            }
        }));
    }

    /**
     * Downloads one project by its server id.
     */
    public void getProject(long projectServerId, JsonSyncResponseHandler.SyncResultHandler<Project> callback) {
        makeCall(new SingleProjectDownloadHandler(mainThreadExecutor, projectServerId, callback));
    }

    /**
     * The lookup result is used without a null check, so a project with this server id must be
     * stored locally. If it has surfaces, they are removed on the server first. Each reported
     * removal deletes that surface locally, and the project itself is deleted only once no
     * surfaces remain; until then the callback gets false.
     */
    public void removeProject(final long projectServerId, final JsonSyncResponseHandler.SyncResultHandler<Boolean> callback) {
        final Project project = projectItemsRepository.findProjectWithServerId(projectServerId);
        if (project.hasSurfaces()) {
            surfaceSyncManager.removeSurfaces(project.getSurfaces(), sessionManager.getUserId(), new JsonSyncResponseHandler.SyncResultHandler<Surface>() {
                @Override
                public void handleResult(Surface result) {
                    surfaceItemsRepository.removeSurfaceFromDB(result);
                    // Delete project if all surfaces have been deleted
                    if (surfaceItemsRepository.getAllSurfacesForProject(project).isEmpty()) {
                        makeCall(new DeleteProjectHandler(mainThreadExecutor, projectServerId, sessionManager.getUserId(), callback));
                    } else {
                        callback.handleResult(false);
                    }
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            makeCall(new DeleteProjectHandler(mainThreadExecutor, projectServerId, sessionManager.getUserId(), callback));
        }
    }

    /**
     * Starts removeProject for each project. A true result reports that project and a false result
     * is passed on as onError.
     */
    public void removeProjects(List<Project> projects, final JsonSyncResponseHandler.SyncResultHandler<Project> callback) {
        for (final Project project : projects) {
            removeProject(project.getServerId(), new JsonSyncResponseHandler.SyncResultHandler<Boolean>() {
                @Override
                public void handleResult(Boolean result) {
                    if (result) {
                        callback.handleResult(project);
                    } else {
                        callback.onError();
                    }


                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        }
    }

    /**
     * Creates the project on the server for the current user; the callback gets the project as the
     * server returns it.
     */
    public void addProject(Project project, JsonSyncResponseHandler.SyncResultHandler<Project> callback) {
        makeCall(new CreateProjectHandler(mainThreadExecutor, project, sessionManager.getUserId(), callback));
    }

    public void updateProject(Project project, JsonSyncResponseHandler.SyncResultHandler<Boolean> callback) {
        makeCall(new UpdateProjectHandler(mainThreadExecutor, project, sessionManager.getUserId(), callback));
    }

    /**
     * Without a valid account it fails at once. Otherwise it either queues the callback behind a
     * running sync or starts a new one.
     */
    public void performSynchronization(JsonSyncResponseHandler.SyncResultHandler<Void> callback) {
        if (!sessionManager.hasValidAccount()) {
            callback.onError();
            return;
        }

        // Clearing first means only the latest waiting callback is kept. It also stops the queued
        // call, when re-entered from decreaseSyncCount, from queuing itself again.
        queuedSyncCall = null;
        try {
            if (syncCount > 0) {
                this.queuedSyncCall = callback;
            } else {
                // Holds the count at one while the five passes register their own steps, so it
                // can't reach zero early. The decrease at the end of handleResult releases it.
                increaseSyncCount();
                this.syncCallBack = callback;
                requestAllProjects(sessionManager.getLastSyncDate(), new JsonSyncResponseHandler.SyncResultHandler<List<Project>>() {

                    @Override
                    public void handleResult(List<Project> projects) {
                        // build throws IllegalArgumentException if two fetched projects share a
                        // server id.
                        ImmutableMap.Builder<Long, Project> mapBuilder = ImmutableMap.builder();
                        for (Project p : projects) {
                            mapBuilder.put(p.getServerId(), p);
                        }
                        ImmutableMap<Long, Project> projectsByServerId = mapBuilder.build();
                        // Each pass only starts its server calls; their completions are counted
                        // through syncCount.
                        requestDeleteProjectsFromRemote(projectsByServerId);
                        requestDeleteProjectsFromLocal(projectsByServerId);
                        requestPushNewProjects(projectsByServerId);
                        requestPullNewProjects(projects);
                        requestSyncExistingProjects(projectsByServerId);
                        decreaseSyncCount();
                    }

                    @Override
                    public void onError() {
                        // Resets the counter and reports failure; a queued sync is not started
                        // from here.
                        syncCount = 0;
                        syncCallBack.onError();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(ProjectSyncManager.class.getSimpleName(), "Could not perform synchronization", e);
            syncCount = 0;
        }
    }

    /**
     * This assumes that each instance of project given is the same. All project's with the same serverIds should have the same dates etc...
     * Sync the surfaces assigned to each project.
     */
    private void requestSyncExistingProjects(Map<Long, Project> projectsByServerId) {
        // For every local project also on the server, it compares the local last-modified date
        // with the server date. Positive means the local copy is newer and is pushed; negative
        // means the server's is newer and is pulled; zero does nothing. Example: local t5 against
        // server t3 gives a positive result, so the remote project is updated. The local date is
        // assumed non-null.
        List<Project> localProjects = projectItemsRepository.getAllProjects();
        for (Project local : localProjects) {
            if (projectsByServerId.containsKey(local.getServerId())) {
                Project remoteProject = projectsByServerId.get(local.getServerId());
                Date serverModifiedDate = remoteProject.getServerLastModifiedDate();
                int result = 0;

                if (serverModifiedDate != null) {
                    result = local.getLastModifiedDate().compareTo(serverModifiedDate);
                } else if (remoteProject.getServerId() > 0) {
                    // No server date: treat the project as unchanged.
                } else {
                    // Reached only when the server date is null and the server id is zero or
                    // negative.
                    throw new IllegalArgumentException("The impossible has happened. Could not determine state of project during synchronization");
                }
                if (result > 0) {
                    requestUpdateRemoteProjectFromLocal(local);
                } else if (result < 0) {
                    requestUpdateLocalProjectFromRemote(local, remoteProject, serverModifiedDate);

                }
            }

        }
    }

    /**
     * Overwrites the local row with the server copy. The copy takes the server date as its
     * modification date and the local row id, so the save below updates rather than inserts.
     * Surfaces are fetched separately and stored when they arrive. No syncCount step is taken
     * here.
     */
    private void requestUpdateLocalProjectFromRemote(final Project localProject, final Project remoteProject, final Date serverModifiedDate) {

        remoteProject.setLastModifiedDate(serverModifiedDate);
        remoteProject.setId(localProject.getId());

        surfaceSyncManager.getAllSurfacesForProject(localProject, new JsonSyncResponseHandler.SyncResultHandler<List<Surface>>() {
            @Override
            public void handleResult(List<Surface> surfaces) {
                // Maps server ids to local ids for stored surfaces that have already been
                // uploaded; surfaces without a server id are skipped.
                ImmutableMap.Builder<Long, Long> serverIdIdMapBuilder = ImmutableMap.builder();
                List<Surface> localSurfaces = surfaceItemsRepository.getAllSurfacesForProject(localProject);
                if (localSurfaces != null) {
                    for (Surface s : localSurfaces) {
                        if (s.getServerId() != null) {
                            serverIdIdMapBuilder.put(s.getServerId(), s.getId());
                        }
                    }
                }
                ImmutableMap<Long, Long> serverIdIdMap = serverIdIdMapBuilder.build();


                for (Surface s : surfaces) {
                    if (serverIdIdMap.containsKey(s.getServerId())) {
                        // A fetched surface already known locally takes its local id, so
                        // updateOrAddSurface updates that row instead of adding a duplicate.
                        s.setId(serverIdIdMap.get(s.getServerId()));
                    }
                    surfaceItemsRepository.updateOrAddSurface(s);
                }
            }

            @Override
            public void onError() {
                // On failure the saved project keeps the local modification date instead of the
                // server's.
                remoteProject.setLastModifiedDate(localProject.getLastModifiedDate());
                projectItemsRepository.updateOrAddProject(remoteProject);
            }
        });

        // Runs right away and does not wait for the surface request.
        projectItemsRepository.updateOrAddProject(remoteProject);
    }

    /**
     * Takes one step for the project update. Its success handler then adds one step per surface
     * update or upload and one per deleted surface. It releases its own step last, so the count
     * can't reach zero while those are outstanding.
     */
    private void requestUpdateRemoteProjectFromLocal(final Project localProject) {
        increaseSyncCount();
        updateProject(localProject, new JsonSyncResponseHandler.SyncResultHandler<Boolean>() {
            @Override
            public void handleResult(Boolean result) {
                // Any surface step that fails restores this earlier server date and saves the
                // project.
                final Date cachedOldServerLastModified = localProject.getServerLastModifiedDate();
                if (localProject.hasSurfaces()) {
                    for (final Surface s : localProject.getSurfaces()) {
                        // Surfaces with a server id exist remotely and are updated; the rest are
                        // uploaded.
                        if (s.getServerId() != null) {
                            increaseSyncCount();
                            surfaceSyncManager.updateSurface(s, new JsonSyncResponseHandler.SyncResultHandler<Boolean>() {
                                @Override
                                public void handleResult(Boolean result) {
                                    decreaseSyncCount();
                                }

                                @Override
                                public void onError() {
                                    localProject.setServerLastModifiedDate(cachedOldServerLastModified);
                                    projectItemsRepository.updateOrAddProject(localProject);
                                    decreaseSyncCount();
                                }
                            });
                        } else {
                            increaseSyncCount();
                            surfaceSyncManager.addSurface(s, new JsonSyncResponseHandler.SyncResultHandler<Surface>() {
                                @Override
                                public void handleResult(Surface newSurface) {
                                    // The returned surface takes the local project id and local
                                    // surface id, so addSurface stores it against the local rows.
                                    newSurface.setProjectId(localProject.getId());
                                    newSurface.setId(s.getId());
                                    surfaceItemsRepository.addSurface(newSurface);
                                    decreaseSyncCount();
                                }

                                @Override
                                public void onError() {
                                    localProject.setServerLastModifiedDate(cachedOldServerLastModified);
                                    projectItemsRepository.updateOrAddProject(localProject);
                                    decreaseSyncCount();
                                }
                            });
                        }
                    }
                }

                List<Surface> surfacesToDelete = surfaceItemsRepository.getAllDeletedSurfacesForProject(localProject);
                // Counts all deleted surfaces up front; example: three deleted surfaces add 3, and
                // three reported removals or errors take it back to where it was.
                syncCount += surfacesToDelete.size();

                surfaceSyncManager.removeSurfaces(surfacesToDelete, sessionManager.getUserId(), new JsonSyncResponseHandler.SyncResultHandler<Surface>() {
                    @Override
                    public void handleResult(Surface data) {
                        surfaceItemsRepository.removeSurfaceFromDB(data);
                        decreaseSyncCount();
                    }

                    @Override
                    public void onError() {
                        localProject.setServerLastModifiedDate(cachedOldServerLastModified);
                        projectItemsRepository.updateOrAddProject(localProject);
                        decreaseSyncCount();
                    }
                });

                // Copying the local date into the server date marks the project as in step with
                // the server.
                localProject.setServerLastModifiedDate(localProject.getLastModifiedDate());
                projectItemsRepository.updateOrAddProject(localProject);
                decreaseSyncCount();
            }

            @Override
            public void onError() {
                // Only releases the step; the project's dates are left untouched.
                decreaseSyncCount();
            }
        });
    }

    /**
     * Adds every server project not yet saved locally and then fetches its surfaces under one
     * counted step.
     */
    private void requestPullNewProjects(List<Project> serverProjects) {
        for (Project p : serverProjects) {
            if (!projectItemsRepository.isProjectSaved(p)) {
                projectItemsRepository.addProject(p);

                // A missing server date is filled from the project's own date. The push and
                // local-delete passes treat a null server date as never uploaded.
                if (p.getServerLastModifiedDate() == null) {
                    p.setServerLastModifiedDate(p.getLastModifiedDate());
                    projectItemsRepository.updateProject(p);
                }
                increaseSyncCount();
                surfaceSyncManager.getAllSurfacesForProject(p, new JsonSyncResponseHandler.SyncResultHandler<List<Surface>>() {
                    @Override
                    public void handleResult(List<Surface> data) {
                        if (data != null) {
                            for (Surface s : data) {
                                surfaceItemsRepository.addSurface(s);
                            }
                        }
                        decreaseSyncCount();
                    }

                    @Override
                    public void onError() {
                        decreaseSyncCount();
                    }
                });
            }
        }
    }

    /**
     * Uploads local projects that aren't among the fetched ones and have no server date, meaning
     * they were never uploaded.
     */
    private void requestPushNewProjects(Map<Long, Project> pulledProjects) {
        List<Project> localProjects = projectItemsRepository.getAllProjects();
        for (final Project p : localProjects) {
            if (!pulledProjects.containsKey(p.getServerId())) {
                if (p.getServerLastModifiedDate() == null) {
                    increaseSyncCount();
                    addProject(p, new JsonSyncResponseHandler.SyncResultHandler<Project>() {
                        @Override
                        public void handleResult(Project data) {
                            // The server result takes the local row id so updateProject writes
                            // over the local row.
                            data.setId(p.getId());
                            projectItemsRepository.updateProject(data);
                            if (data.getServerLastModifiedDate() == null) {
                                data.setServerLastModifiedDate(p.getLastModifiedDate());
                                projectItemsRepository.updateOrAddProject(data);
                            }
                            // Surfaces come from the local instance p. Each returned surface gets
                            // the local project id and surface id before being stored.
                            List<Surface> newSurfaces = p.getSurfaces();
                            for (final Surface s : newSurfaces) {
                                increaseSyncCount();
                                surfaceSyncManager.addSurface(s, new JsonSyncResponseHandler.SyncResultHandler<Surface>() {
                                    @Override
                                    public void handleResult(Surface data) {
                                        data.setProjectId(p.getId());
                                        data.setId(s.getId());
                                        surfaceItemsRepository.updateOrAddSurface(data);
                                        decreaseSyncCount();
                                    }

                                    @Override
                                    public void onError() {
                                        decreaseSyncCount();
                                    }
                                });
                            }

                            // Released after the surface steps are counted, so the count stays
                            // above zero until they finish.
                            decreaseSyncCount();
                        }

                        @Override
                        public void onError() {
                            decreaseSyncCount();
                        }

                    });
                }
            }
        }
    }

    /**
     * A local project missing from the server but holding a server date was uploaded before and is
     * gone remotely, so it and its surfaces are removed. Projects with a null server date are left
     * to the push pass.
     */
    private void requestDeleteProjectsFromLocal(Map<Long, Project> serverProjectMap) {
        List<Project> localProjects = projectItemsRepository.getAllProjects();
        for (Project p : localProjects) {
            if (!serverProjectMap.containsKey(p.getServerId())) {
                if (p.getServerLastModifiedDate() != null) {
                    // Project has been deleted on the server: remove its surfaces before the project itself
                    surfaceItemsRepository.removeSurfaces(p.getSurfaces());
                    projectItemsRepository.removeProject(p);
                }
            }
        }
    }

    /**
     * Handles projects marked for deletion locally. Never-uploaded ones are only dropped locally.
     * Uploaded ones are either restored, if the server changed them later, or removed on the
     * server.
     */
    private void requestDeleteProjectsFromRemote(Map<Long, Project> serverProjectMap) {
        List<Project> deletedProjects = projectItemsRepository.getAllDeletedProjects();
        for (final Project p : deletedProjects) {
            if (p.getServerLastModifiedDate() == null) {
                if (p.hasSurfaces()) {
                    surfaceItemsRepository.removeSurfaces(p.getSurfaces());
                }
                projectItemsRepository.removeProjectFromDB(p);
            }
            else {
                if (serverProjectMap.containsKey(p.getServerId())) {
                    Project serverProject = serverProjectMap.get(p.getServerId());
                    Date lastServerDate = serverProject.getServerLastModifiedDate();

                    // Remote project has been updated after the local change: keep it.
                    if (lastServerDate != null && p.getLastModifiedDate().compareTo(lastServerDate) < 0) {
                        p.setMarkedForDeletion(false);
                        projectItemsRepository.updateOrAddProject(p);
                    } else {
                        increaseSyncCount();
                        removeProject(p.getServerId(), new JsonSyncResponseHandler.SyncResultHandler<Boolean>() {
                            // removeProject can call back once per removed surface and then once
                            // more, so this flag makes the step release happen only once.
                            private boolean finished;

                            @Override
                            public void handleResult(Boolean data) {
                                // A false result while surfaces remain only reports one removed surface.
                                if (finished || (!data && !surfaceItemsRepository.getAllSurfacesForProject(p).isEmpty())) {
                                    return;
                                }
                                finished = true;
                                // Only a true result drops the local row; a final false leaves it
                                // marked for the next sync.
                                if (data) {
                                    projectItemsRepository.removeProjectFromDB(p);
                                }
                                decreaseSyncCount();
                            }

                            @Override
                            public void onError() {
                                // Ignores an error that arrives after the step was already
                                // released.
                                if (finished) {
                                    return;
                                }
                                finished = true;
                                decreaseSyncCount();
                            }
                        });
                    }
                } else {
                    // Already deleted from server.
                    projectItemsRepository.removeProjectFromDB(p);
                }
            }
        }
    }

    /**
     * Checks the main thread with Preconditions, which throws IllegalStateException otherwise.
     * Reaching zero reports success to syncCallBack and then starts a queued sync, if any.
     */
    protected void decreaseSyncCount() {
        Preconditions.checkState(Threading.isOnMainThread(), "Sync count can only be updated from the main thread");
        syncCount--;
        if (syncCount == 0) {
            syncCallBack.handleResult(null);
            if (queuedSyncCall != null) {
                performSynchronization(queuedSyncCall);
            }
        }
    }

    /**
     * Returns the count before the increment; example: 0 returns 0 and leaves 1.
     */
    protected int increaseSyncCount() {
        Preconditions.checkState(Threading.isOnMainThread(), "Sync count can only be updated from the main thread");
        return syncCount++;
    }

    /**
     * Posts the handler's parameters to the session's project URL. If the handler's alternate
     * error hook fires, it logs in again with saved credentials and posts once more on success. If
     * the login fails, it reports onError to the original result handler.
     */
    private <T> void makeCall(final ProjectJsonResponseHandler<T> handler) {
        // Resolved once, so the retry posts to the same URL.
        final String resolvedUrl = sessionManager.getProjectPaintSpecUrl();
        webClient.post(resolvedUrl, handler.getServiceParameters(), handler.wrapWithAlternateErrorHandling(new JsonSyncResponseHandler.ErrorHandler() {
            @Override
            public void onError(final JsonSyncResponseHandler.SyncResultHandler<?> originalResultHandler) {
                sessionManager.tryLoginWithSavedCredentials(new SessionHandler.SessionCallback() {
                    @Override
                    public void handleCallback(boolean success) {
                        if (success) {
                            // Retry call
                            webClient.post(resolvedUrl, handler.getServiceParameters(), handler);
                        } else {
                            originalResultHandler.onError();
                        }
                    }
                });
            }
        }));
    }
}
