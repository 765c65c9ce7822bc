/*
 * Supplies and fills StockistResultsFragment instances for Dagger's object graph. attach looks up
 * bindings for the four injected fields and for BaseFragment's members. getDependencies reports
 * all of them as members-injection dependencies. get builds a fragment with the no-argument
 * constructor and passes it to injectMembers. attach has to run before get or injectMembers,
 * because every binding field stays null until it does.
 */
package com.norsazo.cooper.stockist;

import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between the members of type {@link StockistResultsFragment} and their injectable
 * dependencies.
 */
@SuppressWarnings("all")
public final class StockistResultsFragment$$InjectAdapter extends Binding<StockistResultsFragment> implements Provider<StockistResultsFragment>, MembersInjector<StockistResultsFragment> {
  private Binding<Bus> bus;
  private Binding<StockistLocatorService> stockistLocator;
  private Binding<ProductRangeSpinnerAdapter.Factory> productRangeAdapterFactory;
  private Binding<StockistPreferences> stockistPreferences;
  private Binding<BaseFragment> supertype;

  /**
   * The first key provides the type and the second injects its members; false marks the binding as
   * unscoped, so each get call builds a new fragment.
   */
  public StockistResultsFragment$$InjectAdapter() {
    super("com.norsazo.cooper.stockist.StockistResultsFragment", "members/com.norsazo.cooper.stockist.StockistResultsFragment", false, StockistResultsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", StockistResultsFragment.class, getClass().getClassLoader());
    stockistLocator = (Binding<StockistLocatorService>) linker.requestBinding("com.norsazo.cooper.stockist.StockistLocatorService", StockistResultsFragment.class, getClass().getClassLoader());
    productRangeAdapterFactory = (Binding<ProductRangeSpinnerAdapter.Factory>) linker.requestBinding("com.norsazo.cooper.stockist.ProductRangeSpinnerAdapter$Factory", StockistResultsFragment.class, getClass().getClassLoader());
    stockistPreferences = (Binding<StockistPreferences>) linker.requestBinding("com.norsazo.cooper.stockist.StockistPreferences", StockistResultsFragment.class, getClass().getClassLoader());
    // The members/ prefix resolves to BaseFragment's members injector rather than a provider of
    // BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", StockistResultsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into the get set, since the fragment is
    // built with its plain constructor and receives everything through field injection.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(stockistLocator);
    injectMembersBindings.add(productRangeAdapterFactory);
    injectMembersBindings.add(stockistPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StockistResultsFragment get() {
    StockistResultsFragment result = new StockistResultsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StockistResultsFragment object) {
    object.bus = bus.get();
    object.stockistLocator = stockistLocator.get();
    object.productRangeAdapterFactory = productRangeAdapterFactory.get();
    object.stockistPreferences = stockistPreferences.get();
    // Runs after this class's fields are set, so BaseFragment's own injected members are filled on
    // the same object.
    supertype.injectMembers(object);
  }
}
