/*
 * Supplies SmallCollectionFragment instances to the dagger object graph and fills their injected
 * fields. attach asks the linker for one binding per injected field plus the BaseFragment members
 * binding. getDependencies reports those bindings so the graph can link them. injectMembers then
 * copies each binding's value into the fragment before handing it on to the base class injector.
 * attach has to run before get or injectMembers, because the binding fields stay null until then.
 */
package com.norsazo.cooper.colour.collection;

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

public final class SmallCollectionFragment$$InjectAdapter extends Binding<SmallCollectionFragment> implements Provider<SmallCollectionFragment>, MembersInjector<SmallCollectionFragment> {
  private Binding<CollectionsRepository> collectionsRepo;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<DataLocalization> dataLocalization;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<BaseFragment> supertype;

  public SmallCollectionFragment$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key. The false flag
    // marks the binding as not a singleton, so each get builds a new fragment.
    super("com.norsazo.cooper.colour.collection.SmallCollectionFragment", "members/com.norsazo.cooper.colour.collection.SmallCollectionFragment", false, SmallCollectionFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", SmallCollectionFragment.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", SmallCollectionFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", SmallCollectionFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", SmallCollectionFragment.class, getClass().getClassLoader());
    // The members/ prefix requests BaseFragment's field injector rather than an instance of it.
    // The two trailing flags keep linking from requiring that BaseFragment has injections of its
    // own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", SmallCollectionFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, because the fragment is
    // built with its no-argument constructor and needs these only for field injection.
    injectMembersBindings.add(collectionsRepo);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SmallCollectionFragment get() {
    // The fragment comes back with no arguments bundle; SmallCollectionFragment.newInstance is the
    // path that stores a collection name.
    SmallCollectionFragment result = new SmallCollectionFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SmallCollectionFragment object) {
    object.collectionsRepo = collectionsRepo.get();
    object.colourRepo = colourRepo.get();
    object.dataLocalization = dataLocalization.get();
    object.savedItemsRepository = savedItemsRepository.get();
    // Subclass fields are set first, then the superclass binding fills BaseFragment's own injected
    // fields on the same object.
    supertype.injectMembers(object);
  }
}
