/*
 * Dagger binding that constructs ColourPickerHelper through its constructor. attach looks up the
 * product repository, the colour data repository, a Lazy wrapper for the collections repository
 * and Analytics. get then passes their values to the constructor in that order, creating a new
 * helper on every call. No field or base class injection happens here, so there is no members
 * step.
 */
package com.norsazo.cooper.product;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.product.ProductRepository;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding {@link dagger.internal.Binding} implementation for {@link com.norsazo.cooper.product.ColourPickerHelper}.
 * <p/>
 * Note: This class was auto-generated - any changes may be lost.
 */
public final class ColourPickerHelper$$InjectAdapter extends Binding<ColourPickerHelper> implements Provider<ColourPickerHelper> {
    private Binding<ProductRepository> productRepository;
    private Binding<ColourDataRepository> colourRepository;
    /**
     * Holds a binding for the Lazy wrapper, so the collections repository itself is not created
     * until the helper calls get on the Lazy.
     */
    private Binding<Lazy<CollectionsRepository>> collectionsRepository;
    private Binding<Analytics> analytics;

    public ColourPickerHelper$$InjectAdapter() {
        super("com.norsazo.cooper.product.ColourPickerHelper", "members/com.norsazo.cooper.product.ColourPickerHelper", false, ColourPickerHelper.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ColourPickerHelper.class, getClass().getClassLoader());
        colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourPickerHelper.class, getClass().getClassLoader());
        collectionsRepository = (Binding<Lazy<CollectionsRepository>>) linker.requestBinding("dagger.Lazy<com.norsazo.colour.collection.CollectionsRepository>", ColourPickerHelper.class, getClass().getClassLoader());
        analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", ColourPickerHelper.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into getBindings because they are constructor arguments needed by get;
        // nothing is added to the members set.
        getBindings.add(productRepository);
        getBindings.add(colourRepository);
        getBindings.add(collectionsRepository);
        getBindings.add(analytics);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ColourPickerHelper get() {
        // attach must have run before this, or these binding fields are null.
        ColourPickerHelper result = new ColourPickerHelper(productRepository.get(), colourRepository.get(), collectionsRepository.get(), analytics.get());
        return result;
    }

}
