/*
 * Provides SantaMariaAccountControllerFactory to Dagger by resolving two AccountController
 * bindings, told apart by the Newsletter and Scrapbook qualifiers, and passing them to the
 * factory's constructor. Dagger calls attach to link the bindings, getDependencies to learn them,
 * and get to build the instance.
 */
package com.norsazo.cooper.santamaria;

import com.norsazo.cooper.account.AccountController;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object that can be injected.
 */
public final class SantaMariaAccountControllerFactory$$InjectAdapter extends Binding<SantaMariaAccountControllerFactory> implements Provider<SantaMariaAccountControllerFactory> {
  private Binding<AccountController> newsletterAccountController;
  private Binding<AccountController> scrapbookAccountController;

  public SantaMariaAccountControllerFactory$$InjectAdapter() {
    // The first key is the provision key and the second the members-injection key; true marks the
    // binding as a singleton, matching the annotation on the factory.
    super("com.norsazo.cooper.santamaria.SantaMariaAccountControllerFactory", "members/com.norsazo.cooper.santamaria.SantaMariaAccountControllerFactory", true, SantaMariaAccountControllerFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // The qualifier annotation is part of each key, so the two requests resolve to different
    // controllers even though both have the AccountController type.
    newsletterAccountController = (Binding<AccountController>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Newsletter()/com.norsazo.cooper.account.AccountController", SantaMariaAccountControllerFactory.class, getClass().getClassLoader());
    scrapbookAccountController = (Binding<AccountController>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/com.norsazo.cooper.account.AccountController", SantaMariaAccountControllerFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(newsletterAccountController);
    getBindings.add(scrapbookAccountController);
  }

  @Override
  public SantaMariaAccountControllerFactory get() {
    // Argument order matters: the constructor takes the newsletter controller first, then the
    // scrapbook one.
    SantaMariaAccountControllerFactory result = new SantaMariaAccountControllerFactory(newsletterAccountController.get(), scrapbookAccountController.get());
    return result;
  }

}
