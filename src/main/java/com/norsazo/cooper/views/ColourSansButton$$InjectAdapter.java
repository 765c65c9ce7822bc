package com.norsazo.cooper.views;

import com.norsazo.cooper.infrastructure.TypefaceRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * An adapter that sets injected members on {@link ColourSansButton}.
 */
public final class ColourSansButton$$InjectAdapter extends Binding<ColourSansButton> implements MembersInjector<ColourSansButton> {
    /**
     * Resolved in attach; read each time members are injected.
     */
    private Binding<TypefaceRepository> typefaceRepository;

    public ColourSansButton$$InjectAdapter() {
        // The key prefix marks this as a members-only binding; false means it is not a singleton.
        super(null, "members/com.norsazo.cooper.views.ColourSansButton", false, ColourSansButton.class);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Note: This method will be called by Dagger. It should not be called directly.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The key is the fully qualified type name, so renaming or moving TypefaceRepository needs
        // this string updated.
        typefaceRepository = (Binding<TypefaceRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.TypefaceRepository", ColourSansButton.class,
                getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     *
     * <p>Note: This method will be called by Dagger. It should not be called directly.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed as a members dependency so the linker resolves it before injection.
        injectMembersBindings.add(typefaceRepository);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Note: This method will be called by Dagger. It should not be called directly.
     */
    @Override
    public void injectMembers(ColourSansButton object) {
        object.typefaceRepository = typefaceRepository.get();
    }
}
