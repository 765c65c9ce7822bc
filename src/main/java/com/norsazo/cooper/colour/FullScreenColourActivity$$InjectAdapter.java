/*
 * Supplies and fills FullScreenColourActivity instances for Dagger's runtime object graph. attach
 * looks up bindings for the localization helper, the colour repository and BaseActivity's members.
 * getDependencies reports them, and injectMembers sets both fields before letting the supertype
 * binding fill the inherited members. attach must run first, since the binding fields are null
 * until then.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for injecting FullScreenColourActivity
 */
public final class FullScreenColourActivity$$InjectAdapter
    extends Binding<FullScreenColourActivity>
    implements Provider<FullScreenColourActivity>, MembersInjector<FullScreenColourActivity> {
  private Binding<DataLocalization> dataLocalization;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<BaseActivity> supertype;

  public FullScreenColourActivity$$InjectAdapter() {
    // The provider key and the members key, with false meaning each get builds a new activity.
    super(
        "com.norsazo.cooper.colour.FullScreenColourActivity",
        "members/com.norsazo.cooper.colour.FullScreenColourActivity",
        false,
        FullScreenColourActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dataLocalization =
        (Binding<DataLocalization>)
            linker.requestBinding(
                "com.norsazo.cooper.base.DataLocalization",
                FullScreenColourActivity.class,
                getClass().getClassLoader());
    colourRepo =
        (Binding<ColourDataRepository>)
            linker.requestBinding(
                "com.norsazo.colour.ColourDataRepository",
                FullScreenColourActivity.class,
                getClass().getClassLoader());
    // The members/ key asks only for BaseActivity's field injection, not for a way to construct
    // it.
    supertype =
        (Binding<BaseActivity>)
            linker.requestBinding(
                "members/com.norsazo.cooper.base.BaseActivity",
                FullScreenColourActivity.class,
                getClass().getClassLoader(),
                false,
                true);
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set, because each one is used by injectMembers.
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FullScreenColourActivity get() {
    FullScreenColourActivity result = new FullScreenColourActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FullScreenColourActivity object) {
    object.dataLocalization = dataLocalization.get();
    object.colourRepo = colourRepo.get();
    // Fields declared on this class are set first, then the base class's injected fields.
    supertype.injectMembers(object);
  }
}
