/*
 * Dagger 1 binding that creates RegistrationFragment instances and fills their injected fields.
 * attach asks the linker for bindings for the event bus, the account controller factory, the data
 * localization and the members of ProgressFragment. getDependencies reports all four as
 * members-injection dependencies. get builds a fragment and passes it to injectMembers. attach
 * must run before get or injectMembers, because the binding fields stay null until then.
 */
package com.norsazo.cooper.account;

import com.norsazo.cooper.base.DataLocalization;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RegistrationFragment$$InjectAdapter extends Binding<RegistrationFragment> implements Provider<RegistrationFragment>, MembersInjector<RegistrationFragment> {
  private Binding<AccountControllerFactory> accountControllerFactory;
  private Binding<Bus> bus;
  private Binding<DataLocalization> dataLocalization;
  private Binding<ProgressFragment> supertype;

  public RegistrationFragment$$InjectAdapter() {
    // Registers both the provide key and the members key for RegistrationFragment; the false flag
    // marks the binding as not a singleton, so each get builds a new fragment.
    super("com.norsazo.cooper.account.RegistrationFragment", "members/com.norsazo.cooper.account.RegistrationFragment", false, RegistrationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RegistrationFragment.class, getClass().getClassLoader());
    accountControllerFactory = (Binding<AccountControllerFactory>) linker.requestBinding("com.norsazo.cooper.account.AccountControllerFactory", RegistrationFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", RegistrationFragment.class, getClass().getClassLoader());
    // The superclass is requested under its members key, so only ProgressFragment's field
    // injection is reused here and no ProgressFragment is constructed.
    supertype = (Binding<ProgressFragment>) linker.requestBinding("members/com.norsazo.cooper.account.ProgressFragment", RegistrationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(accountControllerFactory);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RegistrationFragment get() {
    RegistrationFragment result = new RegistrationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegistrationFragment object) {
    object.bus = bus.get();
    object.accountControllerFactory = accountControllerFactory.get();
    object.dataLocalization = dataLocalization.get();
    // Superclass fields are filled last, after this class's own three fields.
    supertype.injectMembers(object);
  }

}
