/*
 * Provides the Dagger 1 binding for ChooseColourFragment, which both creates fragments and fills
 * in their injected fields. attach must run first: it asks the linker for a binding for each of
 * the four repository and localization types, and for BaseFragment's members injector.
 * getDependencies reports all five to the graph. injectMembers copies a value from each field
 * binding into the fragment's package-visible fields, then hands the same object to the
 * BaseFragment injector. get builds a new fragment with the no-argument constructor and injects
 * it.
 */
package com.norsazo.cooper.colour.chooser;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing the inject dependencies of instances of {@link
 * ChooseColourFragment}. This binding can, with its injection methods, be used to inject instances of this
 * class.
 */
public final class ChooseColourFragment$$InjectAdapter extends Binding<ChooseColourFragment>
                                                       implements Provider<ChooseColourFragment>,
                                                                  MembersInjector<ChooseColourFragment> {

  private Binding<SavedItemsRepository> savedItemsRepo;
  private Binding<DataLocalization> dataLocalization;
  private Binding<CollectionsRepository> collectionsRepo;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<BaseFragment> supertype;

  public ChooseColourFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself, and the "members/" key serves field
    // injection into existing instances. NOT_SINGLETON makes every get call build a new fragment.
    super("com.norsazo.cooper.colour.chooser.ChooseColourFragment",
          "members/com.norsazo.cooper.colour.chooser.ChooseColourFragment",
          NOT_SINGLETON,
          ChooseColourFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time according to their dependency
   * graph. {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    savedItemsRepo = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository",
                                                                           ChooseColourFragment.class,
                                                                           getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization",
                                                                         ChooseColourFragment.class,
                                                                         getClass().getClassLoader());
    collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository",
                                                                             ChooseColourFragment.class,
                                                                             getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository",
                                                                       ChooseColourFragment.class,
                                                                       getClass().getClassLoader());
    // Unlike the field bindings, this requests BaseFragment's members injector, so fields declared
    // in the superclass are filled by that class's own binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment",
                                                            ChooseColourFragment.class,
                                                            getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies at run time. {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members-injection set and none into the get set, because the fragment
    // is built with a no-argument constructor and needs the bindings only for its fields.
    injectMembersBindings.add(savedItemsRepo);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(collectionsRepo);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChooseColourFragment get() {
    ChooseColourFragment result = new ChooseColourFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChooseColourFragment object) {
    // These calls use the bindings resolved in attach; before attach the fields are null, and
    // injection fails with a NullPointerException.
    object.savedItemsRepo = savedItemsRepo.get();
    object.dataLocalization = dataLocalization.get();
    object.collectionsRepo = collectionsRepo.get();
    object.colourRepo = colourRepo.get();
    supertype.injectMembers(object);
  }

}
