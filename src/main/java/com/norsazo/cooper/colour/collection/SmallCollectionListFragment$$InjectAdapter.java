/*
 * Supplies SmallCollectionListFragment instances to the dagger object graph and fills their two
 * injected fields. attach resolves bindings for the collections repository, the localization
 * helper and the BaseListFragment members injector. getDependencies reports all three as members
 * dependencies. injectMembers sets the subclass fields and then delegates to the base list
 * fragment's injector, which only works once attach has run.
 */
package com.norsazo.cooper.colour.collection;

import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SmallCollectionListFragment$$InjectAdapter extends Binding<SmallCollectionListFragment> implements Provider<SmallCollectionListFragment>, MembersInjector<SmallCollectionListFragment> {
  private Binding<CollectionsRepository> collectionsRepo;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseListFragment> supertype;

  public SmallCollectionListFragment$$InjectAdapter() {
    // The false flag means each get call builds a new fragment rather than reusing one.
    super("com.norsazo.cooper.colour.collection.SmallCollectionListFragment", "members/com.norsazo.cooper.colour.collection.SmallCollectionListFragment", false, SmallCollectionListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", SmallCollectionListFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", SmallCollectionListFragment.class, getClass().getClassLoader());
    // Requests the base class field injector under its members/ key, with flags that do not
    // require BaseListFragment to have injections.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", SmallCollectionListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // No constructor dependencies exist, so only the members set is filled.
    injectMembersBindings.add(collectionsRepo);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SmallCollectionListFragment get() {
    SmallCollectionListFragment result = new SmallCollectionListFragment();
    // The new fragment has no arguments bundle; SmallCollectionListFragment.newInstance is what
    // sets the collection name.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SmallCollectionListFragment object) {
    object.collectionsRepo = collectionsRepo.get();
    object.dataLocalization = dataLocalization.get();
    // Base class injection runs last, on the same instance.
    supertype.injectMembers(object);
  }
}
