/*
 * Dagger binding that builds SelectedSaveableFragment through its constructor. attach resolves one
 * binding for each of the three constructor dependencies, and getDependencies reports them to the
 * graph. get then builds the instance from their current values. attach must run before get, or
 * the dependency fields are still null. The true flag passed to super marks the binding as a
 * singleton, so the graph hands out one shared instance.
 */
package com.norsazo.cooper.saveditems;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.Analytics;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link SelectedSaveableFragment}, allowing the singleton to be injectable
 */
public final class SelectedSaveableFragment$$InjectAdapter extends Binding<SelectedSaveableFragment> implements Provider<SelectedSaveableFragment> {
  private Binding<Bus> bus;
  private Binding<Analytics> analytics;
  private Binding<ColourDataRepository> colourRepo;

  public SelectedSaveableFragment$$InjectAdapter() {
    super("com.norsazo.cooper.saveditems.SelectedSaveableFragment", "members/com.norsazo.cooper.saveditems.SelectedSaveableFragment", true, SelectedSaveableFragment.class);
  }

  @Override public void attach(Linker linker) {
    // These keys are plain fully qualified class names with no qualifier annotation. They must
    // match the keys under which a module provides each type.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SelectedSaveableFragment.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", SelectedSaveableFragment.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", SelectedSaveableFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are added. injectMembersBindings stays empty because the
    // fragment holder has no injected fields.
    getBindings.add(bus);
    getBindings.add(analytics);
    getBindings.add(colourRepo);
  }

  @Override public SelectedSaveableFragment get() {
    // Arguments are passed in the constructor's parameter order: bus, analytics, colour
    // repository.
    SelectedSaveableFragment result = new SelectedSaveableFragment(bus.get(), analytics.get(), colourRepo.get());
    return result;
  }
}
