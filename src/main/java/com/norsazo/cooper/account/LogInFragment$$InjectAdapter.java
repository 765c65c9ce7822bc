/*
 * Lets the dependency injector create a LogInFragment and fill its injected fields. It has three
 * steps, which run in order. attach asks the linker for bindings of the Bus, the
 * AccountControllerFactory and the members of ProgressFragment. getDependencies reports those
 * bindings. get or injectMembers then copies their values into the fragment.
 */
package com.norsazo.cooper.account;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LogInFragment$$InjectAdapter extends Binding<LogInFragment> implements Provider<LogInFragment>, MembersInjector<LogInFragment> {
  private Binding<Bus> bus;
  private Binding<AccountControllerFactory> accountControllerFactory;
  private Binding<ProgressFragment> supertype;

  public LogInFragment$$InjectAdapter() {
    // The arguments are the provider key, the members key, a flag marking the binding as not a
    // singleton, and the bound class.
    super("com.norsazo.cooper.account.LogInFragment", "members/com.norsazo.cooper.account.LogInFragment", false, LogInFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LogInFragment.class, getClass().getClassLoader());
    accountControllerFactory = (Binding<AccountControllerFactory>) linker.requestBinding("com.norsazo.cooper.account.AccountControllerFactory", LogInFragment.class, getClass().getClassLoader());
    // This binding covers the members of the parent class. Its two trailing flags relax the demand
    // that ProgressFragment itself declare injected fields.
    supertype = (Binding<ProgressFragment>) linker.requestBinding("members/com.norsazo.cooper.account.ProgressFragment", LogInFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(accountControllerFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LogInFragment get() {
    LogInFragment result = new LogInFragment();
    // The fragment is built with its no-argument constructor, then filled in exactly as an
    // externally created instance would be.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LogInFragment object) {
    object.bus = bus.get();
    object.accountControllerFactory = accountControllerFactory.get();
    // Fields declared in ProgressFragment and the classes above it are filled through the
    // supertype's binding after this class's own fields.
    supertype.injectMembers(object);
  }

}
