/*
 * Supplies and fills ProductListFragment instances for the Dagger 1 object graph. attach resolves
 * the colour repository, the product repository, the event bus and the BaseListFragment members
 * bindings. getDependencies lists them all as members dependencies. get builds the fragment and
 * runs injectMembers, which sets the three fields and then fills the superclass. The bindings are
 * only usable after attach has run.
 */
package com.norsazo.cooper.product;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class ProductListFragment$$InjectAdapter extends Binding<ProductListFragment> implements Provider<ProductListFragment>, MembersInjector<ProductListFragment> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ProductRepository> productRepo;
  private Binding<Bus> bus;
  private Binding<BaseListFragment> supertype;

  public ProductListFragment$$InjectAdapter() {
    // False marks the binding as non-singleton, so each get() yields a fresh fragment.
    super("com.norsazo.cooper.product.ProductListFragment", "members/com.norsazo.cooper.product.ProductListFragment", false, ProductListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProductListFragment.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ProductListFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductListFragment.class, getClass().getClassLoader());
    // Requests BaseListFragment's members binding rather than BaseFragment's, following this
    // fragment's superclass.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", ProductListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The getBindings set is left empty because construction needs no injected arguments.
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProductListFragment get() {
    ProductListFragment result = new ProductListFragment();
    injectMembers(result);
    return result;
  }

    @Override
  public void injectMembers(ProductListFragment object) {
    object.colourRepo = colourRepo.get();
    object.productRepo = productRepo.get();
    object.bus = bus.get();
    // Inherited fields are filled after the subclass fields.
    supertype.injectMembers(object);
  }
}
