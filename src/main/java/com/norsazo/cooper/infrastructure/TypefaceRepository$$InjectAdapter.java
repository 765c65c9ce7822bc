package com.norsazo.cooper.infrastructure;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that builds TypefaceRepository from the bound AssetManager.
 */
public final class TypefaceRepository$$InjectAdapter extends Binding<TypefaceRepository> implements Provider<TypefaceRepository> {
    private Binding<android.content.res.AssetManager> assetManager;

    public TypefaceRepository$$InjectAdapter() {
        // The true flag marks this binding as a singleton, matching @Singleton on the class.
        super("com.norsazo.cooper.infrastructure.TypefaceRepository", "members/com.norsazo.cooper.infrastructure.TypefaceRepository", true, com.norsazo.cooper.infrastructure.TypefaceRepository.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Unqualified key: any AssetManager binding in the graph satisfies it.
        assetManager = (Binding<android.content.res.AssetManager>)linker.requestBinding("android.content.res.AssetManager", com.norsazo.cooper.infrastructure.TypefaceRepository.class, getClass().getClassLoader());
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
        getBindings.add(assetManager);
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
    public TypefaceRepository get() {
        // Needs attach() to have run first so assetManager is set.
        TypefaceRepository result = new TypefaceRepository(assetManager.get());
        return result;
    }
}
