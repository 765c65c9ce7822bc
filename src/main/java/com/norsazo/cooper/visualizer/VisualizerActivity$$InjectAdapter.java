/*
 * Lets Dagger fill the injected fields of VisualizerActivity. attach resolves one binding per
 * dependency through the Linker, and getDependencies reports those bindings so the graph can be
 * checked. injectMembers copies each binding's value into the activity, then hands the same object
 * to the BaseActivity members binding. attach must run before get or injectMembers, because the
 * binding fields stay null until then.
 */
package com.norsazo.cooper.visualizer;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for injecting members of {@link com.norsazo.cooper.visualizer.VisualizerActivity}
 *
 */
public final class VisualizerActivity$$InjectAdapter extends Binding<VisualizerActivity> implements Provider<VisualizerActivity>, MembersInjector<VisualizerActivity> {

    /**
     * Each field holds the resolved binding for one injected dependency, and all of them are null
     * until attach runs.
     */
    private Binding<ColourDataRepository> colourRepo ;
    private Binding<DataLocalization> dataLocalization ;
    private Binding<InterfaceStyle> interfaceStyle ;
    private Binding<SavedItemsRepository> savedItemsRepo ;
    private Binding<Bus> bus ;
    /**
     * Injects the fields declared on BaseActivity. It is keyed with the members/ prefix rather
     * than a provide key.
     */
    private Binding<BaseActivity> supertype ;
        /**
         * Creates a new Binding to inject dependencies into VisualizerActivity members.
         */
	    public VisualizerActivity$$InjectAdapter() {
            // Registers both the provide key and the members key for VisualizerActivity. The false
            // flag marks the binding as not a singleton, so every get call builds a new instance.
            super(
              "com.norsazo.cooper.visualizer.VisualizerActivity",
              "members/com.norsazo.cooper.visualizer.VisualizerActivity",
              false,
              VisualizerActivity.class);
        }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
	@SuppressWarnings("unchecked")
	@Override
        public void attach(Linker linker) {
            // Each dependency is looked up by its fully qualified class name, with
            // VisualizerActivity recorded as the class that requires it.
            dataLocalization = (Binding<DataLocalization>)linker.requestBinding(  "com.norsazo.cooper.base.DataLocalization",  VisualizerActivity.class, getClass().getClassLoader());
            colourRepo = (Binding<ColourDataRepository>)linker.requestBinding(  "com.norsazo.colour.ColourDataRepository",  VisualizerActivity.class, getClass().getClassLoader());
            interfaceStyle = (Binding<InterfaceStyle>)linker.requestBinding(  "com.norsazo.cooper.InterfaceStyle",  VisualizerActivity.class, getClass().getClassLoader());
            savedItemsRepo = (Binding<SavedItemsRepository>)linker.requestBinding(  "com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository",  VisualizerActivity.class, getClass().getClassLoader());
            bus = (Binding<Bus>)linker.requestBinding(  "com.squareup.otto.Bus",  VisualizerActivity.class, getClass().getClassLoader());
            // Only this lookup uses a members key, so it resolves to field injection into
            // BaseActivity rather than to a provider of one.
            supertype = (Binding<BaseActivity>)linker.requestBinding(  "members/com.norsazo.cooper.base.BaseActivity",  VisualizerActivity.class, getClass().getClassLoader(), false, true);
            }

    /**
     * Used internally to collect dependencies for entry points and injected
     * members.
     */
	@Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // All six bindings go into the members set and none into the get set. The activity is
            // built with its no-argument constructor and needs them only for field injection.
            injectMembersBindings.add(dataLocalization);
            injectMembersBindings.add(colourRepo);
            injectMembersBindings.add(interfaceStyle);
            injectMembersBindings.add(savedItemsRepo);
            injectMembersBindings.add(bus);
            injectMembersBindings.add(supertype);
            }

    @Override
        public VisualizerActivity get() {
    				// Builds through the public no-argument constructor and then injects, so the
    				// returned activity has every field set.
    				VisualizerActivity result = new VisualizerActivity();
            injectMembers(result);
            return result;
    }

        /**
         * Injects any member fields annotated with @Inject
         */
	@Override	
        public void injectMembers(VisualizerActivity object) {
            object.dataLocalization = dataLocalization.get();
            object.colourRepo = colourRepo.get();
            object.interfaceStyle = interfaceStyle.get();
            object.savedItemsRepo = savedItemsRepo.get();
            object.bus = bus.get();
            // The subclass fields are set first and the base-class fields second, both on the same
            // object.
            supertype.injectMembers(object);
        }

    }
