package com.norsazo.cooper.infrastructure;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that builds SharingService from the File bound under the name ExternalCacheDir.
 */
public final class SharingService$$InjectAdapter extends Binding<SharingService> implements Provider<SharingService> {
    private Binding<java.io.File> cacheDir;

    public SharingService$$InjectAdapter() {
        // The false flag marks this binding as not a singleton, so every get() builds a new
        // SharingService.
        super("com.norsazo.cooper.infrastructure.SharingService", "members/com.norsazo.cooper.infrastructure.SharingService", false, com.norsazo.cooper.infrastructure.SharingService.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The key has to match the @Named("ExternalCacheDir") qualifier on the constructor
        // parameter or linking fails.
        cacheDir = (Binding<java.io.File>)linker.requestBinding("@javax.inject.Named(value=ExternalCacheDir)/java.io.File", com.norsazo.cooper.infrastructure.SharingService.class, getClass().getClassLoader());
    }

    /**
     * Used internally to get a complete list of the statically injected
     * dependencies of the injected type in order to validate the object
     * graph at injector creation time.
     * <em>
     * It is an error to call this method before {@link #attach(Linker)}
     * has been called.
     * </em>
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(cacheDir);
    }

    /**
     * Returns a fully injected instance of this binding's type. Instances
     * should be created using their {@code @Inject}-annotated constructor,
     * if one is available
     * <em>
     * It is an error to call this method before {@link #attach(Linker)}
     * has been called.
     * </em>
     */
    @Override
    public SharingService get() {
        // Needs attach() to have run first, otherwise cacheDir is null.
        SharingService result = new SharingService(cacheDir.get());
        return result;
    }
}
