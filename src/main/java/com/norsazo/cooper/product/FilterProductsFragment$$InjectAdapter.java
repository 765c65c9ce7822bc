/*
 * Creates FilterProductsFragment and fills its injected fields through Dagger. attach must run
 * before get or injectMembers, because it looks up the three bindings by key: ProductRepository,
 * ProductFiltersRepository under the ProductFilters.ProductWizard qualifier, and BaseFragment's
 * members binding. getDependencies reports all three as member-injection dependencies.
 */
package com.norsazo.cooper.product;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FilterProductsFragment$$InjectAdapter extends Binding<FilterProductsFragment> implements Provider<FilterProductsFragment>, MembersInjector<FilterProductsFragment> {
  private Binding<ProductRepository> productRepo;
  private Binding<ProductFiltersRepository> productFilterRepo;
  private Binding<BaseFragment> supertype;

  public FilterProductsFragment$$InjectAdapter() {
    // Registers both the provide key and the members key for the fragment, not as a singleton, so
    // each get builds a new instance.
    super("com.norsazo.cooper.product.FilterProductsFragment", "members/com.norsazo.cooper.product.FilterProductsFragment", false, FilterProductsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", FilterProductsFragment.class, getClass().getClassLoader());
    productFilterRepo = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$ProductWizard()/com.norsazo.base.ProductFiltersRepository", FilterProductsFragment.class, getClass().getClassLoader());
    // Requests BaseFragment's members binding, so the superclass's fields are injected as well.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", FilterProductsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(productFilterRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FilterProductsFragment get() {
    // Uses the no-argument constructor, so the fields are set only by the injectMembers call that
    // follows.
    FilterProductsFragment result = new FilterProductsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FilterProductsFragment object) {
    object.productRepo = productRepo.get();
    object.productFilterRepo = productFilterRepo.get();
    // Superclass members are injected after this class's own two fields.
    supertype.injectMembers(object);
  }

}
