/*
 * Supplies ProjectSyncManager instances to a Dagger object graph. attach asks the Linker for six
 * dependency bindings by key. getDependencies reports the three constructor arguments as
 * get-bindings and the three injected fields as members-injection bindings. get builds the object
 * through its constructor and then fills the fields through injectMembers. attach must run before
 * get or injectMembers, because the binding fields stay null until then.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.project.ProjectItemsRepository;
import com.norsazo.cooper.project.overview.SurfaceItemsRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding for {@link com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager}.
 * Implements MembersInjector so that its {@code @Inject}-annotated fields can be injected.
 */
public final class ProjectSyncManager$$InjectAdapter
  extends Binding<ProjectSyncManager> implements Provider<ProjectSyncManager>, MembersInjector<ProjectSyncManager> {
  private Binding<WebClient> webClientBinding;
  private Binding<SessionHandler> sessionManagerBinding;
  private Binding<Executor> mainThreadExecutorBinding;
  private Binding<SurfaceSyncManager> surfaceSyncManagerBinding;
  private Binding<SurfaceItemsRepository> surfaceItemsRepositoryBinding;
  private Binding<ProjectItemsRepository> projectItemsRepositoryBinding;

  public ProjectSyncManager$$InjectAdapter() {
    // Passes the provide key, the members key, true as the singleton flag (matching the @Singleton
    // on the class), and the class as the requirer.
    super("com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager", "members/com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager", true, ProjectSyncManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    webClientBinding = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", ProjectSyncManager.class, getClass().getClassLoader());
    sessionManagerBinding = (Binding<SessionHandler>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.SessionHandler", ProjectSyncManager.class, getClass().getClassLoader());
    // The key carries the Threading.MainThread qualifier, so the Executor bound under that
    // qualifier is used rather than an unqualified one.
    mainThreadExecutorBinding = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", ProjectSyncManager.class, getClass().getClassLoader());
    surfaceSyncManagerBinding = (Binding<SurfaceSyncManager>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.sync.SurfaceSyncManager", ProjectSyncManager.class, getClass().getClassLoader());
    surfaceItemsRepositoryBinding = (Binding<SurfaceItemsRepository>) linker.requestBinding("com.norsazo.cooper.project.overview.SurfaceItemsRepository", ProjectSyncManager.class, getClass().getClassLoader());
    projectItemsRepositoryBinding = (Binding<ProjectItemsRepository>) linker.requestBinding("com.norsazo.cooper.project.ProjectItemsRepository", ProjectSyncManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for bindings/providers at run time
   * according to their dependency graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(webClientBinding);
    getBindings.add(sessionManagerBinding);
    getBindings.add(mainThreadExecutorBinding);
    // Field dependencies go into the members-injection set, kept apart from the constructor
    // arguments above.
    injectMembersBindings.add(surfaceSyncManagerBinding);
    injectMembersBindings.add(surfaceItemsRepositoryBinding);
    injectMembersBindings.add(projectItemsRepositoryBinding);
  }

  @Override public ProjectSyncManager get() {
    // Arguments follow the constructor's order: web client, session handler, main-thread executor.
    ProjectSyncManager result = new ProjectSyncManager(webClientBinding.get(), sessionManagerBinding.get(), mainThreadExecutorBinding.get());
    // Fields are set only after construction, so the constructor can't use the three injected
    // collaborators.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ProjectSyncManager object) {
    object.surfaceSyncManager = surfaceSyncManagerBinding.get();
    object.surfaceItemsRepository = surfaceItemsRepositoryBinding.get();
    object.projectItemsRepository = projectItemsRepositoryBinding.get();
  }
}
