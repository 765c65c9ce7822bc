/*
 * Dagger binding that builds Analytics through its constructor: attach asks the linker for the
 * GoogleAnalytics, String and SharedPreferences bindings, getDependencies reports them, and get
 * reads each one and calls the constructor. attach must run before get, because the fields stay
 * null until then.
 */
package com.norsazo.cooper.base;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates Analytics through its injectable constructor.
 */
public final class Analytics$$InjectAdapter extends Binding<Analytics> implements Provider<Analytics> {
    private Binding<GoogleAnalytics> googleAnalytics;
    private Binding<String> usageStatsKey;
    private Binding<SharedPreferences> prefs;

    public Analytics$$InjectAdapter() {
        // The last-but-one argument false marks this binding as not a singleton, so each get call
        // constructs a new Analytics.
        super("com.norsazo.cooper.base.Analytics", "members/com.norsazo.cooper.base.Analytics", false, Analytics.class);
    }

    @Override
    public void attach(Linker linker) {
        googleAnalytics = (Binding<GoogleAnalytics>) linker.requestBinding("com.google.android.gms.analytics.GoogleAnalytics", Analytics.class, getClass().getClassLoader());
        // Requested by the plain String key, so whatever unqualified String the graph provides
        // becomes the usage-stats preference key.
        usageStatsKey = (Binding<String>) linker.requestBinding("java.lang.String", Analytics.class, getClass().getClassLoader());
        prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Analytics.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(googleAnalytics);
        getBindings.add(usageStatsKey);
        getBindings.add(prefs);
    }

    @Override
    public Analytics get() {
        Analytics result = new Analytics(googleAnalytics.get(), usageStatsKey.get(), prefs.get());
        return result;
    }

}
