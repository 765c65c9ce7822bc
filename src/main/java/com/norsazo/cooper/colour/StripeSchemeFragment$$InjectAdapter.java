/*
 * Supplies StripeSchemeFragment instances to a Dagger object graph and fills their injected
 * fields. The linker first calls attach to resolve bindings for the colour repository, the
 * localization data and the BaseFragment members. getDependencies then reports those three
 * bindings as members-injection dependencies. Only after that can get or injectMembers run, since
 * both read the resolved bindings. get builds the fragment with its no-argument constructor and
 * then injects it.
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
 * Dagger binding that injects the members of StripeSchemeFragment.
 */
public final class StripeSchemeFragment$$InjectAdapter
        extends Binding<StripeSchemeFragment>
        implements Provider<StripeSchemeFragment>, MembersInjector<StripeSchemeFragment> {
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseFragment> supertype;

  public StripeSchemeFragment$$InjectAdapter() {
    // The first key is the provides key and the second is the members-injection key. The false
    // flag marks the binding as not a singleton.
    super("com.norsazo.cooper.colour.StripeSchemeFragment", "members/com.norsazo.cooper.colour.StripeSchemeFragment", false, StripeSchemeFragment.class);
  }

  @Override public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", StripeSchemeFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", StripeSchemeFragment.class, getClass().getClassLoader());
    // Requests the superclass's members binding rather than a provider, so injectMembers can fill
    // BaseFragment's own fields on the same object.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", StripeSchemeFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override public StripeSchemeFragment get() {
    StripeSchemeFragment result = new StripeSchemeFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(StripeSchemeFragment object) {
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    // Superclass fields are injected after this class's two fields, on the same instance.
    supertype.injectMembers(object);
  }

}
