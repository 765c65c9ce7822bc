/*
 * Supplies PaymentFragment instances to the Dagger object graph and fills in their injected Bus
 * field. attach, which the linker calls first, resolves the Bus binding and the members binding of
 * BaseFragment; get builds a fragment with its no-argument constructor and then injects it. The
 * fragment's bus is set before BaseFragment's own members are injected through the supertype
 * binding.
 */
package com.norsazo.cooper.ordertesters;

import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.norsazo.cooper.ordertesters.PaymentFragment.
 */
public final class PaymentFragment$$InjectAdapter extends Binding<PaymentFragment> implements Provider<PaymentFragment>, MembersInjector<PaymentFragment> {
  private Binding<Bus> bus;
  private Binding<BaseFragment> supertype;

  /** Creates a binding for PaymentFragment. */
  public PaymentFragment$$InjectAdapter() {
    super("com.norsazo.cooper.ordertesters.PaymentFragment", "members/com.norsazo.cooper.ordertesters.PaymentFragment", NOT_SINGLETON, PaymentFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PaymentFragment.class, getClass().getClassLoader());
    // The members/ key asks for a binding that injects BaseFragment's fields into an existing
    // fragment instead of constructing one.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", PaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PaymentFragment get() {
    PaymentFragment result = new PaymentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PaymentFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
