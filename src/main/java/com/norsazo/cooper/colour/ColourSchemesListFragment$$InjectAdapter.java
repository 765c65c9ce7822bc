/*
 * Supplies and fills ColourSchemesListFragment instances for Dagger's runtime object graph. attach
 * looks up bindings for the colour repository, the localization helper and the members of
 * BaseListFragment, and getDependencies reports all three so the graph can link them. get builds a
 * new fragment and hands it to injectMembers, which sets the two fields and then lets the
 * supertype binding fill the inherited members. attach must run before get or injectMembers,
 * because the binding fields stay null until then.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for injecting ColourSchemesListFragment
 */
public final class ColourSchemesListFragment$$InjectAdapter
    extends Binding<ColourSchemesListFragment>
    implements Provider<ColourSchemesListFragment>, MembersInjector<ColourSchemesListFragment> {
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseListFragment> supertype;

  public ColourSchemesListFragment$$InjectAdapter() {
    // The first key serves plain requests for the type, the second serves members-only injection,
    // and false means it is not a singleton, so each get builds a new fragment.
    super(
        "com.norsazo.cooper.colour.ColourSchemesListFragment",
        "members/com.norsazo.cooper.colour.ColourSchemesListFragment",
        false,
        ColourSchemesListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepository =
        (Binding<ColourDataRepository>)
            linker.requestBinding(
                "com.norsazo.colour.ColourDataRepository",
                ColourSchemesListFragment.class,
                getClass().getClassLoader());
    dataLocalization =
        (Binding<DataLocalization>)
            linker.requestBinding(
                "com.norsazo.cooper.base.DataLocalization",
                ColourSchemesListFragment.class,
                getClass().getClassLoader());
    // The members/ key asks only for BaseListFragment's field injection, not for a way to
    // construct it.
    supertype =
        (Binding<BaseListFragment>)
            linker.requestBinding(
                "members/com.norsazo.cooper.base.BaseListFragment",
                ColourSchemesListFragment.class,
                getClass().getClassLoader(),
                false,
                true);
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set, because each one is used by injectMembers.
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourSchemesListFragment get() {
    ColourSchemesListFragment result = new ColourSchemesListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourSchemesListFragment object) {
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    // Fields declared on this class are set first, then the base class's injected fields.
    supertype.injectMembers(object);
  }
}
