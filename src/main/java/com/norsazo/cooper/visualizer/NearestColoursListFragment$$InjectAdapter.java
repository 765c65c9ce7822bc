package com.norsazo.cooper.visualizer;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding}&lt;{@link com.norsazo.cooper.visualizer.NearestColoursListFragment}&gt; implementation which
 * uses fully-qualified {@literal @}{@link javax.inject.Inject Inject}-annotated members for
 * both JIT and framework bindings.
 * <p/>
 * This binding is linked automatically when it is requested and the {@code Binding<NearestColoursListFragment>}
 * itself can then be obtained via the Provider#get() method.
 * You should never need to create, link, or inject into instances of this
 * Binding implementation directly.
 * <p/>
 * As a JIT Binding, it will be found automatically when requested
 * dependencies are visible to the ObjectGraph containing their corresponding
 * {@literal @}{@link dagger.Module Module}-annotated, or when this binding
 * is requested directly via {@link dagger.ObjectGraph#get(Class)} or
 * {@link dagger.ObjectGraph#inject(Object)}.
 */
public final class NearestColoursListFragment$$InjectAdapter extends Binding<NearestColoursListFragment> implements Provider<NearestColoursListFragment>, MembersInjector<NearestColoursListFragment> {
  /**
   * Bindings for the two injected fields of NearestColoursListFragment and for its superclass's
   * members.
   */
  private Binding<DataLocalization> dataLocalization;

  private Binding<ColourDataRepository> colourRepo;

  private Binding<BaseListFragment> supertype;

  public NearestColoursListFragment$$InjectAdapter() {
    // Both keys are the class name, and the members key has the "members/" prefix. false means the
    // binding is not a singleton.
    super("com.norsazo.cooper.visualizer.NearestColoursListFragment", "members/com.norsazo.cooper.visualizer.NearestColoursListFragment", false, NearestColoursListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each injected field is looked up by its plain type key.
    dataLocalization = (Binding<DataLocalization>)linker.requestBinding("com.norsazo.cooper.base.DataLocalization", NearestColoursListFragment.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>)linker.requestBinding("com.norsazo.colour.ColourDataRepository", NearestColoursListFragment.class, getClass().getClassLoader());
    // The "members/" key asks for BaseListFragment's members injector. The flags let the
    // superclass have no injected fields of its own.
    supertype = (Binding<BaseListFragment>)linker.requestBinding("members/com.norsazo.cooper.base.BaseListFragment", NearestColoursListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a set of all of the transitive
   * dependencies of this Binding
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are members bindings because the fragment uses only field injection.
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to satisfy compile-time injection requests.
   * You should never call this method directly.
   */
  @Override
  public NearestColoursListFragment get() {
    // Creates the fragment with its required empty constructor, then fills its fields.
    NearestColoursListFragment result = new NearestColoursListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to satisfy compile-time MembersInjector
   * requests for this type.
   * You should never call this method directly.
   */
  @Override
  public void injectMembers(NearestColoursListFragment object) {
    // Own fields are set first, then the superclass binding fills the fields BaseListFragment
    // declares.
    object.dataLocalization = dataLocalization.get();
    object.colourRepo = colourRepo.get();
    supertype.injectMembers(object);
  }

}
