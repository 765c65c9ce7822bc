/*
 * Fills the injected fields of SplashScreenActivity from the Dagger object graph, then hands the
 * same object to BaseActivity's member binding so the base-class fields are filled too. attach
 * resolves one binding per field by key. getDependencies reports all of them, the supertype
 * included, so the linker resolves them before injection. injectMembers copies each value into its
 * package-visible field. get builds a new activity with the plain constructor and injects it, and
 * the binding is not a singleton.
 */
package com.norsazo.cooper;

import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.dataupdate.DataUpdateController;
import com.norsazo.cooper.infrastructure.PhoneGapSavedItemsMigration;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection site in
 * {@code com.norsazo.cooper.SplashScreenActivity}.
 */
public final class SplashScreenActivity$$InjectAdapter extends Binding<SplashScreenActivity>
    implements Provider<SplashScreenActivity>, MembersInjector<SplashScreenActivity> {
  private Binding<DataUpdateController> webUpdateController;
  private Binding<DataUpdateController> localUpdateController;
  private Binding<Bus> bus;
  private Binding<DataLocalization> dataLocalization;
  private Binding<PhoneGapSavedItemsMigration> savedItemsMigration;
  private Binding<SavedItemsRepository> savedItemsRepository;
  /**
   * Keyed on the set type itself, so the value is the set of ConversionTracker objects the graph
   * provides under that key.
   */
  private Binding<Set<ConversionTracker>> conversionTrackers;
  private Binding<BaseActivity> supertype;

  public SplashScreenActivity$$InjectAdapter() {
    super("com.norsazo.cooper.SplashScreenActivity", "members/com.norsazo.cooper.SplashScreenActivity", false, SplashScreenActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key must equal the one under which a module provides the value, qualifier annotation
    // text included.
    webUpdateController = (Binding<DataUpdateController>) linker.requestBinding("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DataUpdateController", SplashScreenActivity.class, getClass().getClassLoader());
    localUpdateController = (Binding<DataUpdateController>) linker.requestBinding("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DataUpdateController", SplashScreenActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SplashScreenActivity.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", SplashScreenActivity.class, getClass().getClassLoader());
    savedItemsMigration = (Binding<PhoneGapSavedItemsMigration>) linker.requestBinding("com.norsazo.cooper.infrastructure.PhoneGapSavedItemsMigration", SplashScreenActivity.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", SplashScreenActivity.class, getClass().getClassLoader());
    conversionTrackers = (Binding<Set<ConversionTracker>>) linker.requestBinding("java.util.Set<com.norsazo.cooper.ConversionTracker>", SplashScreenActivity.class, getClass().getClassLoader());
    // The members/ key requests BaseActivity's member injector rather than a way to build a
    // BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", SplashScreenActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(webUpdateController);
    injectMembersBindings.add(localUpdateController);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(savedItemsMigration);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(conversionTrackers);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SplashScreenActivity get() {
    SplashScreenActivity result = new SplashScreenActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SplashScreenActivity object) {
    object.webUpdateController = webUpdateController.get();
    object.localUpdateController = localUpdateController.get();
    object.bus = bus.get();
    object.dataLocalization = dataLocalization.get();
    object.savedItemsMigration = savedItemsMigration.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.conversionTrackers = conversionTrackers.get();
    // The supertype's injection runs last, after this class's own fields are set.
    supertype.injectMembers(object);
  }
}
