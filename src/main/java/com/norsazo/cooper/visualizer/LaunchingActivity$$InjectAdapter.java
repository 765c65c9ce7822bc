/*
 * Supplies LaunchingActivity to Dagger's object graph. attach looks up bindings for the bus, the
 * compatibility manager and BaseActivity's members, and injectMembers copies their values into the
 * activity. attach has to run before get or injectMembers, because the three binding fields stay
 * null until then.
 */
package com.norsazo.cooper.visualizer;

import com.norsazo.cooper.base.BaseActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LaunchingActivity$$InjectAdapter extends Binding<LaunchingActivity> implements Provider<LaunchingActivity>, MembersInjector<LaunchingActivity> {
  private Binding<Bus> bus;
  private Binding<CompatibilityManager> compatibilityManager;
  private Binding<BaseActivity> supertype;

  public LaunchingActivity$$InjectAdapter() {
    super("com.norsazo.cooper.visualizer.LaunchingActivity", "members/com.norsazo.cooper.visualizer.LaunchingActivity", false, LaunchingActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LaunchingActivity.class, getClass().getClassLoader());
    compatibilityManager = (Binding<CompatibilityManager>) linker.requestBinding("com.norsazo.cooper.visualizer.CompatibilityManager", LaunchingActivity.class, getClass().getClassLoader());
    // The members key injects BaseActivity's fields into the same object rather than creating a
    // second instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", LaunchingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(compatibilityManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LaunchingActivity get() {
    LaunchingActivity result = new LaunchingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LaunchingActivity object) {
    object.bus = bus.get();
    object.compatibilityManager = compatibilityManager.get();
    // This class's own fields are set first, then the base class's injected fields through the
    // supertype binding.
    supertype.injectMembers(object);
  }

}
