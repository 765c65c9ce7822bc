package com.norsazo.cooper.stockist;

import com.norsazo.cooper.infrastructure.GeocodeService;
import com.google.android.gms.maps.SupportMapFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A {@code Binding<StockistMapFragment>} implementation which injects
 * the dependencies of {@code StockistMapFragment} objects and also
 * satisfies injections of {@code StockistMapFragment}'s fields.
 */
public final class StockistMapFragment$$InjectAdapter extends Binding<StockistMapFragment> implements Provider<StockistMapFragment>, MembersInjector<StockistMapFragment> {
  private Binding<GeocodeService> geocoder;
  private Binding<Executor> mainThreadExecutor;
  /**
   * Binding for the members of SupportMapFragment, injected after this class's own fields.
   */
  private Binding<SupportMapFragment> supertype;

  public StockistMapFragment$$InjectAdapter() {
    // The false argument marks this as not a singleton, so each get() builds a new fragment.
    super("com.norsazo.cooper.stockist.StockistMapFragment", "members/com.norsazo.cooper.stockist.StockistMapFragment", false, StockistMapFragment.class);
  }

  /**
   * Requests the bindings for the dependencies of {@code StockistMapFragment}.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(final Linker linker) {
    geocoder = (Binding<GeocodeService>) linker.requestBinding("com.norsazo.cooper.infrastructure.GeocodeService", StockistMapFragment.class, getClass().getClassLoader());
    // The key carries the @Threading.MainThread qualifier so it matches only the main-thread
    // executor binding.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", StockistMapFragment.class, getClass().getClassLoader());
    // The supertype binding is requested so it may have no injectable members of its own.
    supertype = (Binding<SupportMapFragment>) linker.requestBinding("members/com.google.android.gms.maps.SupportMapFragment", StockistMapFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings used for members injection of {@code StockistMapFragment}.
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // All three are members bindings because the fragment is built with its no-argument
    // constructor.
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StockistMapFragment get() {
	  StockistMapFragment result = new StockistMapFragment();
	  injectMembers(result);
	  return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given fragment
   * with instances of their corresponding dependencies.
   *
   * @param fragment The instance of StockistMapFragment to inject.
   */
  @Override
  public void injectMembers(final StockistMapFragment fragment) {
    fragment.geocoder = geocoder.get();
    fragment.mainThreadExecutor = mainThreadExecutor.get();
    supertype.injectMembers(fragment);
  }
}
