/*
 * Injects AccountFragment's Bus, AccountController and OnlineBasketController fields, then hands
 * the same object to CheckoutFragment's members binding so inherited fields are filled too. attach
 * must run before get or injectMembers, because it resolves every binding those methods read.
 * getDependencies lists all of them as members dependencies, since nothing is passed through a
 * constructor.
 */
package com.norsazo.cooper.commerce.account;

import com.norsazo.cooper.commerce.CheckoutFragment;
import com.norsazo.cooper.commerce.OnlineBasketController;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AccountFragment$$InjectAdapter extends Binding<AccountFragment> implements Provider<AccountFragment>, MembersInjector<AccountFragment> {
  private Binding<Bus> bus;
  private Binding<AccountController> accountController;
  private Binding<OnlineBasketController> basketController;
  private Binding<CheckoutFragment> supertype;

  public AccountFragment$$InjectAdapter() {
    super("com.norsazo.cooper.commerce.account.AccountFragment", "members/com.norsazo.cooper.commerce.account.AccountFragment", false, AccountFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AccountFragment.class, getClass().getClassLoader());
    accountController = (Binding<AccountController>) linker.requestBinding("com.norsazo.cooper.commerce.account.AccountController", AccountFragment.class, getClass().getClassLoader());
    basketController = (Binding<OnlineBasketController>) linker.requestBinding("com.norsazo.cooper.commerce.OnlineBasketController", AccountFragment.class, getClass().getClassLoader());
    // The members/ key asks for a binding that only injects CheckoutFragment's fields into an
    // existing object, rather than one that constructs a new instance.
    supertype = (Binding<CheckoutFragment>) linker.requestBinding("members/com.norsazo.cooper.commerce.CheckoutFragment", AccountFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(accountController);
    injectMembersBindings.add(basketController);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AccountFragment get() {
    // Built with the no-argument constructor, so a fragment obtained this way has no arguments and
    // showSkipLogIn stays false.
    AccountFragment result = new AccountFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountFragment object) {
    object.bus = bus.get();
    object.accountController = accountController.get();
    object.basketController = basketController.get();
    // The superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
