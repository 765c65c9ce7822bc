package com.norsazo.cooper.infrastructure.ordertesters;

import com.norsazo.base.JsonFileAccess;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for com.norsazo.cooper.infrastructure.ordertesters.PriceRepository.
 */
public final class PriceRepository$$InjectAdapter extends Binding<PriceRepository> implements Provider<PriceRepository> {
  private Binding<JsonFileAccess> json;

  public PriceRepository$$InjectAdapter() {
    // The final true marks the binding as a singleton, matching the @Singleton annotation on
    // PriceRepository.
    super("com.norsazo.cooper.infrastructure.ordertesters.PriceRepository", "members/com.norsazo.cooper.infrastructure.ordertesters.PriceRepository", true, PriceRepository.class);
  }

  /**
   * Used internally by Dagger to inject fields and resolve dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The JsonFileAccess binding must be resolved here, before get() is called, or json is still
    // null.
    json = (Binding<JsonFileAccess>)linker.requestBinding("com.norsazo.base.JsonFileAccess", PriceRepository.class, getClass().getClassLoader());
  }

  /**
   * Appends the dependencies of {@code PriceRepository} to {@code getBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the constructor dependency is listed; PriceRepository has no injected fields.
    getBindings.add(json);
  }

  /**
   * Returns a new instance of {@code PriceRepository}.
   */
  @Override
  public PriceRepository get() {
    // A new instance on every call; Dagger caches it because the binding was declared singleton.
    PriceRepository result = new PriceRepository(json.get());
    return result;
  }
}
