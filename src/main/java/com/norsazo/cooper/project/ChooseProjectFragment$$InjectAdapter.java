/*
 * Supplies ChooseProjectFragment instances to a Dagger 1 object graph and fills their injected
 * fields. The linker first calls attach, which requests one binding for each injected field and
 * one for BaseFragment's members. getDependencies then reports all of these as members-injection
 * dependencies. get builds a fragment with its no-arg constructor and hands it to injectMembers.
 * That method copies each binding's value into the fragment's package-visible fields and then lets
 * the BaseFragment binding fill the inherited ones. attach must run before get or injectMembers,
 * because every binding field is null until it does.
 */
package com.norsazo.cooper.project;

import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ChooseProjectFragment$$InjectAdapter extends Binding<ChooseProjectFragment>
        implements Provider<ChooseProjectFragment>, MembersInjector<ChooseProjectFragment>
{
    private Binding<ProjectItemsRepository> projectItemsRepository;
    private Binding<DataLocalization> dataLocalization;
    private Binding<Executor> mtExecutor;
    private Binding<WebClient> webClient;
    private Binding<ProjectSyncManager> projectSyncManager;
    private Binding<SessionHandler> sessionManager;
    private Binding<BaseFragment> supertype;

    public ChooseProjectFragment$$InjectAdapter()
    {
        // The first key provides the fragment and the second injects the members of an existing
        // one; false means this binding is not a singleton.
        super("com.norsazo.cooper.project.ChooseProjectFragment", "members/com.norsazo.cooper.project.ChooseProjectFragment", false, ChooseProjectFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        projectItemsRepository = (Binding<ProjectItemsRepository>)linker
            .requestBinding("com.norsazo.cooper.project.ProjectItemsRepository", ChooseProjectFragment.class,
                getClass().getClassLoader());
        dataLocalization = (Binding<DataLocalization>)linker
            .requestBinding("com.norsazo.cooper.base.DataLocalization", ChooseProjectFragment.class,
                getClass().getClassLoader());
        // The key is prefixed with the MainThread qualifier, so the linker resolves the executor
        // bound under that qualifier rather than a plain Executor binding.
        mtExecutor = (Binding<Executor>)linker
            .requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent"
                + ".Executor", ChooseProjectFragment.class, getClass().getClassLoader());
        webClient = (Binding<WebClient>)linker
            .requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient",
                ChooseProjectFragment.class, getClass().getClassLoader());
        projectSyncManager = (Binding<ProjectSyncManager>)linker
            .requestBinding("com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager",
                ChooseProjectFragment.class, getClass().getClassLoader());
        sessionManager = (Binding<SessionHandler>)linker
            .requestBinding("com.norsazo.cooper.infrastructure.network.SessionHandler",
                ChooseProjectFragment.class, getClass().getClassLoader());
        // The members/ key asks only for BaseFragment's member injector, not for a way to build
        // one. With mustHaveInjections false, BaseFragment is not required to declare injected
        // fields of its own.
        supertype = (Binding<BaseFragment>)linker
            .requestBinding("members/com.norsazo.cooper.base.BaseFragment",
                ChooseProjectFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every binding goes into the members set and none into getBindings, because construction
        // uses the no-arg constructor and needs no injected arguments.
        injectMembersBindings.add(projectItemsRepository);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(mtExecutor);
        injectMembersBindings.add(webClient);
        injectMembersBindings.add(projectSyncManager);
        injectMembersBindings.add(sessionManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ChooseProjectFragment get()
    {
        ChooseProjectFragment result = new ChooseProjectFragment();
        // The fragment is returned only after its members are filled, so callers of get never see
        // null injected fields.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ChooseProjectFragment object)
    {
        object.projectItemsRepository = projectItemsRepository.get();
        object.dataLocalization = dataLocalization.get();
        object.mtExecutor = mtExecutor.get();
        object.webClient = webClient.get();
        object.projectSyncManager = projectSyncManager.get();
        object.sessionManager = sessionManager.get();
        // Inherited fields are filled after this class's own fields, through the binding obtained
        // in attach.
        supertype.injectMembers(object);
    }
}
