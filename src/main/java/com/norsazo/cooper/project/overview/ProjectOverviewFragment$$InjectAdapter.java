/*
 * Supplies ProjectOverviewFragment instances to a Dagger 1 object graph and fills their injected
 * fields. The linker first calls attach, which looks up one binding per dependency by its string
 * key. getDependencies then reports those bindings so the graph can link them. get and
 * injectMembers can only run after attach, because the binding fields stay null until then. get
 * builds a fragment with its no-argument constructor and hands it to injectMembers, which copies
 * each dependency into the fragment's fields and lets the BaseGridFragment binding fill the
 * superclass fields last.
 */
package com.norsazo.cooper.project.overview;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.cooper.base.BaseGridFragment;
import com.norsazo.cooper.infrastructure.ProductMappingRepository;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager;
import com.norsazo.cooper.infrastructure.network.sync.SurfaceSyncManager;
import com.norsazo.cooper.project.ProjectItemsRepository;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Members injector for {@link ProjectOverviewFragment}.
 */
public final class ProjectOverviewFragment$$InjectAdapter extends Binding<ProjectOverviewFragment>
        implements Provider<ProjectOverviewFragment>, MembersInjector<ProjectOverviewFragment> {
    /**
     * Each field holds the binding for one injected field of the fragment and is set in attach;
     * supertype stands for the fields declared by BaseGridFragment.
     */
    private Binding<ProjectItemsRepository> projectItemsRepository;
    private Binding<SurfaceItemsRepository> surfaceItemsRepository;
    private Binding<Executor> mainThreadExecutor;
    private Binding<ProductRepository> productRepo;
    private Binding<WebClient> webClient;
    private Binding<ProductFiltersRepository> wizardFilterRepo;
    private Binding<ProductMappingRepository> productMappingRepo;
    private Binding<ProjectSyncManager> projectSyncManager;
    private Binding<SurfaceSyncManager> surfaceSyncManager;
    private Binding<SessionHandler> sessionManager;
    private Binding<BaseGridFragment> supertype;

    public ProjectOverviewFragment$$InjectAdapter() {
        // The first key is used when a whole fragment must be provided, the second, with the
        // members/ prefix, when an existing fragment is injected; false marks the binding as not a
        // singleton, so every get returns a new fragment.
        super("com.norsazo.cooper.project.overview.ProjectOverviewFragment", "members/com.norsazo.cooper.project.overview.ProjectOverviewFragment", false, ProjectOverviewFragment.class);
    }

    /**
     * {@inheritDoc}
     *
     * @throws NullPointerException if {@code linker} is null
     */
    @Override
    public void attach(Linker linker) {
        projectItemsRepository = (Binding<ProjectItemsRepository>) linker.requestBinding("com.norsazo.cooper.project.ProjectItemsRepository", ProjectOverviewFragment.class, getClass().getClassLoader());
        surfaceItemsRepository = (Binding<SurfaceItemsRepository>) linker.requestBinding("com.norsazo.cooper.project.overview.SurfaceItemsRepository", ProjectOverviewFragment.class, getClass().getClassLoader());
        // Keys for qualified dependencies put the qualifier annotation before the type, so this
        // key and the wizard filter key must match the @Threading.MainThread and
        // @ProductFilters.SurfaceWizard annotations on the fragment's fields, or the lookup
        // targets another binding.
        mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", ProjectOverviewFragment.class, getClass().getClassLoader());
        productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ProjectOverviewFragment.class, getClass().getClassLoader());
        webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", ProjectOverviewFragment.class, getClass().getClassLoader());
        wizardFilterRepo = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$SurfaceWizard()/com.norsazo.base.ProductFiltersRepository", ProjectOverviewFragment.class, getClass().getClassLoader());
        productMappingRepo = (Binding<ProductMappingRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.ProductMappingRepository", ProjectOverviewFragment.class, getClass().getClassLoader());
        projectSyncManager = (Binding<ProjectSyncManager>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager", ProjectOverviewFragment.class, getClass().getClassLoader());
        surfaceSyncManager = (Binding<SurfaceSyncManager>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.sync.SurfaceSyncManager", ProjectOverviewFragment.class, getClass().getClassLoader());
        sessionManager = (Binding<SessionHandler>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.SessionHandler", ProjectOverviewFragment.class, getClass().getClassLoader());
        // The superclass is requested by its members key, so only BaseGridFragment's field
        // injection is reused and no BaseGridFragment is constructed.
        supertype = (Binding<BaseGridFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseGridFragment", ProjectOverviewFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members set and none into the get set, because the fragment
        // is created by a plain constructor that needs no dependencies.
        injectMembersBindings.add(projectItemsRepository);
        injectMembersBindings.add(surfaceItemsRepository);
        injectMembersBindings.add(mainThreadExecutor);
        injectMembersBindings.add(productRepo);
        injectMembersBindings.add(webClient);
        injectMembersBindings.add(wizardFilterRepo);
        injectMembersBindings.add(productMappingRepo);
        injectMembersBindings.add(projectSyncManager);
        injectMembersBindings.add(surfaceSyncManager);
        injectMembersBindings.add(sessionManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ProjectOverviewFragment get() {
        // Creation needs nothing beyond attach: the fragment is made directly and then injected
        // like any instance passed in from outside.
        ProjectOverviewFragment result = new ProjectOverviewFragment();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @throws NullPointerException if {@code object} is null
     */
    @Override
    public void injectMembers(ProjectOverviewFragment object) {
        // The fragment's own fields are filled first and the superclass fields last. The
        // assignments reach the fragment's package-visible fields, so this class must stay in the
        // fragment's package. Each get on a binding may create a new dependency, depending on how
        // that dependency is bound.
        object.projectItemsRepository = projectItemsRepository.get();
        object.surfaceItemsRepository = surfaceItemsRepository.get();
        object.mainThreadExecutor = mainThreadExecutor.get();
        object.productRepo = productRepo.get();
        object.webClient = webClient.get();
        object.wizardFilterRepo = wizardFilterRepo.get();
        object.productMappingRepo = productMappingRepo.get();
        object.projectSyncManager = projectSyncManager.get();
        object.surfaceSyncManager = surfaceSyncManager.get();
        object.sessionManager = sessionManager.get();
        supertype.injectMembers(object);
    }
}
