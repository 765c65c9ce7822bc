/*
 * Injects the event bus and the base activity's fields into the photo picker activity through
 * Dagger's `Binding` API. `attach` resolves both bindings. `injectMembers` sets this class's field
 * and then delegates to the superclass binding. `get` builds an instance with the no-argument
 * constructor and runs the same injection.
 */
package com.norsazo.cooper.infrastructure;

import com.norsazo.cooper.base.BaseActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Members adapter for {@link PhotoAcquirerActivity}
 */
public final class PhotoAcquirerActivity$$InjectAdapter extends Binding<PhotoAcquirerActivity> implements Provider<PhotoAcquirerActivity>, MembersInjector<PhotoAcquirerActivity> {
    private Binding<Bus> bus;
    private Binding<BaseActivity> supertype;

    public PhotoAcquirerActivity$$InjectAdapter() {
        super("com.norsazo.cooper.infrastructure.PhotoAcquirerActivity", "members/com.norsazo.cooper.infrastructure.PhotoAcquirerActivity", false, PhotoAcquirerActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PhotoAcquirerActivity.class, getClass().getClassLoader());
        // BaseActivity is requested by its `members/` key, so only its field injection is run on
        // the existing object and nothing new is constructed. The two trailing flags are passed
        // only for this lookup.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", PhotoAcquirerActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies go into `injectMembersBindings` because they are used only when
        // injecting fields, not when constructing.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PhotoAcquirerActivity get() {
        PhotoAcquirerActivity result = new PhotoAcquirerActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PhotoAcquirerActivity object) {
        // This class's own field is set first. The `supertype` call then fills fields declared on
        // BaseActivity, so both levels of the hierarchy are populated.
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
