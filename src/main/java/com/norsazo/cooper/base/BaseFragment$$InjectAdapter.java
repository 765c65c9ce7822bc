/*
 * Dagger members-injection binding for BaseFragment's analytics field: attach resolves the
 * Analytics binding through the linker, getDependencies reports it for graph checks, and
 * injectMembers copies its value into the fragment, so attach must run first.
 */
package com.norsazo.cooper.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
  private Binding<Analytics> analytics;

  public BaseFragment$$InjectAdapter() {
    super(null, "members/com.norsazo.cooper.base.BaseFragment", false, BaseFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", BaseFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseFragment object) {
    object.analytics = analytics.get();
  }
}
