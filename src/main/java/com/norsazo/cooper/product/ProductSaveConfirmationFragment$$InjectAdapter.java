/*
 * Provides and injects ProductSaveConfirmationFragment for Dagger. attach resolves one binding
 * through the Linker for each injected field, plus a members binding for BaseFragment.
 * getDependencies reports all of them as members-injection dependencies. injectMembers copies each
 * binding's value into the fragment's fields and then hands the fragment to the BaseFragment
 * binding. attach must run before get or injectMembers, because the bindings are null until then.
 */
package com.norsazo.cooper.product;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.paintcalculator.PaintCalculator;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ProductSaveConfirmationFragment$$InjectAdapter extends Binding<ProductSaveConfirmationFragment> implements Provider<ProductSaveConfirmationFragment>, MembersInjector<ProductSaveConfirmationFragment> {
  private Binding<ProductRepository> productRepo;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<Bus> bus;
  private Binding<PaintCalculator> paintCalculator;
  /**
   * Injects the fields declared on BaseFragment. It is requested under the members/ key, so only
   * member injection is expected from it, not construction.
   */
  private Binding<BaseFragment> supertype;

  public ProductSaveConfirmationFragment$$InjectAdapter() {
    // The first key is used when the fragment is requested by type, and the second is the
    // members-injection key. NOT_SINGLETON makes get build a new fragment on every call.
    super("com.norsazo.cooper.product.ProductSaveConfirmationFragment", "members/com.norsazo.cooper.product.ProductSaveConfirmationFragment", NOT_SINGLETON, ProductSaveConfirmationFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ProductSaveConfirmationFragment.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProductSaveConfirmationFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ProductSaveConfirmationFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ProductSaveConfirmationFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductSaveConfirmationFragment.class, getClass().getClassLoader());
    paintCalculator = (Binding<PaintCalculator>) linker.requestBinding("com.norsazo.cooper.paintcalculator.PaintCalculator", ProductSaveConfirmationFragment.class, getClass().getClassLoader());
    // The extra flags are mustHaveInjections false and library true, so linking does not fail if
    // BaseFragment has no injectable members of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ProductSaveConfirmationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members-injection set and none into getBindings. The fragment
    // is built with its no-argument constructor and receives every dependency through fields.
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(paintCalculator);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProductSaveConfirmationFragment get() {
    ProductSaveConfirmationFragment result = new ProductSaveConfirmationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProductSaveConfirmationFragment object) {
    object.productRepo = productRepo.get();
    object.colourRepo = colourRepo.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.bus = bus.get();
    object.paintCalculator = paintCalculator.get();
    // Superclass fields are filled last, after this class's own six fields have been set.
    supertype.injectMembers(object);
  }

}
