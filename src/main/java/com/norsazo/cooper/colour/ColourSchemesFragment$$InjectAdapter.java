/*
 * Lets Dagger build ColourSchemesFragment and fill its two @Inject fields. attach resolves the
 * repository, localization and BaseFragment members bindings, and getDependencies reports all
 * three for graph checking. get constructs a fragment and calls injectMembers, which sets both
 * fields and then delegates the inherited fields to the BaseFragment binding, so attach has to run
 * first.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing this class so that Dagger can inject dependencies.
 */
public final class ColourSchemesFragment$$InjectAdapter extends Binding<ColourSchemesFragment> implements Provider<ColourSchemesFragment>, MembersInjector<ColourSchemesFragment> {
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseFragment> supertype;

  public ColourSchemesFragment$$InjectAdapter() {
    // The false flag means each get call creates a new fragment rather than a shared one.
    super("com.norsazo.cooper.colour.ColourSchemesFragment", "members/com.norsazo.cooper.colour.ColourSchemesFragment", false, ColourSchemesFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourSchemesFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ColourSchemesFragment.class, getClass().getClassLoader());
    // The members/ key requests BaseFragment's field injection, which injectMembers calls after
    // setting this class's fields.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ColourSchemesFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies because only fields, not the constructor, are
    // injected.
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourSchemesFragment get() {
    ColourSchemesFragment result = new ColourSchemesFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourSchemesFragment object) {
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    supertype.injectMembers(object);
  }

}
