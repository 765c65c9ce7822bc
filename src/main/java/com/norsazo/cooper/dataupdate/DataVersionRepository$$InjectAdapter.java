/*
 * Dagger binding that builds DataVersionRepository from the SharedPreferences bound under the name
 * DataVersions. attach resolves that dependency through the linker, and getDependencies reports it
 * for graph validation. get builds a new repository from the resolved preferences each time it is
 * called, so attach must run before get.
 */
package com.norsazo.cooper.dataupdate;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link DataVersionRepository}.
 */
public final class DataVersionRepository$$InjectAdapter
        extends Binding<DataVersionRepository>
        implements Provider<DataVersionRepository> {
    private Binding<SharedPreferences> preferences;

    public DataVersionRepository$$InjectAdapter() {
        super(
                "com.norsazo.cooper.dataupdate.DataVersionRepository",
                "members/com.norsazo.cooper.dataupdate.DataVersionRepository",
                false,
                DataVersionRepository.class
        );
    }

    @Override
    public void attach(Linker linker) {
        // The key is the preferences type qualified by the Named annotation, matching the
        // qualifier on the constructor parameter.
        preferences = (Binding<SharedPreferences>) linker.requestBinding(
                "@javax.inject.Named(value=DataVersions)/android.content.SharedPreferences",
                DataVersionRepository.class,
                getClass().getClassLoader()
        );
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(preferences);
    }

    @Override
    public DataVersionRepository get() {
        DataVersionRepository result = new DataVersionRepository(preferences.get());
        return result;
    }
}
