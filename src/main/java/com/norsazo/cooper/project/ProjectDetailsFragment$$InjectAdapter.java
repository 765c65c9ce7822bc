/*
 * Dagger binding that builds a ProjectDetailsFragment with its no-argument constructor and fills
 * its injected repository field. The linker first calls attach to look up the repository binding
 * and the members binding of BaseFragment. After that, get or injectMembers read from those
 * bindings, so attach must run before either of them.
 */
package com.norsazo.cooper.project;

import com.norsazo.cooper.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ProjectDetailsFragment} objects.  Note that this
 * is a regular class name, not the inner class
 * ProjectDetailsFragment$InjectAdapter.
 */
public final class ProjectDetailsFragment$$InjectAdapter extends Binding<ProjectDetailsFragment>
    implements Provider<ProjectDetailsFragment>, MembersInjector<ProjectDetailsFragment> {
  /**
   * Resolved in attach and read in injectMembers; it stays null until the linker has attached this
   * binding.
   */
  private Binding<ProjectItemsRepository> projectItemsRepository;
  /**
   * Members-only binding for BaseFragment, so fields declared on the parent class are filled by
   * its own adapter.
   */
  private Binding<BaseFragment> supertype;

  public ProjectDetailsFragment$$InjectAdapter() {
    // Passes the provide key, the members key, false so each get returns a new fragment rather
    // than a shared one, and the class that is built.
    super(
        "com.norsazo.cooper.project.ProjectDetailsFragment",
        "members/com.norsazo.cooper.project.ProjectDetailsFragment",
        false,
        ProjectDetailsFragment.class);
  }

  @Override
  public void attach(Linker linker) { // dependencies
    // Asks for the repository under its provide key, so the repository's own binding decides how
    // it is created.
    projectItemsRepository = (Binding<ProjectItemsRepository>) linker.requestBinding(
        "com.norsazo.cooper.project.ProjectItemsRepository", // binding key
        ProjectDetailsFragment.class, // the importing class
        getClass().getClassLoader()); // class loader
    // Uses the "members/" key because only the supertype's fields are injected here; it is never
    // constructed on its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding(
        "members/com.norsazo.cooper.base.BaseFragment",
        ProjectDetailsFragment.class,
        getClass().getClassLoader(),
        false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go in the members set and none in the get set, because the constructor takes
    // no arguments.
    injectMembersBindings.add(projectItemsRepository);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProjectDetailsFragment get() {
    ProjectDetailsFragment result = new ProjectDetailsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProjectDetailsFragment object) {
    // The repository field is package-private, which lets this adapter assign it directly without
    // reflection.
    object.projectItemsRepository = projectItemsRepository.get();
    // Runs after the subclass field is set, so BaseFragment's injected fields are filled on the
    // same object.
    supertype.injectMembers(object);
  }

}
