/*
 * Builds and fills VisualizerLaunchFragment instances for the dependency graph. attach looks up
 * three bindings through the linker, and getDependencies reports them as members-injection
 * dependencies. get and injectMembers then use them to set the preferences and compatibility
 * fields and run the base-class injection. attach must run first, because the binding fields stay
 * null until it does.
 */
package com.norsazo.cooper.visualizer;

import android.content.SharedPreferences;

import com.norsazo.cooper.base.BaseDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides and injects {@link VisualizerLaunchFragment}.
 */
public final class VisualizerLaunchFragment$$InjectAdapter extends Binding<VisualizerLaunchFragment>
    implements Provider<VisualizerLaunchFragment>, MembersInjector<VisualizerLaunchFragment> {
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<CompatibilityManager> compatibilityManager;
  private Binding<BaseDialogFragment> supertype;

  public VisualizerLaunchFragment$$InjectAdapter() {
    // The first key names the provided type and the second its members-injection key; the class
    // literal identifies the fragment type this binding builds.
    super("com.norsazo.cooper.visualizer.VisualizerLaunchFragment", "members/com.norsazo.cooper.visualizer.VisualizerLaunchFragment", false, VisualizerLaunchFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // The Named qualifier is part of the key, so only the SharedPreferences bound under the name
    // Default satisfies this request.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=Default)/android.content.SharedPreferences", VisualizerLaunchFragment.class, getClass().getClassLoader());
    compatibilityManager = (Binding<CompatibilityManager>) linker.requestBinding("com.norsazo.cooper.visualizer.CompatibilityManager", VisualizerLaunchFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseDialogFragment", VisualizerLaunchFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(compatibilityManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VisualizerLaunchFragment get() {
    VisualizerLaunchFragment result = new VisualizerLaunchFragment();
    // Construction alone leaves the injected fields unset; injectMembers fills them before the
    // fragment is returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VisualizerLaunchFragment object) {
    object.sharedPreferences = sharedPreferences.get();
    object.compatibilityManager = compatibilityManager.get();
    // Runs after this class's own fields are set and hands the fields declared by
    // BaseDialogFragment to that class's members binding.
    supertype.injectMembers(object);
  }

}
