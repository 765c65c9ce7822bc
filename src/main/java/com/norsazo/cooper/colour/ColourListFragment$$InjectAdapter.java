/*
 * Supplies Dagger with a way to build a ColourListFragment and to fill its four injected fields,
 * then hands the same instance to the base class's members binding so inherited fields are filled
 * too. The Linker calls attach to resolve each dependency by its key string before get or
 * injectMembers may run, because until then every binding field is null. getDependencies reports
 * the resolved bindings back so the object graph can link and validate them. get creates the
 * fragment through its no-argument constructor and then runs the same member injection that an
 * existing instance would receive.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link com.norsazo.cooper.colour.ColourListFragment} that supports
 * method and field injections.
 */
public final class ColourListFragment$$InjectAdapter extends Binding<ColourListFragment> implements Provider<ColourListFragment>, MembersInjector<ColourListFragment> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ProductRepository> productRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<SavedItemsRepository> savedItemsRepo;
  private Binding<BaseListFragment> supertype;

  public ColourListFragment$$InjectAdapter() {
    // The arguments are the provider key, the members key, the singleton flag and the class that
    // requires the binding; with the flag false, each get call returns a new fragment.
    super("com.norsazo.cooper.colour.ColourListFragment", "members/com.norsazo.cooper.colour.ColourListFragment", false, ColourListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourListFragment.class, getClass().getClassLoader());
    productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ColourListFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ColourListFragment.class, getClass().getClassLoader());
    savedItemsRepo = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ColourListFragment.class, getClass().getClassLoader());
    // The members/ prefix requests the base class's members injector rather than a provider, so
    // that injectMembers can also fill the fields BaseListFragment declares.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", ColourListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into the construction set, because get uses only
    // the no-argument constructor and every dependency is applied through injectMembers.
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(productRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(savedItemsRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourListFragment get() {
    ColourListFragment result = new ColourListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourListFragment object) {
    // These direct assignments depend on the fragment's fields having package access, which is why
    // the adapter must live in the fragment's package.
    object.colourRepo = colourRepo.get();
    object.productRepository = productRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.savedItemsRepo = savedItemsRepo.get();
    supertype.injectMembers(object);
  }

}
