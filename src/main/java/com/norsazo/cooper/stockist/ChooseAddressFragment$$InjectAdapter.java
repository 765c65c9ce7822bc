package com.norsazo.cooper.stockist;

import com.norsazo.cooper.base.BaseListFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for ChooseAddressFragment, filling its bus and stockistLocator fields and then
 * those of BaseListFragment.
 */
public final class ChooseAddressFragment$$InjectAdapter extends Binding<ChooseAddressFragment> implements Provider<ChooseAddressFragment>, MembersInjector<ChooseAddressFragment> {
  private Binding<Bus> bus;
  private Binding<StockistLocatorService> stockistLocator;
  private Binding<BaseListFragment> supertype;

  public ChooseAddressFragment$$InjectAdapter() {
    // The key names the class; the "members/" key is for injecting into an existing instance, such
    // as one the fragment manager recreated.
    super("com.norsazo.cooper.stockist.ChooseAddressFragment", "members/com.norsazo.cooper.stockist.ChooseAddressFragment", false, ChooseAddressFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChooseAddressFragment.class, getClass().getClassLoader());
    stockistLocator = (Binding<StockistLocatorService>) linker.requestBinding("com.norsazo.cooper.stockist.StockistLocatorService", ChooseAddressFragment.class, getClass().getClassLoader());
    // The superclass binding is requested as members-only so BaseListFragment's own injected
    // fields are also filled.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", ChooseAddressFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies of the classes
   * as specified at injection points.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are needed only for member injection; there are no constructor
    // dependencies.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(stockistLocator);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for {@code Provider<ChooseAddressFragment>}.
   */
  @Override public ChooseAddressFragment get() {
    ChooseAddressFragment result = new ChooseAddressFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(ChooseAddressFragment object) {
    object.bus = bus.get();
    object.stockistLocator = stockistLocator.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
