/*
 * Lets Dagger build ColourSchemeDetailFragment and fill its five @Inject fields. The linker first
 * calls attach to resolve a binding for each field's type and for the BaseFragment members
 * binding, and getDependencies then reports all six so the graph can be checked. get constructs a
 * fragment and runs injectMembers, which copies each resolved instance into its field and then
 * lets the BaseFragment binding fill the inherited fields. attach must run before get or
 * injectMembers, because the Binding fields stay null until then.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.SharingService;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.ShoppingBasket;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing this class so that Dagger can inject dependencies.
 */
public final class ColourSchemeDetailFragment$$InjectAdapter extends Binding<ColourSchemeDetailFragment> implements Provider<ColourSchemeDetailFragment>, MembersInjector<ColourSchemeDetailFragment> {
  private Binding<ColourDataRepository> colourRepository;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<SharingService> sharingService;
  private Binding<DataLocalization> dataLocalization;
  private Binding<ShoppingBasket> shoppingBasket;
  private Binding<BaseFragment> supertype;

  /**
   * Registers under both the plain class key and the members/ key, and the false flag means each
   * get call creates a new fragment rather than reusing one.
   */
  public ColourSchemeDetailFragment$$InjectAdapter() {
    super("com.norsazo.cooper.colour.ColourSchemeDetailFragment", "members/com.norsazo.cooper.colour.ColourSchemeDetailFragment", false, ColourSchemeDetailFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourSchemeDetailFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ColourSchemeDetailFragment.class, getClass().getClassLoader());
    sharingService = (Binding<SharingService>) linker.requestBinding("com.norsazo.cooper.infrastructure.SharingService", ColourSchemeDetailFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ColourSchemeDetailFragment.class, getClass().getClassLoader());
    shoppingBasket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", ColourSchemeDetailFragment.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's field injection rather than a provider, so
    // BaseFragment's own fields are filled by its binding instead of being listed here.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ColourSchemeDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members-injection set and none into getBindings, because the fragment is
    // built with its no-argument constructor and only its fields are injected.
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(sharingService);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(shoppingBasket);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourSchemeDetailFragment get() {
    ColourSchemeDetailFragment result = new ColourSchemeDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourSchemeDetailFragment object) {
    object.colourRepository = colourRepository.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.sharingService = sharingService.get();
    object.dataLocalization = dataLocalization.get();
    object.shoppingBasket = shoppingBasket.get();
    // Runs after this class's own fields are set, so the fragment is fully injected before get
    // returns it.
    supertype.injectMembers(object);
  }

}
