/*
 * Sets up Dagger member injection for StockistDetailMapFragment. attach looks up bindings for the
 * geocoder, the MainThread-qualified executor and the SupportMapFragment members. injectMembers
 * assigns the first two fields and then hands the object to the supertype binding. get builds a
 * new fragment with the no-argument constructor and injects it. attach must run first, or the
 * binding fields are still null.
 */
package com.norsazo.cooper.stockist;

import com.norsazo.cooper.infrastructure.GeocodeService;
import com.google.android.gms.maps.SupportMapFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class StockistDetailMapFragment$$InjectAdapter extends Binding<StockistDetailMapFragment> implements Provider<StockistDetailMapFragment>, MembersInjector<StockistDetailMapFragment> {
  private Binding<GeocodeService> geocoder;
  private Binding<Executor> mainThreadExecutor;
  private Binding<SupportMapFragment> supertype;

  public StockistDetailMapFragment$$InjectAdapter() {
    super("com.norsazo.cooper.stockist.StockistDetailMapFragment", "members/com.norsazo.cooper.stockist.StockistDetailMapFragment", false, StockistDetailMapFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    geocoder = (Binding<GeocodeService>) linker.requestBinding("com.norsazo.cooper.infrastructure.GeocodeService", StockistDetailMapFragment.class, getClass().getClassLoader());
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", StockistDetailMapFragment.class, getClass().getClassLoader());
    // The false argument lets the lookup succeed even if SupportMapFragment has no injected
    // members, and true marks the binding as coming from a library.
    supertype = (Binding<SupportMapFragment>) linker.requestBinding("members/com.google.android.gms.maps.SupportMapFragment", StockistDetailMapFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because the fragment needs no constructor arguments.
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StockistDetailMapFragment get() {
    StockistDetailMapFragment result = new StockistDetailMapFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StockistDetailMapFragment object) {
    object.geocoder = geocoder.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    supertype.injectMembers(object);
  }
}
