package com.norsazo.cooper.connect;

import android.content.res.Resources;

import com.norsazo.cooper.base.Analytics;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} for the class {@link com.norsazo.cooper.connect.SocialEngagement}.
 * This binding has auto-generated code that can create instances of the {@code SocialEngagement} class.
 * This binding implements {@link javax.inject.Provider} as well, meaning you can directly request
 * a provider to get a {@code SocialEngagement}.
 */
public final class SocialEngagement$$InjectAdapter extends Binding<SocialEngagement> implements Provider<SocialEngagement> {
  /**
   * Resolved in attach; null until the linker has attached this binding.
   */
  private Binding<Resources> resources;
  private Binding<Analytics> analytics;

  public SocialEngagement$$InjectAdapter() {
    // Registers both the provide key and the members key for SocialEngagement. The false flag
    // marks it as not a singleton here.
    super("com.norsazo.cooper.connect.SocialEngagement", "members/com.norsazo.cooper.connect.SocialEngagement", false, SocialEngagement.class);
  }

  @Override
  public void attach(Linker linker) {
    // The keys are fully qualified type names and must match the keys the graph binds for these
    // types.
    resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", SocialEngagement.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", SocialEngagement.class, getClass().getClassLoader());
  }

  /**
   * Both are construction dependencies, so they go in getBindings; there is no field injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
    getBindings.add(analytics);
  }

  @Override
  public SocialEngagement get() {
    // Each call builds a new instance from the current bindings.
    SocialEngagement result = new SocialEngagement(resources.get(), analytics.get());
    return result;
  }

}
