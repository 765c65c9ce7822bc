/*
 * Supplies the singleton UriFactory to the Dagger 1 graph. attach resolves the string bound under
 * the name CommerceDomain, and get passes that string to the constructor.
 */
package com.norsazo.cooper.commerce;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UriFactory$$InjectAdapter extends Binding<UriFactory> implements Provider<UriFactory> {
  private Binding<String> commerceDomain;

  public UriFactory$$InjectAdapter() {
    // The true flag marks this binding as singleton, matching @Singleton on UriFactory, so the
    // graph keeps and reuses the first instance.
    super("com.norsazo.cooper.commerce.UriFactory", "members/com.norsazo.cooper.commerce.UriFactory", true, UriFactory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    commerceDomain = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=CommerceDomain)/java.lang.String", UriFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(commerceDomain);
  }

  @Override
  public UriFactory get() {
    UriFactory result = new UriFactory(commerceDomain.get());
    return result;
  }

}
