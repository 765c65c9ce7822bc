/*
 * A Dagger binding that builds TermsAndConditionsFragment with its no-argument constructor and
 * injects it: it sets the bus field, then passes the object to BaseFragment's members binding.
 * attach must run first, because both bindings stay null until the linker supplies them.
 */
package com.norsazo.cooper.ordertesters;

import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TermsAndConditionsFragment$$InjectAdapter extends Binding<TermsAndConditionsFragment> implements Provider<TermsAndConditionsFragment>, MembersInjector<TermsAndConditionsFragment> {
  private Binding<Bus> bus;
  private Binding<BaseFragment> supertype;

  public TermsAndConditionsFragment$$InjectAdapter() {
    // Registered under both a provide key and a members key and not as a singleton, so each get
    // returns a new fragment.
    super("com.norsazo.cooper.ordertesters.TermsAndConditionsFragment", "members/com.norsazo.cooper.ordertesters.TermsAndConditionsFragment", false, TermsAndConditionsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TermsAndConditionsFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", TermsAndConditionsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TermsAndConditionsFragment get() {
    TermsAndConditionsFragment result = new TermsAndConditionsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TermsAndConditionsFragment object) {
    // The fragment's own field is set first, then the superclass's injected members.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
