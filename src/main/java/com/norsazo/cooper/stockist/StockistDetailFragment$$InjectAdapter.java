/*
 * Sets up Dagger member injection for StockistDetailFragment. attach looks up a binding for each
 * injected field by its key. get or injectMembers then copies the bound values into the fragment's
 * package-visible fields: the bus, geocoder and main-thread executor first, then the BaseFragment
 * members binding fills the superclass. attach must run before get or injectMembers, because until
 * then every binding field is null.
 */
package com.norsazo.cooper.stockist;

import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.infrastructure.GeocodeService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class StockistDetailFragment$$InjectAdapter extends Binding<StockistDetailFragment> implements Provider<StockistDetailFragment>, MembersInjector<StockistDetailFragment> {
  private Binding<Bus> bus;
  private Binding<GeocodeService> geocoder;
  private Binding<Executor> mainThreadExecutor;
  private Binding<BaseFragment> supertype;

  public StockistDetailFragment$$InjectAdapter() {
    // Registers the provide key and the members key under the class name; false means the binding
    // is not a singleton, so each get builds a new fragment.
    super("com.norsazo.cooper.stockist.StockistDetailFragment", "members/com.norsazo.cooper.stockist.StockistDetailFragment", false, StockistDetailFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", StockistDetailFragment.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodeService>) linker.requestBinding("com.norsazo.cooper.infrastructure.GeocodeService", StockistDetailFragment.class, getClass().getClassLoader());
    // The key carries the MainThread qualifier, so only an Executor bound with that annotation
    // satisfies it, not just any Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", StockistDetailFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", StockistDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go into the members set and none into the get set, because the fragment is
    // built with its no-argument constructor and needs only field values.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StockistDetailFragment get() {
    StockistDetailFragment result = new StockistDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StockistDetailFragment object) {
    object.bus = bus.get();
    object.geocoder = geocoder.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    supertype.injectMembers(object);
  }
}
