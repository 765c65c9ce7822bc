/*
 * Supplies SkuService instances to the Dagger 1 object graph. attach resolves the RestAdapter
 * bound under the CommerceModule.Account qualifier, getDependencies reports it so the graph can be
 * validated, and get builds a new SkuService from it on every call.
 */
package com.norsazo.cooper.commerce;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class SkuService$$InjectAdapter extends Binding<SkuService> implements Provider<SkuService> {
  private Binding<RestAdapter> restAdapter;

  public SkuService$$InjectAdapter() {
    // The false flag marks this binding as not singleton-scoped, so each get call constructs a
    // fresh SkuService.
    super("com.norsazo.cooper.commerce.SkuService", "members/com.norsazo.cooper.commerce.SkuService", false, SkuService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    restAdapter = (Binding<RestAdapter>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.RestAdapter", SkuService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(restAdapter);
  }

  @Override
  public SkuService get() {
    SkuService result = new SkuService(restAdapter.get());
    return result;
  }

}
