package com.norsazo.cooper.visualizer;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding}&lt;{@link com.norsazo.cooper.visualizer.NearestColoursActivity}&gt; implementation which
 * uses fully-qualified {@literal @}{@link javax.inject.Inject Inject}-annotated members for
 * both JIT and framework bindings.
 * <p/>
 * This binding is linked automatically when it is requested and the {@code Binding<NearestColoursActivity>}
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
public final class NearestColoursActivity$$InjectAdapter extends Binding<NearestColoursActivity> implements Provider<NearestColoursActivity>, MembersInjector<NearestColoursActivity> {
  /**
   * Bindings for NearestColoursActivity's own injected field and for the members of its
   * superclass.
   */
  private Binding<ColourDataRepository> colourRepository;

  private Binding<BaseActivity> supertype;

  public NearestColoursActivity$$InjectAdapter() {
    // Both keys are the class name, and the members key has the "members/" prefix. false means the
    // binding is not a singleton.
    super("com.norsazo.cooper.visualizer.NearestColoursActivity", "members/com.norsazo.cooper.visualizer.NearestColoursActivity", false, NearestColoursActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The repository is looked up by its plain type key.
    colourRepository = (Binding<ColourDataRepository>)linker.requestBinding("com.norsazo.colour.ColourDataRepository", NearestColoursActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's members injector rather than a provider. The
    // flags let the superclass have no injected fields of its own.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", NearestColoursActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a set of all of the transitive
   * dependencies of this Binding
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go in the members set because this class only uses field injection.
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to satisfy compile-time injection requests.
   * You should never call this method directly.
   */
  @Override
  public NearestColoursActivity get() {
    // Creates the instance with the no-argument constructor, then fills its fields.
    NearestColoursActivity result = new NearestColoursActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to satisfy compile-time MembersInjector
   * requests for this type.
   * You should never call this method directly.
   */
  @Override
  public void injectMembers(NearestColoursActivity object) {
    // Sets this class's field first, then lets the superclass binding fill the fields BaseActivity
    // declares.
    object.colourRepository = colourRepository.get();
    supertype.injectMembers(object);
  }

}
