/*
 * Dagger binding that constructs ScrapbookListFragment and fills its @Inject fields. attach must
 * run first. It asks the linker for one binding per injected field and for the members binding of
 * ProgressFragment, and stores each in a field here. get creates a fragment with the no-argument
 * constructor and passes it to injectMembers. injectMembers reads a value from each field binding
 * into the fragment, then lets the ProgressFragment binding inject the inherited members.
 */
package com.norsazo.cooper.scrapbook;

import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.account.ProgressFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ScrapbookListFragment$$InjectAdapter extends Binding<ScrapbookListFragment> implements Provider<ScrapbookListFragment>, MembersInjector<ScrapbookListFragment> {
  private Binding<DataLocalization> dataLocalization;
  private Binding<AccountControllerFactory> accountControllerFactory;
  private Binding<ScrapbookDataController> scrapbookDataController;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<Bus> bus;
  private Binding<ProgressFragment> supertype;

  public ScrapbookListFragment$$InjectAdapter() {
    // Arguments in order: the key used when the fragment itself is requested, the key for members
    // injection, false for not a singleton, and the class being bound.
    super("com.norsazo.cooper.scrapbook.ScrapbookListFragment", "members/com.norsazo.cooper.scrapbook.ScrapbookListFragment", false, ScrapbookListFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are fully qualified type names. ScrapbookListFragment.class is passed as the class
    // making the request.
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ScrapbookListFragment.class, getClass().getClassLoader());
    accountControllerFactory = (Binding<AccountControllerFactory>) linker.requestBinding("com.norsazo.cooper.account.AccountControllerFactory", ScrapbookListFragment.class, getClass().getClassLoader());
    scrapbookDataController = (Binding<ScrapbookDataController>) linker.requestBinding("com.norsazo.cooper.scrapbook.ScrapbookDataController", ScrapbookListFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ScrapbookListFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ScrapbookListFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for ProgressFragment's field injection, not for a way to
    // construct one.
    supertype = (Binding<ProgressFragment>) linker.requestBinding("members/com.norsazo.cooper.account.ProgressFragment", ScrapbookListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * All six are members bindings. getBindings stays empty because the fragment is built with a
   * plain constructor rather than from injected arguments.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(accountControllerFactory);
    injectMembersBindings.add(scrapbookDataController);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public ScrapbookListFragment get() {
    ScrapbookListFragment result = new ScrapbookListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Assigns the package-private fields directly, which works because this class is in the
   * fragment's package. Called before attach, it would dereference null bindings.
   */
  @Override public void injectMembers(ScrapbookListFragment object) {
    object.dataLocalization = dataLocalization.get();
    object.accountControllerFactory = accountControllerFactory.get();
    object.scrapbookDataController = scrapbookDataController.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.bus = bus.get();
    // Inherited members are injected after the fragment's own fields.
    supertype.injectMembers(object);
  }

}
