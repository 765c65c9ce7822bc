package com.norsazo.cooper.project;

import com.norsazo.cooper.project.persistence.ProjectsDb;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ProjectItemsRepository} objects.  Note that this
 * is a regular class name, not the inner class
 * ProjectItemsRepository$InjectAdapter.
 */
public final class ProjectItemsRepository$$InjectAdapter extends Binding<ProjectItemsRepository>
    implements Provider<ProjectItemsRepository> {
  private Binding<ProjectsDb> database;

  public ProjectItemsRepository$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on the class, so the
    // linker shares one instance.
    super(
        "com.norsazo.cooper.project.ProjectItemsRepository", // binding key
        "members/com.norsazo.cooper.project.ProjectItemsRepository",
        true, // singleton
        ProjectItemsRepository.class);
  }

  @Override
  public void attach(Linker linker) { // dependencies to inject
    database = (Binding<ProjectsDb>) linker.requestBinding(
        "com.norsazo.cooper.project.persistence.ProjectsDb", // binding key
        ProjectItemsRepository.class, // the importing class
        getClass().getClassLoader());// class loader
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The database is a constructor argument, so it goes into getBindings. There are no injected
    // fields, so this adapter is not a MembersInjector.
    getBindings.add(database);
  }

  @Override
  public ProjectItemsRepository get() {
    ProjectItemsRepository result = new ProjectItemsRepository(database.get());
    return result;
  }

}
