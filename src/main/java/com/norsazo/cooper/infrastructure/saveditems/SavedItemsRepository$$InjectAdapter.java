/*
 * Supplies SavedItemsRepository instances to a Dagger object graph. attach looks up a binding for
 * each of the four constructor dependencies by its type-name key, and getDependencies reports
 * those bindings so the graph can link them. get then builds the repository from their current
 * values. attach must run before get or getDependencies, since the binding fields start out null.
 */
package com.norsazo.cooper.infrastructure.saveditems;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.product.ProductRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class SavedItemsRepository$$InjectAdapter extends Binding<SavedItemsRepository> implements Provider<SavedItemsRepository> {
  private Binding<FileSystemAccess> fileAccess;
  private Binding<SavedItemsDB> database;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ProductRepository> productRepository;

  public SavedItemsRepository$$InjectAdapter() {
    super("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", "members/com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", true, SavedItemsRepository.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    fileAccess = (Binding<FileSystemAccess>) linker.requestBinding("com.norsazo.base.FileSystemAccess", SavedItemsRepository.class, getClass().getClassLoader());
    database = (Binding<SavedItemsDB>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB", SavedItemsRepository.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", SavedItemsRepository.class, getClass().getClassLoader());
    productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", SavedItemsRepository.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into getBindings because they are constructor arguments; none goes into
    // injectMembersBindings, since the repository declares no injected fields.
    getBindings.add(fileAccess);
    getBindings.add(database);
    getBindings.add(colourRepo);
    getBindings.add(productRepository);
  }

  @Override
  public SavedItemsRepository get() {
    // Arguments follow the constructor's order: file access, database, colour repository, product
    // repository.
    SavedItemsRepository result = new SavedItemsRepository(fileAccess.get(), database.get(), colourRepo.get(), productRepository.get());
    return result;
  }
}
