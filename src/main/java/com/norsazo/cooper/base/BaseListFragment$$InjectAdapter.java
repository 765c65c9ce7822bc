/*
 * Dagger members-injection binding for BaseListFragment's analytics field: attach resolves the
 * Analytics binding through the linker, getDependencies reports it for graph checks, and
 * injectMembers assigns its value to the fragment, so attach must run before injection.
 */
package com.norsazo.cooper.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseListFragment$$InjectAdapter extends Binding<BaseListFragment> implements MembersInjector<BaseListFragment> {
  private Binding<Analytics> analytics;

  public BaseListFragment$$InjectAdapter() {
    super(null, "members/com.norsazo.cooper.base.BaseListFragment", false, BaseListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", BaseListFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseListFragment object) {
    object.analytics = analytics.get();
  }
}
