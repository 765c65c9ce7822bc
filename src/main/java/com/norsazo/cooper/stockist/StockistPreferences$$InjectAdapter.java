package com.norsazo.cooper.stockist;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<StockistPreferences>} implementation which provides
 * {@code StockistPreferences} objects with their dependencies.
 */
public final class StockistPreferences$$InjectAdapter extends Binding<StockistPreferences> implements Provider<StockistPreferences> {
  /**
   * Supplies the "Default" SharedPreferences passed to the StockistPreferences constructor.
   */
  private Binding<SharedPreferences> sharedPreferences;

  public StockistPreferences$$InjectAdapter() {
    // The false argument marks this as not a singleton, so each get() returns a new
    // StockistPreferences.
    super("com.norsazo.cooper.stockist.StockistPreferences", "members/com.norsazo.cooper.stockist.StockistPreferences", false, StockistPreferences.class);
  }

  /**
   * Requests the binding for the constructor dependency of {@code StockistPreferences}.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(final Linker linker) {
    // The key includes @Named(value=Default) so it matches only that qualified binding.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=Default)/android.content.SharedPreferences", StockistPreferences.class, getClass().getClassLoader());
  }

  /**
   * Adds the binding used to construct {@code StockistPreferences}.
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // Added to getBindings, not the members set, because it is a constructor argument and the
    // class has no injected fields.
    getBindings.add(sharedPreferences);
  }

  @Override
  public StockistPreferences get() {
	  StockistPreferences result = new StockistPreferences(sharedPreferences.get());
	  return result;
  }
}
