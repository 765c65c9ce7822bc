/*
 * Dagger binding that builds LocalBasketRepository: attach resolves the Bus, ProductRepository and
 * NumberFormat bindings by their type keys, getDependencies reports them to the graph, and get
 * calls the constructor with the values they supply. attach must run before get, since get
 * dereferences the fields that attach fills.
 */
package com.norsazo.cooper.commerce;

import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.text.NumberFormat;
import java.util.Set;

import javax.inject.Provider;

public final class LocalBasketRepository$$InjectAdapter extends Binding<LocalBasketRepository> implements Provider<LocalBasketRepository> {
  private Binding<Bus> bus;
  private Binding<ProductRepository> productRepo;
  private Binding<NumberFormat> currencyFormatter;

  public LocalBasketRepository$$InjectAdapter() {
    // The first key names the provider binding and the second the members binding, and the class
    // literal is recorded as the type requiring them.
    super("com.norsazo.cooper.commerce.LocalBasketRepository", "members/com.norsazo.cooper.commerce.LocalBasketRepository", true, LocalBasketRepository.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LocalBasketRepository.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", LocalBasketRepository.class, getClass().getClassLoader());
    currencyFormatter = (Binding<NumberFormat>) linker.requestBinding("java.text.NumberFormat", LocalBasketRepository.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve references to other required injections.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(productRepo);
    getBindings.add(currencyFormatter);
  }

  /**
   * Used internally obtain instances for this provider binding.
   */
  @Override public LocalBasketRepository get() {
    // Arguments follow the constructor's order: bus, product repository, currency formatter.
    LocalBasketRepository result = new LocalBasketRepository(bus.get(), productRepo.get(), currencyFormatter.get());
    return result;
  }

}
