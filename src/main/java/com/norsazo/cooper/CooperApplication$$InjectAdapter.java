/*
 * Creates and fills CooperApplication instances for the Dagger object graph. attach asks the
 * linker for one binding per injected field, keyed by the fully qualified name of the field's
 * type. getDependencies reports those bindings so the linker can resolve them before they are
 * used. injectMembers then copies each binding's value into the matching package-visible field,
 * and get combines a plain constructor call with that step.
 */
package com.norsazo.cooper;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.norsazo.cooper.video.VimeoVideoRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing members injected on
 * {@code com.norsazo.cooper.CooperApplication}.
 */
public final class CooperApplication$$InjectAdapter extends Binding<CooperApplication>
    implements Provider<CooperApplication>, MembersInjector<CooperApplication> {
  private Binding<NetworkReceiver> networkReceiver;
  private Binding<Bus> bus;
  private Binding<ColourDataRepository> colourData;
  private Binding<VimeoVideoRepository> vimeoVideoRepository;

  public CooperApplication$$InjectAdapter() {
    // The provide key and members key both name the class, and the false argument marks the
    // binding as not a singleton, so every get() call builds a fresh CooperApplication.
    super("com.norsazo.cooper.CooperApplication", "members/com.norsazo.cooper.CooperApplication", false, CooperApplication.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must equal the key under which a module provides that type; the cast is
    // unchecked because the linker returns an untyped binding.
    networkReceiver = (Binding<NetworkReceiver>) linker.requestBinding("com.norsazo.cooper.infrastructure.NetworkReceiver", CooperApplication.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CooperApplication.class, getClass().getClassLoader());
    colourData = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CooperApplication.class, getClass().getClassLoader());
    vimeoVideoRepository = (Binding<VimeoVideoRepository>) linker.requestBinding("com.norsazo.cooper.video.VimeoVideoRepository", CooperApplication.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkReceiver);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(colourData);
    injectMembersBindings.add(vimeoVideoRepository);
  }

  @Override
  public CooperApplication get() {
    CooperApplication result = new CooperApplication();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CooperApplication object) {
    object.networkReceiver = networkReceiver.get();
    object.bus = bus.get();
    object.colourData = colourData.get();
    object.vimeoVideoRepository = vimeoVideoRepository.get();
  }
}
