/*
 * Lets Dagger build and inject a CheckoutActivity. attach looks up bindings by their string keys
 * for the event Bus, AccountController, OnlineBasketController and BaseActivity's members.
 * getDependencies reports all four as member-injection dependencies, and get or injectMembers then
 * fills the activity's fields from them. attach must run before get or injectMembers, because
 * until then the four binding fields are null.
 */
package com.norsazo.cooper.commerce;

import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.commerce.account.AccountController;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Type-safe method invoker for use by the Dagger injection framework.
 */
public final class CheckoutActivity$$InjectAdapter extends Binding<CheckoutActivity>
        implements Provider<CheckoutActivity>, MembersInjector<CheckoutActivity> {
    private Binding<Bus> bus;
    private Binding<AccountController> accountController;
    private Binding<OnlineBasketController> onlineBasketController;
    private Binding<BaseActivity> supertype;

    public CheckoutActivity$$InjectAdapter() {
        // Registers under both the plain key and the members/ key used for field injection; false
        // marks the binding as not a singleton, and get creates a new activity on every call.
        super("com.norsazo.cooper.commerce.CheckoutActivity", "members/com.norsazo.cooper.commerce.CheckoutActivity", false, CheckoutActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CheckoutActivity.class, getClass().getClassLoader());
        accountController = (Binding<AccountController>) linker.requestBinding("com.norsazo.cooper.commerce.account.AccountController", CheckoutActivity.class, getClass().getClassLoader());
        onlineBasketController = (Binding<OnlineBasketController>) linker.requestBinding("com.norsazo.cooper.commerce.OnlineBasketController", CheckoutActivity.class, getClass().getClassLoader());
        // The supertype is requested by its members/ key, so it injects BaseActivity's own fields
        // into an existing object rather than providing an instance.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", CheckoutActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the member-injection set and getBindings stays empty, because
        // the activity is built with its no-argument constructor.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(accountController);
        injectMembersBindings.add(onlineBasketController);
        injectMembersBindings.add(supertype);
    }

    @Override
    public CheckoutActivity get() {
        CheckoutActivity result = new CheckoutActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CheckoutActivity object) {
        object.bus = bus.get();
        object.accountController = accountController.get();
        object.onlineBasketController = onlineBasketController.get();
        // BaseActivity's fields are injected after this class's three fields.
        supertype.injectMembers(object);
    }

}
