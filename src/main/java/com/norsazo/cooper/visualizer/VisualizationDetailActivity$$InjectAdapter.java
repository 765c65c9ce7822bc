/*
 * Builds and fills VisualizationDetailActivity instances for Dagger's object graph. attach must
 * run first, because it asks the Linker for one binding per injected field plus a members binding
 * for BaseActivity. getDependencies then reports all of them as members-injection dependencies.
 * injectMembers copies each binding's value into the matching activity field and then lets the
 * BaseActivity binding fill the inherited fields. get pairs the no-arg constructor with that
 * injection.
 */
package com.norsazo.cooper.visualizer;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.SharingService;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.ShoppingBasket;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for constructing instances of VisualizationDetailActivity.
 */
public final class VisualizationDetailActivity$$InjectAdapter extends Binding<VisualizationDetailActivity> implements Provider<VisualizationDetailActivity>, MembersInjector<VisualizationDetailActivity> {
    /**
     * Each field holds the binding for one injected activity field; all stay null until attach
     * runs, so calling get or injectMembers earlier would throw NullPointerException.
     */
    private Binding<InterfaceStyle> interfaceStyle;
    private Binding<DataLocalization> dataLocalization;
    private Binding<ColourDataRepository> colourRepo;
    private Binding<SavedItemsRepository> savedItemsRepo;
    private Binding<SharingService> sharingService;
    private Binding<ShoppingBasket> shoppingBasket;
    /**
     * Requested under the "members/" key, so it is only used to inject BaseActivity's inherited
     * fields, never to provide an instance.
     */
    private Binding<BaseActivity> supertype;

    public VisualizationDetailActivity$$InjectAdapter() {
        // The first key serves provision and the second serves members injection; false marks the
        // binding as not a singleton, so every get builds a fresh activity.
        super("com.norsazo.cooper.visualizer.VisualizationDetailActivity", "members/com.norsazo.cooper.visualizer.VisualizationDetailActivity", false, VisualizationDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        interfaceStyle = (Binding<InterfaceStyle>) linker.requestBinding("com.norsazo.cooper.InterfaceStyle", VisualizationDetailActivity.class, getClass().getClassLoader());
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", VisualizationDetailActivity.class, getClass().getClassLoader());
        colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", VisualizationDetailActivity.class, getClass().getClassLoader());
        savedItemsRepo = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", VisualizationDetailActivity.class, getClass().getClassLoader());
        sharingService = (Binding<SharingService>) linker.requestBinding("com.norsazo.cooper.infrastructure.SharingService", VisualizationDetailActivity.class, getClass().getClassLoader());
        shoppingBasket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", VisualizationDetailActivity.class, getClass().getClassLoader());
        // The extra false and true arguments let this request succeed even when BaseActivity has
        // no injectable members of its own.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", VisualizationDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members-injection set and none into getBindings, because the
        // activity is built with a plain constructor and gets all its dependencies through fields.
        injectMembersBindings.add(interfaceStyle);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(colourRepo);
        injectMembersBindings.add(savedItemsRepo);
        injectMembersBindings.add(sharingService);
        injectMembersBindings.add(shoppingBasket);
        injectMembersBindings.add(supertype);
    }

    @Override
    public VisualizationDetailActivity get() {
        VisualizationDetailActivity result = new VisualizationDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(VisualizationDetailActivity object) {
        object.interfaceStyle = interfaceStyle.get();
        object.dataLocalization = dataLocalization.get();
        object.colourRepo = colourRepo.get();
        object.savedItemsRepo = savedItemsRepo.get();
        object.sharingService = sharingService.get();
        object.shoppingBasket = shoppingBasket.get();
        // The inherited fields are filled last, after this class's six fields have been set.
        supertype.injectMembers(object);
    }

}
