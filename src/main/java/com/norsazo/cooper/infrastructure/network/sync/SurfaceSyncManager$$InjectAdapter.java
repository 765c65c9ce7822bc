/*
 * Supplies SurfaceSyncManager instances to the dependency graph. attach looks up four bindings by
 * key, getDependencies reports three of them as constructor dependencies and the repository as a
 * field dependency, and get builds the manager through its constructor and then fills the
 * repository field. attach has to run before get or injectMembers, or the binding fields are still
 * null.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.project.ProjectItemsRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding for {@link SurfaceSyncManager}'s injected constructor and members.
 *
 */
public final class SurfaceSyncManager$$InjectAdapter extends Binding<SurfaceSyncManager> implements Provider<SurfaceSyncManager>, MembersInjector<SurfaceSyncManager> {
  private Binding<WebClient> webClient;
  private Binding<SessionHandler> sessionManager;
  private Binding<Executor> mainThreadExecutor;
  private Binding<ProjectItemsRepository> projectItemsRepo;

  public SurfaceSyncManager$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching the class's @Singleton
    // annotation.
    super("com.norsazo.cooper.infrastructure.network.sync.SurfaceSyncManager", "members/com.norsazo.cooper.infrastructure.network.sync.SurfaceSyncManager", true, SurfaceSyncManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", SurfaceSyncManager.class, getClass().getClassLoader());
    sessionManager = (Binding<SessionHandler>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.SessionHandler", SurfaceSyncManager.class, getClass().getClassLoader());
    // The key carries the MainThread qualifier, so only the executor bound under that qualifier is
    // supplied, not any Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", SurfaceSyncManager.class, getClass().getClassLoader());
    projectItemsRepo = (Binding<ProjectItemsRepository>) linker.requestBinding("com.norsazo.cooper.project.ProjectItemsRepository", SurfaceSyncManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings from linked bindings/providers
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(webClient);
    getBindings.add(sessionManager);
    getBindings.add(mainThreadExecutor);
    // The repository is listed as a members dependency because it is set on the field after
    // construction, not passed to the constructor.
    injectMembersBindings.add(projectItemsRepo);
  }

  @Override
  public SurfaceSyncManager get() {
    SurfaceSyncManager result = new SurfaceSyncManager(webClient.get(), sessionManager.get(), mainThreadExecutor.get());
    // Without this step projectItemsRepo stays null, and addSurface or updateSurface would fail
    // when they look up the project.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SurfaceSyncManager object) {
    // The field is package-private, so it can be assigned directly from here.
    object.projectItemsRepo = projectItemsRepo.get();
  }
}
