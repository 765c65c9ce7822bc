/*
 * Supplies FindStockistFragment instances with their injected fields to the Dagger object graph.
 * attach resolves one binding for each @Inject field of the fragment, plus BaseFragment's members
 * binding. getDependencies reports all of them as members-injection dependencies. injectMembers
 * copies each binding's value into the fragment and then hands the fragment to the superclass
 * binding. attach must run before get or injectMembers, because the binding fields stay null until
 * then.
 */
package com.norsazo.cooper.stockist;

import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.infrastructure.LocationService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FindStockistFragment$$InjectAdapter extends Binding<FindStockistFragment> implements Provider<FindStockistFragment>, MembersInjector<FindStockistFragment> {
  private Binding<LocationService> locService;
  private Binding<Bus> bus;
  private Binding<StockistLocatorService> stockistLocator;
  private Binding<ProductRangeSpinnerAdapter.Factory> productRangeAdapterFactory;
  private Binding<StockistPreferences> stockistPreferences;
  private Binding<BaseFragment> supertype;

  public FindStockistFragment$$InjectAdapter() {
    // The plain key is used when a FindStockistFragment itself is requested, and the "members/"
    // key when only field injection is asked for on an existing instance. NOT_SINGLETON makes get
    // build a new fragment on every call.
    super("com.norsazo.cooper.stockist.FindStockistFragment", "members/com.norsazo.cooper.stockist.FindStockistFragment", NOT_SINGLETON, FindStockistFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    locService = (Binding<LocationService>) linker.requestBinding("com.norsazo.cooper.infrastructure.LocationService", FindStockistFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FindStockistFragment.class, getClass().getClassLoader());
    stockistLocator = (Binding<StockistLocatorService>) linker.requestBinding("com.norsazo.cooper.stockist.StockistLocatorService", FindStockistFragment.class, getClass().getClassLoader());
    productRangeAdapterFactory = (Binding<ProductRangeSpinnerAdapter.Factory>) linker.requestBinding("com.norsazo.cooper.stockist.ProductRangeSpinnerAdapter$Factory", FindStockistFragment.class, getClass().getClassLoader());
    stockistPreferences = (Binding<StockistPreferences>) linker.requestBinding("com.norsazo.cooper.stockist.StockistPreferences", FindStockistFragment.class, getClass().getClassLoader());
    // The false argument lets BaseFragment's members binding be linked even if that class declares
    // no injected fields of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", FindStockistFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go in the members set and none in the get set, because the fragment is
    // built with its no-argument constructor.
    injectMembersBindings.add(locService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(stockistLocator);
    injectMembersBindings.add(productRangeAdapterFactory);
    injectMembersBindings.add(stockistPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FindStockistFragment get() {
    FindStockistFragment result = new FindStockistFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FindStockistFragment object) {
    object.locService = locService.get();
    object.bus = bus.get();
    object.stockistLocator = stockistLocator.get();
    object.productRangeAdapterFactory = productRangeAdapterFactory.get();
    object.stockistPreferences = stockistPreferences.get();
    // The superclass fields are filled after this class's own fields, through BaseFragment's
    // members binding.
    supertype.injectMembers(object);
  }
}
