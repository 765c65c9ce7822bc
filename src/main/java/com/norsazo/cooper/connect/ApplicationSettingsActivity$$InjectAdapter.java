/*
 * Lets Dagger build an ApplicationSettingsActivity and set its typeface repository field. attach
 * must run before get or injectMembers, since both read the binding it looks up. get calls the
 * no-argument constructor and then injectMembers. No supertype binding is requested, so this one
 * field is the only thing injected.
 */
package com.norsazo.cooper.connect;

import com.norsazo.cooper.infrastructure.TypefaceRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationSettingsActivity$$InjectAdapter extends Binding<ApplicationSettingsActivity> implements Provider<ApplicationSettingsActivity>, MembersInjector<ApplicationSettingsActivity> {
  private Binding<TypefaceRepository> typefaceRepository;

  public ApplicationSettingsActivity$$InjectAdapter() {
    super("com.norsazo.cooper.connect.ApplicationSettingsActivity", "members/com.norsazo.cooper.connect.ApplicationSettingsActivity", false, ApplicationSettingsActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    typefaceRepository = (Binding<TypefaceRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.TypefaceRepository", ApplicationSettingsActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The single dependency is reported as a members-injection one, because the activity is
    // created without injected constructor arguments.
    injectMembersBindings.add(typefaceRepository);
  }

  @Override
  public ApplicationSettingsActivity get() {
    ApplicationSettingsActivity result = new ApplicationSettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationSettingsActivity object) {
    object.typefaceRepository = typefaceRepository.get();
  }
}
