/*
 * Builds StockistLocatorServiceDecoWS for a Dagger object graph through its constructor. The
 * linker calls attach first, which looks up one binding per constructor parameter. getDependencies
 * then reports those seven bindings so the graph can be checked. get reads each binding and passes
 * the values to the constructor in parameter order. The binding is not marked singleton, and get
 * calls new each time, so every call yields a fresh service.
 */
package com.norsazo.cooper.stockist;

import com.norsazo.cooper.infrastructure.GeocodeService;
import com.norsazo.cooper.infrastructure.MainThreadBus;
import com.norsazo.cooper.infrastructure.network.http.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@linkplain javax.inject.Inject injectables} annotated
 * {@code @Inject}. Bindings are used internally to map keys to the code to
 * perform the injection.
 */
public final class StockistLocatorServiceDecoWS$$InjectAdapter extends Binding<StockistLocatorServiceDecoWS>
    implements Provider<StockistLocatorServiceDecoWS> {
  /**
   * These are filled by attach and read by get, so they stay null until attach has run.
   */
  private Binding<MainThreadBus> bus;
  private Binding<WebClient> webClient;
  private Binding<GeocodeService> geocoder;
  private Binding<List<String>> countries;
  private Binding<String> serviceUrl;
  private Binding<String> allStoresProductRange;
  private Binding<String> language;

  /**
   * The first key provides the service itself and the second is its members key; false marks the
   * binding as not a singleton.
   */
  public StockistLocatorServiceDecoWS$$InjectAdapter() {
    super("com.norsazo.cooper.stockist.StockistLocatorServiceDecoWS", "members/com.norsazo.cooper.stockist.StockistLocatorServiceDecoWS", false, StockistLocatorServiceDecoWS.class);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are requested in constructor parameter order, keyed by each parameter's type name,
    // so the three String parameters all use the key java.lang.String.
    bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.cooper.infrastructure.MainThreadBus", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodeService>) linker.requestBinding("com.norsazo.cooper.infrastructure.GeocodeService", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
    countries = (Binding<List<String>>) linker.requestBinding("java.util.List<java.lang.String>", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
    serviceUrl = (Binding<String>) linker.requestBinding("java.lang.String", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
    allStoresProductRange = (Binding<String>) linker.requestBinding("java.lang.String", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
    language = (Binding<String>) linker.requestBinding("java.lang.String", StockistLocatorServiceDecoWS.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled, because the service takes everything through its constructor;
    // injectMembersBindings is left untouched.
    getBindings.add(bus);
    getBindings.add(webClient);
    getBindings.add(geocoder);
    getBindings.add(countries);
    getBindings.add(serviceUrl);
    getBindings.add(allStoresProductRange);
    getBindings.add(language);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public StockistLocatorServiceDecoWS get() {
    // The argument order must match the constructor. Three of the bindings share the String type,
    // so swapping them would still compile but would pass the wrong values.
    StockistLocatorServiceDecoWS result = new StockistLocatorServiceDecoWS(bus.get(), webClient.get(), geocoder.get(), countries.get(), serviceUrl.get(), allStoresProductRange.get(), language.get());
    return result;
  }

}
