/*
 * Dagger binding for DeliveryDetailsFragment. attach resolves the Bus binding and the BaseFragment
 * members binding through the linker, and getDependencies reports both as members-injection
 * dependencies. get builds a fragment with its no-arg constructor and fills it through
 * injectMembers. attach must run before get or injectMembers, because both read the bindings it
 * sets.
 */
package com.norsazo.cooper.ordertesters;

import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeliveryDetailsFragment$$InjectAdapter extends Binding<DeliveryDetailsFragment> implements Provider<DeliveryDetailsFragment>, MembersInjector<DeliveryDetailsFragment> {
    private Binding<Bus> bus;
    private Binding<BaseFragment> supertype;

    public DeliveryDetailsFragment$$InjectAdapter() {
        // The false flag marks the binding as non-singleton, so each get call constructs a new
        // fragment.
        super("com.norsazo.cooper.ordertesters.DeliveryDetailsFragment", "members/com.norsazo.cooper.ordertesters.DeliveryDetailsFragment", false, DeliveryDetailsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DeliveryDetailsFragment.class, getClass().getClassLoader());
        // The members/ key asks for BaseFragment's member injector rather than a provider, so
        // inherited injected fields can be filled too.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", DeliveryDetailsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DeliveryDetailsFragment get() {
        DeliveryDetailsFragment result = new DeliveryDetailsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DeliveryDetailsFragment object) {
        object.bus = bus.get();
        // The subclass field is assigned first, then the supertype binding fills the fields
        // declared on BaseFragment.
        supertype.injectMembers(object);
    }
}
