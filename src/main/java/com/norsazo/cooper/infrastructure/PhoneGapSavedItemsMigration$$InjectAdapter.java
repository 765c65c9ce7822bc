/*
 * Wires up the saved-items migration object from the dependency graph, using the Dagger `Binding`
 * and `Linker` API. `attach` resolves one binding per constructor argument, `getDependencies`
 * reports them, and `get` reads each one and calls the constructor. `attach` must run before
 * `get`, or every binding field is still null.
 */
package com.norsazo.cooper.infrastructure;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.ImmutableMap;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.io.File;
import java.util.Set;

import javax.inject.Provider;

/**
 * Binding adapter for {@link PhoneGapSavedItemsMigration}
 */
public final class PhoneGapSavedItemsMigration$$InjectAdapter extends Binding<PhoneGapSavedItemsMigration> implements Provider<PhoneGapSavedItemsMigration> {
    private Binding<String> packageName;
    private Binding<File> database;
    private Binding<SavedItemsRepository> savedItems;
    private Binding<ColourDataRepository> colourRepository;
    private Binding<ProductRepository> productRepository;
    private Binding<ImmutableMap<String, String>> productCodeMap;

    /**
     * The first key is the one used to provide instances and the second is the members-injection
     * key. `false` means the binding is not a singleton, so every `get` builds a new migration
     * object.
     */
    public PhoneGapSavedItemsMigration$$InjectAdapter() {
        super("com.norsazo.cooper.infrastructure.PhoneGapSavedItemsMigration", "members/com.norsazo.cooper.infrastructure.PhoneGapSavedItemsMigration", false, PhoneGapSavedItemsMigration.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Keys that carry `@javax.inject.Named(value=...)` only match providers with the same
        // qualifier. Plain `String`, `File` or `ImmutableMap` bindings will not satisfy them.
        packageName = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=PackageName)/java.lang.String", PhoneGapSavedItemsMigration.class, getClass().getClassLoader());
        database = (Binding<File>) linker.requestBinding("@javax.inject.Named(value=LegacySavedItemsDatabase)/java.io.File", PhoneGapSavedItemsMigration.class, getClass().getClassLoader());
        savedItems = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", PhoneGapSavedItemsMigration.class, getClass().getClassLoader());
        colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", PhoneGapSavedItemsMigration.class, getClass().getClassLoader());
        productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", PhoneGapSavedItemsMigration.class, getClass().getClassLoader());
        productCodeMap = (Binding<ImmutableMap<String, String>>) linker.requestBinding("@javax.inject.Named(value=productCodeMap)/com.google.common.collect.ImmutableMap<java.lang.String, java.lang.String>", PhoneGapSavedItemsMigration.class, getClass().getClassLoader());
    }

    /**
     * Every dependency is added to `getBindings` and none to `injectMembersBindings`. The
     * migration class receives everything through its constructor and has no injected fields.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(packageName);
        getBindings.add(database);
        getBindings.add(savedItems);
        getBindings.add(colourRepository);
        getBindings.add(productRepository);
        getBindings.add(productCodeMap);
    }

    @Override
    public PhoneGapSavedItemsMigration get() {
        // The argument order must match the constructor's parameter order exactly. Swapping
        // `packageName` and another `String`-typed binding would still compile but would hand the
        // wrong value to the constructor.
        PhoneGapSavedItemsMigration result = new PhoneGapSavedItemsMigration(packageName.get(), database.get(), savedItems.get(), colourRepository.get(), productRepository.get(), productCodeMap.get());
        return result;
    }

}
