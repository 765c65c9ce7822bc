package com.norsazo.cooper.stockist;

import com.norsazo.cooper.infrastructure.GeocodeService;
import com.norsazo.cooper.infrastructure.MainThreadBus;
import com.norsazo.cooper.infrastructure.network.http.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@linkplain javax.inject.Inject injectables} annotated
 * {@code @Inject}. Bindings are used internally to map keys to the code to
 * perform the injection.
 */
public final class StockistLocatorServiceDuluxUK$$InjectAdapter extends Binding<StockistLocatorServiceDuluxUK>
    implements Provider<StockistLocatorServiceDuluxUK> {
  /**
   * Each field is the binding for one constructor argument, filled in during attach().
   */
  private Binding<MainThreadBus> bus;
  private Binding<WebClient> webClient;
  private Binding<GeocodeService> geocoder;
  private Binding<String> serviceUrl;

  public StockistLocatorServiceDuluxUK$$InjectAdapter() {
    // These are the provider key and members key for this class. The false means the binding is
    // not a singleton here, so each get() builds a new instance.
    super("com.norsazo.cooper.stockist.StockistLocatorServiceDuluxUK", "members/com.norsazo.cooper.stockist.StockistLocatorServiceDuluxUK", false, StockistLocatorServiceDuluxUK.class);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.cooper.infrastructure.MainThreadBus", StockistLocatorServiceDuluxUK.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", StockistLocatorServiceDuluxUK.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodeService>) linker.requestBinding("com.norsazo.cooper.infrastructure.GeocodeService", StockistLocatorServiceDuluxUK.class, getClass().getClassLoader());
    // serviceUrl is requested under the plain unqualified String key.
    serviceUrl = (Binding<String>) linker.requestBinding("java.lang.String", StockistLocatorServiceDuluxUK.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every constructor dependency is listed so that graph validation can check that it can be
    // satisfied.
    getBindings.add(bus);
    getBindings.add(webClient);
    getBindings.add(geocoder);
    getBindings.add(serviceUrl);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public StockistLocatorServiceDuluxUK get() {
    // The arguments must stay in the same order as the constructor's parameters.
    StockistLocatorServiceDuluxUK result = new StockistLocatorServiceDuluxUK(bus.get(), webClient.get(), geocoder.get(), serviceUrl.get());
    return result;
  }

}
