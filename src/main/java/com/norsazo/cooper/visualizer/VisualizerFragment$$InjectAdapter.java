/*
 * Wires VisualizerFragment into Dagger's object graph. attach resolves one binding per injected
 * field, plus a members binding for BaseFragment, and getDependencies reports them to the graph.
 * get or injectMembers then fills a fragment from those bindings. The linker must call attach
 * before get or injectMembers, because until then every binding field is null.
 */
package com.norsazo.cooper.visualizer;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class VisualizerFragment$$InjectAdapter extends Binding<VisualizerFragment> implements Provider<VisualizerFragment>, MembersInjector<VisualizerFragment> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<Executor> mainThreadExecutor;
  private Binding<SavedItemsRepository> savedItemsRepo;
  private Binding<BaseFragment> supertype;

  public VisualizerFragment$$InjectAdapter() {
    // Registers both the provider key and the members-injection key for VisualizerFragment, marked
    // as not a singleton, so each get() builds a fresh fragment.
    super("com.norsazo.cooper.visualizer.VisualizerFragment", "members/com.norsazo.cooper.visualizer.VisualizerFragment", false, VisualizerFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", VisualizerFragment.class, getClass().getClassLoader());
    // The key carries the Threading.MainThread qualifier, so this resolves to the main-thread
    // executor and not to an unqualified Executor binding.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", VisualizerFragment.class, getClass().getClassLoader());
    savedItemsRepo = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", VisualizerFragment.class, getClass().getClassLoader());
    // Requests only the members binding of BaseFragment, so the superclass's injected fields can
    // be filled after this class's own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", VisualizerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go in the members set and none in getBindings, because the no-argument
    // constructor takes no injected values.
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(savedItemsRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VisualizerFragment get() {
    VisualizerFragment result = new VisualizerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VisualizerFragment object) {
    object.colourRepo = colourRepo.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    object.savedItemsRepo = savedItemsRepo.get();
    // Superclass members are injected last, after this class's three fields are assigned.
    supertype.injectMembers(object);
  }

}
