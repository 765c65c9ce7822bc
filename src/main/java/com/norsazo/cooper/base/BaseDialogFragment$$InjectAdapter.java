/*
 * Dagger members-injection binding for BaseDialogFragment's single analytics field: attach
 * resolves the Analytics binding through the linker, getDependencies reports it for graph checks,
 * and injectMembers assigns its value, so attach must run before any injection.
 */
package com.norsazo.cooper.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseDialogFragment$$InjectAdapter extends Binding<BaseDialogFragment> implements MembersInjector<BaseDialogFragment> {
  private Binding<Analytics> analytics;

  public BaseDialogFragment$$InjectAdapter() {
    super(null, "members/com.norsazo.cooper.base.BaseDialogFragment", false, BaseDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", BaseDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseDialogFragment object) {
    object.analytics = analytics.get();
  }
}
