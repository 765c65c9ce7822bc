/*
 * Plugs ConnectFragment into Dagger's object graph. attach looks up bindings for
 * SocialInteractions, AccountControllerFactory and BaseFragment's members, and get and
 * injectMembers read them, so attach has to run first. get calls the no-argument constructor and
 * then injects. injectMembers sets the two package-visible fields directly and then lets the
 * BaseFragment binding fill the inherited ones.
 */
package com.norsazo.cooper.connect;

import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectFragment$$InjectAdapter extends Binding<ConnectFragment> implements Provider<ConnectFragment>, MembersInjector<ConnectFragment> {
  private Binding<SocialInteractions> socialInteractions;
  private Binding<AccountControllerFactory> accountControllerFactory;
  private Binding<BaseFragment> supertype;

  public ConnectFragment$$InjectAdapter() {
    super("com.norsazo.cooper.connect.ConnectFragment", "members/com.norsazo.cooper.connect.ConnectFragment", false, ConnectFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    socialInteractions = (Binding<SocialInteractions>) linker.requestBinding("com.norsazo.cooper.connect.SocialInteractions", ConnectFragment.class, getClass().getClassLoader());
    accountControllerFactory = (Binding<AccountControllerFactory>) linker.requestBinding("com.norsazo.cooper.account.AccountControllerFactory", ConnectFragment.class, getClass().getClassLoader());
    // Requested by its members key, so it injects BaseFragment's fields into this object rather
    // than creating a BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ConnectFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies; getBindings stays empty because construction
    // takes no injected arguments.
    injectMembersBindings.add(socialInteractions);
    injectMembersBindings.add(accountControllerFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConnectFragment get() {
    ConnectFragment result = new ConnectFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConnectFragment object) {
    object.socialInteractions = socialInteractions.get();
    object.accountControllerFactory = accountControllerFactory.get();
    supertype.injectMembers(object);
  }
}
