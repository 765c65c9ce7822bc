/*
 * Supplies SurfaceItemsRepository instances to the Dagger 1 object graph. The linker first calls
 * attach to resolve the SurfacesDb binding by its key, getDependencies reports that binding so the
 * graph can check it, and get then builds the repository through its injecting constructor with
 * the database taken from that binding; get relies on attach having run, since the database field
 * starts out null.
 */
package com.norsazo.cooper.project.overview;

import com.norsazo.cooper.project.persistence.SurfacesDb;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SurfaceItemsRepository$$InjectAdapter extends Binding<SurfaceItemsRepository> implements Provider<SurfaceItemsRepository> {
  private Binding<SurfacesDb> database;

  public SurfaceItemsRepository$$InjectAdapter() {
    // The third argument marks the binding as singleton, in line with the class's @Singleton
    // annotation.
    super("com.norsazo.cooper.project.overview.SurfaceItemsRepository", "members/com.norsazo.cooper.project.overview.SurfaceItemsRepository", true, SurfaceItemsRepository.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    database = (Binding<SurfacesDb>) linker.requestBinding("com.norsazo.cooper.project.persistence.SurfacesDb", SurfaceItemsRepository.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(database);
  }

  @Override
  public SurfaceItemsRepository get() {
    SurfaceItemsRepository result = new SurfaceItemsRepository(database.get());
    return result;
  }

}
