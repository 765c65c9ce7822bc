/*
 * Builds and field-injects MonitoredHTMLViewActivity for the Dagger object graph. attach resolves
 * the CookieJar and SessionHandler bindings plus the members injector of HTMLViewActivity, and
 * getDependencies reports all three as members-injection dependencies. injectMembers assigns the
 * cookie jar and session handler fields, then lets the HTMLViewActivity binding inject the
 * superclass. get applies the same steps to a new instance.
 */
package com.norsazo.cooper.infrastructure.network;

import com.norsazo.cooper.infrastructure.HTMLViewActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding binding}, which provides the
 * {@link MonitoredHTMLViewActivity} and injects its dependencies.
 */
public final class MonitoredHTMLViewActivity$$InjectAdapter extends Binding<MonitoredHTMLViewActivity>
        implements
            Provider<MonitoredHTMLViewActivity>,
            MembersInjector<MonitoredHTMLViewActivity> {
    /**
     * Null until attach runs; injectMembers and get use them afterwards.
     */
    private Binding<CookieJar> cookieJar;
    private Binding<SessionHandler> sessionManager;
    private Binding<HTMLViewActivity> supertype;

    public MonitoredHTMLViewActivity$$InjectAdapter() {
        // Not a singleton, so each get call returns a separate activity.
        super(
                "com.norsazo.cooper.infrastructure.network.MonitoredHTMLViewActivity",
                "members/com.norsazo.cooper.infrastructure.network.MonitoredHTMLViewActivity",
                false, MonitoredHTMLViewActivity.class);
    }

    /** Bind the dependencies used by this object. */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        cookieJar = (Binding<CookieJar>) linker.requestBinding(
                "com.norsazo.cooper.infrastructure.network.CookieJar",
                MonitoredHTMLViewActivity.class, getClass().getClassLoader());
        sessionManager = (Binding<SessionHandler>) linker.requestBinding(
                "com.norsazo.cooper.infrastructure.network.SessionHandler",
                MonitoredHTMLViewActivity.class, getClass().getClassLoader());
        // The members/ key for the superclass lets members declared in HTMLViewActivity be
        // injected too; false allows HTMLViewActivity to have no injectable members.
        supertype = (Binding<HTMLViewActivity>) linker.requestBinding(
                "members/com.norsazo.cooper.infrastructure.HTMLViewActivity",
                MonitoredHTMLViewActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Collects the bindings needed to inject {@link MonitoredHTMLViewActivity}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // getBindings stays empty because the activity is made with its no-argument constructor.
        injectMembersBindings.add(cookieJar);
        injectMembersBindings.add(sessionManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Provides an injected instance of {@link MonitoredHTMLViewActivity}.
     */
    @Override
    public MonitoredHTMLViewActivity get() {
        // New instance from the no-argument constructor, filled the same way as an activity
        // injected later.
        MonitoredHTMLViewActivity result = new MonitoredHTMLViewActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code object}.
     */
    @Override
    public void injectMembers(MonitoredHTMLViewActivity object) {
        // Assigns straight to the activity's package-visible @Inject fields.
        object.cookieJar = cookieJar.get();
        object.sessionManager = sessionManager.get();
        // Superclass members are injected after the subclass fields.
        supertype.injectMembers(object);
    }
}
