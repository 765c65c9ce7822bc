/*
 * Supplies and fills ProductListForColourFragment instances for the Dagger 1 object graph. attach
 * looks up the colour repository, the data localization and the BaseFragment members bindings
 * through the Linker. get constructs the fragment and then calls injectMembers, which sets both
 * fields before delegating to the superclass binding. attach must come first, since the binding
 * fields are null until it runs.
 */
package com.norsazo.cooper.product;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class ProductListForColourFragment$$InjectAdapter extends Binding<ProductListForColourFragment> implements Provider<ProductListForColourFragment>, MembersInjector<ProductListForColourFragment> {
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseFragment> supertype;

  public ProductListForColourFragment$$InjectAdapter() {
    // The false flag makes every get() return a new fragment rather than a shared one.
    super("com.norsazo.cooper.product.ProductListForColourFragment", "members/com.norsazo.cooper.product.ProductListForColourFragment", false, ProductListForColourFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProductListForColourFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ProductListForColourFragment.class, getClass().getClassLoader());
    // Links BaseFragment's own members binding so the inherited fields get filled too.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ProductListForColourFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members dependencies are listed, because the constructor takes no arguments.
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProductListForColourFragment get() {
    ProductListForColourFragment result = new ProductListForColourFragment();
    injectMembers(result);
    return result;
  }

    @Override
  public void injectMembers(ProductListForColourFragment object) {
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    // The superclass injection runs after this class's fields are set.
    supertype.injectMembers(object);
  }
}
