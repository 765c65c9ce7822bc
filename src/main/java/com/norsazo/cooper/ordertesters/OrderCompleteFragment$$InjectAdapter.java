/*
 * Dagger binding for OrderCompleteFragment. attach resolves bindings for the Bus, the
 * ShoppingBasket and BaseFragment's members, and getDependencies reports all three as
 * members-injection dependencies. get constructs a new fragment with the no-arg constructor and
 * passes it to injectMembers, which assigns the bus and basket fields before the supertype fills
 * the inherited ones. attach must run first, since get and injectMembers dereference the bindings
 * it stores.
 */
package com.norsazo.cooper.ordertesters;

import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OrderCompleteFragment$$InjectAdapter extends Binding<OrderCompleteFragment> implements Provider<OrderCompleteFragment>, MembersInjector<OrderCompleteFragment> {
    private Binding<Bus> bus;
    private Binding<ShoppingBasket> basket;
    private Binding<BaseFragment> supertype;

    public OrderCompleteFragment$$InjectAdapter() {
        // The false flag makes the binding non-singleton, so every get call returns a fresh
        // fragment.
        super("com.norsazo.cooper.ordertesters.OrderCompleteFragment", "members/com.norsazo.cooper.ordertesters.OrderCompleteFragment", false, OrderCompleteFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OrderCompleteFragment.class, getClass().getClassLoader());
        basket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", OrderCompleteFragment.class, getClass().getClassLoader());
        // The members/ prefix requests BaseFragment's member injector rather than a provider of
        // BaseFragment instances.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", OrderCompleteFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(basket);
        injectMembersBindings.add(supertype);
    }

    @Override
    public OrderCompleteFragment get() {
        OrderCompleteFragment result = new OrderCompleteFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OrderCompleteFragment object) {
        object.bus = bus.get();
        object.basket = basket.get();
        // The supertype injection runs after the two subclass fields are assigned.
        supertype.injectMembers(object);
    }
}
