/*
 * Connects ColourDetailFragment's injected fields to Dagger bindings. attach looks up one binding
 * per dependency through the Linker, plus a members binding for BaseFragment. getDependencies
 * reports all of them as members-injection dependencies. get and injectMembers then fill the
 * fragment's fields from those bindings. attach must run before get or injectMembers, because
 * every binding field is null until then.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.ColourReproductionWarning;
import com.norsazo.cooper.infrastructure.SharingService;
import com.norsazo.cooper.infrastructure.TypefaceRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.visualizer.CompatibilityManager;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger MembersInjector
 */
public final class ColourDetailFragment$$InjectAdapter extends Binding<ColourDetailFragment> implements Provider<ColourDetailFragment>, MembersInjector<ColourDetailFragment> {
  private Binding<CompatibilityManager> compatibilityManager;
  private Binding<ColourDataRepository> colourRepository;
  private Binding<ProductRepository> productRepository;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<ShoppingBasket> shoppingBasket;
  private Binding<DataLocalization> dataLocalization;
  private Binding<SharingService> sharingService;
  private Binding<ColourReproductionWarning> reproductionWarning;
  private Binding<InterfaceStyle> interfaceStyle;
  private Binding<TypefaceRepository> typefaceRepository;
  /**
   * Members binding for BaseFragment, so fields declared in the superclass are injected through
   * its own adapter rather than here.
   */
  private Binding<BaseFragment> supertype;

  /**
   * The provide key is the plain class name and the members key has the "members/" prefix. The
   * false argument marks the binding as not singleton, so each get call builds a new fragment.
   */
  public ColourDetailFragment$$InjectAdapter() {
    super("com.norsazo.cooper.colour.ColourDetailFragment", "members/com.norsazo.cooper.colour.ColourDetailFragment", false, ColourDetailFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name. ColourDetailFragment.class is
    // recorded as the type that requires it.
    compatibilityManager = (Binding<CompatibilityManager>) linker.requestBinding("com.norsazo.cooper.visualizer.CompatibilityManager", ColourDetailFragment.class, getClass().getClassLoader());
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourDetailFragment.class, getClass().getClassLoader());
    productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ColourDetailFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ColourDetailFragment.class, getClass().getClassLoader());
    shoppingBasket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", ColourDetailFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ColourDetailFragment.class, getClass().getClassLoader());
    sharingService = (Binding<SharingService>) linker.requestBinding("com.norsazo.cooper.infrastructure.SharingService", ColourDetailFragment.class, getClass().getClassLoader());
    reproductionWarning = (Binding<ColourReproductionWarning>) linker.requestBinding("com.norsazo.cooper.infrastructure.ColourReproductionWarning", ColourDetailFragment.class, getClass().getClassLoader());
    interfaceStyle = (Binding<InterfaceStyle>) linker.requestBinding("com.norsazo.cooper.InterfaceStyle", ColourDetailFragment.class, getClass().getClassLoader());
    typefaceRepository = (Binding<TypefaceRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.TypefaceRepository", ColourDetailFragment.class, getClass().getClassLoader());
    // The extra flags tell the linker that BaseFragment is not required to have injectable members
    // and may come from a library module.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ColourDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of the provided and injected
   * types.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings. The fragment is
    // built with its no-argument constructor and needs dependencies only for its fields.
    injectMembersBindings.add(compatibilityManager);
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(productRepository);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(shoppingBasket);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(sharingService);
    injectMembersBindings.add(reproductionWarning);
    injectMembersBindings.add(interfaceStyle);
    injectMembersBindings.add(typefaceRepository);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourDetailFragment get() {
    // Construction and injection happen on every call, so two calls give two separately injected
    // fragments.
    ColourDetailFragment result = new ColourDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourDetailFragment object) {
    // Each binding's get is called afresh on every injection; whether that returns a shared
    // instance depends on how that dependency is bound.
    object.compatibilityManager = compatibilityManager.get();
    object.colourRepository = colourRepository.get();
    object.productRepository = productRepository.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.shoppingBasket = shoppingBasket.get();
    object.dataLocalization = dataLocalization.get();
    object.sharingService = sharingService.get();
    object.reproductionWarning = reproductionWarning.get();
    object.interfaceStyle = interfaceStyle.get();
    object.typefaceRepository = typefaceRepository.get();
    // Superclass fields are filled last, after all of this class's own fields are set.
    supertype.injectMembers(object);
  }
}
