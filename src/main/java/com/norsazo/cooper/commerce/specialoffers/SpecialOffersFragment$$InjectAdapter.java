/*
 * Lets Dagger create a SpecialOffersFragment and fill its injected fields. attach must run first,
 * because get and injectMembers read the bindings it looks up: the URI factory, the product
 * repository and BaseFragment's own members. get builds the fragment with its no-argument
 * constructor and passes it to injectMembers. injectMembers sets the two fields and then delegates
 * to the BaseFragment binding, so inherited injected fields are filled as well.
 */
package com.norsazo.cooper.commerce.specialoffers;

import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.commerce.UriFactory;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SpecialOffersFragment$$InjectAdapter extends Binding<SpecialOffersFragment> implements Provider<SpecialOffersFragment>, MembersInjector<SpecialOffersFragment> {
  private Binding<UriFactory> uriFactory;
  private Binding<ProductRepository> productRepo;
  private Binding<BaseFragment> supertype;

  public SpecialOffersFragment$$InjectAdapter() {
    // Registers the class name as the provider key and a members-prefixed name as the injection
    // key, and passes false for the singleton flag, so each get returns a new fragment.
    super("com.norsazo.cooper.commerce.specialoffers.SpecialOffersFragment", "members/com.norsazo.cooper.commerce.specialoffers.SpecialOffersFragment", false, SpecialOffersFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    uriFactory = (Binding<UriFactory>) linker.requestBinding("com.norsazo.cooper.commerce.UriFactory", SpecialOffersFragment.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", SpecialOffersFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", SpecialOffersFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are reported, because the fragment is built without
    // constructor arguments.
    injectMembersBindings.add(uriFactory);
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SpecialOffersFragment get() {
    SpecialOffersFragment result = new SpecialOffersFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SpecialOffersFragment object) {
    object.uriFactory = uriFactory.get();
    object.productRepo = productRepo.get();
    supertype.injectMembers(object);
  }
}
