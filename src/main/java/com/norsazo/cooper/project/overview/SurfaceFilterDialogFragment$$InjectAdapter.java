/*
 * Creates SurfaceFilterDialogFragment instances for Dagger and fills their injected repository
 * field. attach must run first: it asks the Linker for the repository binding and for the members
 * binding of BaseDialogFragment. getDependencies then reports both so they are linked as well. get
 * builds a fragment with its no-argument constructor and passes it to injectMembers, which sets
 * the repository and then lets the BaseDialogFragment binding inject the inherited fields.
 */
package com.norsazo.cooper.project.overview;

import com.norsazo.cooper.base.BaseDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for SurfaceFilterDialogFragment
 */
public final class SurfaceFilterDialogFragment$$InjectAdapter
        extends Binding<SurfaceFilterDialogFragment>
        implements Provider<SurfaceFilterDialogFragment>,
        MembersInjector<SurfaceFilterDialogFragment> {
        private Binding<SurfaceItemsRepository> surfaceItemsRepository;
        private Binding<BaseDialogFragment> supertype;

public SurfaceFilterDialogFragment$$InjectAdapter() {
        // The first key names the provided type and the second its members-injection form. false
        // marks the binding as not a singleton, so each get returns a new fragment.
        super("com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment", "members/com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment", false, com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment.class);
        }

@Override
public void attach(Linker linker) {
         surfaceItemsRepository = (Binding<SurfaceItemsRepository>) linker.requestBinding("com.norsazo.cooper.project.overview.SurfaceItemsRepository", com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment.class, getClass().getClassLoader());
         supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseDialogFragment", com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment.class, getClass().getClassLoader(), false, true);
        }

@Override
public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(surfaceItemsRepository);
        injectMembersBindings.add(supertype);
        }

@Override
public SurfaceFilterDialogFragment get() {
        com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment result = new com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment();
        injectMembers(result);
        return result;
        }

@Override
public void injectMembers(SurfaceFilterDialogFragment object) {
        object.surfaceItemsRepository = surfaceItemsRepository.get();
        supertype.injectMembers(object);
        }

        }
