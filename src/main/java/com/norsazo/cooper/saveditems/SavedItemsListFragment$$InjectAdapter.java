/*
 * Creates and fills SavedItemsListFragment instances for a Dagger 1 object graph. The linker first
 * calls attach, which requests one binding per injected field plus a members-only binding for
 * BaseListFragment. getDependencies then reports all eight of those bindings as members-injection
 * dependencies. get builds a fragment with its no-argument constructor and passes it to
 * injectMembers. injectMembers assigns each field from its binding, then lets the supertype
 * binding fill the inherited fields. The binding fields stay null until attach runs, so get and
 * injectMembers depend on attach having been called first.
 */
package com.norsazo.cooper.saveditems;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SavedItemsListFragment$$InjectAdapter extends Binding<SavedItemsListFragment>
    implements Provider<SavedItemsListFragment>, MembersInjector<SavedItemsListFragment> {
  /**
   * Each field holds the binding for the fragment field of the same name.
   */
  private Binding<Bus> bus;
  private Binding<ColourDataRepository> colourRepository;
  private Binding<ProductRepository> productRepository;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<ShoppingBasket> basket;
  private Binding<SelectedSaveableFragment> selectedSaveableFragment;
  /**
   * Fills the fields SavedItemsListFragment inherits from BaseListFragment.
   */
  private Binding<BaseListFragment> supertype;

  /**
   * The first key serves provision through get. The second, with the members/ prefix, serves
   * injection into a fragment that already exists. The false flag marks the binding as not a
   * singleton, so each get builds a new fragment.
   */
  public SavedItemsListFragment$$InjectAdapter() {
    super("com.norsazo.cooper.saveditems.SavedItemsListFragment", "members/com.norsazo.cooper.saveditems.SavedItemsListFragment", false, SavedItemsListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // requestBinding returns an untyped binding, so each result is cast to the type of the field
    // it fills. The fragment class is passed as the class that requires the dependency.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SavedItemsListFragment.class, getClass().getClassLoader());
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", SavedItemsListFragment.class, getClass().getClassLoader());
    productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", SavedItemsListFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", SavedItemsListFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", SavedItemsListFragment.class, getClass().getClassLoader());
    basket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", SavedItemsListFragment.class, getClass().getClassLoader());
    selectedSaveableFragment = (Binding<SelectedSaveableFragment>) linker.requestBinding("com.norsazo.cooper.saveditems.SelectedSaveableFragment", SavedItemsListFragment.class, getClass().getClassLoader());
    // The members/ key asks only for BaseListFragment's field injection, not for a way to
    // construct one.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", SavedItemsListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because get uses the no-argument constructor and needs no
    // bindings beyond these.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(productRepository);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(basket);
    injectMembersBindings.add(selectedSaveableFragment);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new fragment and injects its members.
   */
  @Override
  public SavedItemsListFragment get() {
    SavedItemsListFragment result = new SavedItemsListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given fragment.
   */
  @Override
  public void injectMembers(SavedItemsListFragment object) {
    object.bus = bus.get();
    object.colourRepository = colourRepository.get();
    object.productRepository = productRepository.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.basket = basket.get();
    object.selectedSaveableFragment = selectedSaveableFragment.get();
    // Inherited fields are filled last, after the fragment's own fields.
    supertype.injectMembers(object);
  }

}
