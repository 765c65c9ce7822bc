/*
 * Supplies and fills ProductGridFragment instances for the Dagger 1 object graph. attach resolves
 * one binding per injected field, plus the BaseFragment members binding, through the Linker.
 * getDependencies reports them for graph validation. get builds the fragment with its no-argument
 * constructor and then runs injectMembers. attach has to run before get or injectMembers, because
 * the binding fields stay null until then.
 */
package com.norsazo.cooper.product;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class ProductGridFragment$$InjectAdapter extends Binding<ProductGridFragment> implements Provider<ProductGridFragment>, MembersInjector<ProductGridFragment> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ProductRepository> productRepo;
  private Binding<ProductFiltersRepository> productFilterRepo;
  private Binding<BaseFragment> supertype;

  public ProductGridFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key, a non-singleton flag and the requiring
    // class; false means every get() builds a new fragment.
    super("com.norsazo.cooper.product.ProductGridFragment", "members/com.norsazo.cooper.product.ProductGridFragment", false, ProductGridFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProductGridFragment.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ProductGridFragment.class, getClass().getClassLoader());
    // The key carries the ProductWizard qualifier so it matches the qualified field, and an
    // unqualified ProductFiltersRepository binding does not satisfy it.
    productFilterRepo = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$ProductWizard()/com.norsazo.base.ProductFiltersRepository", ProductGridFragment.class, getClass().getClassLoader());
    // Asks for BaseFragment's members binding, which fills the inherited fields; the two trailing
    // flags relax the link checks for that superclass binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ProductGridFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies go into the members set and none into getBindings, since construction takes
    // no arguments.
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(productFilterRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProductGridFragment get() {
    ProductGridFragment result = new ProductGridFragment();
    injectMembers(result);
    return result;
  }

    @Override
  public void injectMembers(ProductGridFragment object) {
    object.colourRepo = colourRepo.get();
    object.productRepo = productRepo.get();
    object.productFilterRepo = productFilterRepo.get();
    // Superclass fields are filled last, after this class's three fields.
    supertype.injectMembers(object);
  }
}
