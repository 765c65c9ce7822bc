/*
 * Builds and field-injects LoginHandlerActivity for the Dagger object graph. attach looks up the
 * Bus and SessionHandler bindings and a members binding for BaseActivity. getDependencies lists
 * all three as members-injection dependencies, since the activity receives them through fields
 * rather than a constructor. injectMembers sets the two fields and then hands off to the
 * BaseActivity binding so superclass members are injected too. get does the same to a new instance
 * made with the no-argument constructor.
 */
package com.norsazo.cooper.infrastructure.network;

import com.norsazo.cooper.base.BaseActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding binding}, which injects the dependencies of
 * {@link LoginHandlerActivity}
 */
public final class LoginHandlerActivity$$InjectAdapter extends Binding<LoginHandlerActivity>
        implements
            MembersInjector<LoginHandlerActivity>,
            Provider<LoginHandlerActivity> {
    /**
     * Null until attach runs; injectMembers and get read them afterwards.
     */
    private Binding<Bus> bus;
    private Binding<SessionHandler> sessionManager;
    private Binding<BaseActivity> supertype;

    public LoginHandlerActivity$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so every get call creates a
        // separate activity.
        super(
                "com.norsazo.cooper.infrastructure.network.LoginHandlerActivity",
                "members/com.norsazo.cooper.infrastructure.network.LoginHandlerActivity",
                false, LoginHandlerActivity.class);
    }

    /** Bind the dependencies used by this object. */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LoginHandlerActivity.class,
                getClass().getClassLoader());
        sessionManager = (Binding<SessionHandler>) linker.requestBinding(
                "com.norsazo.cooper.infrastructure.network.SessionHandler",
                LoginHandlerActivity.class, getClass().getClassLoader());
        // The members/ key asks for BaseActivity's member injector rather than a provider; false
        // lets BaseActivity have no injectable members.
        supertype = (Binding<BaseActivity>) linker.requestBinding(
                "members/com.norsazo.cooper.base.BaseActivity", LoginHandlerActivity.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * Collects the bindings needed to inject {@link LoginHandlerActivity}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // getBindings stays empty because get uses the plain constructor; every dependency is a
        // field or supertype injection.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(sessionManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Provides an injected instance of {@link LoginHandlerActivity}.
     */
    @Override
    public LoginHandlerActivity get() {
        // Built with the no-argument constructor and then filled by injectMembers, so a provided
        // instance gets the same fields as one injected later.
        LoginHandlerActivity result = new LoginHandlerActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code object}.
     */
    @Override
    public void injectMembers(LoginHandlerActivity object) {
        // These direct assignments need the activity's @Inject fields to stay non-private and in
        // this package.
        object.bus = bus.get();
        object.sessionManager = sessionManager.get();
        // Superclass injection runs after the subclass fields are set.
        supertype.injectMembers(object);
    }
}
