/*
 * Supplies OrderTestersActivity instances to the Dagger object graph and fills in their injected
 * fields. The linker calls attach first, which looks up the bindings for the Bus, the
 * ShoppingBasket and the BaseActivity members; get and injectMembers then read from those
 * bindings, so both rely on attach having run. The activity's own fields are set before the
 * superclass members are injected.
 */
package com.norsazo.cooper.ordertesters;

import com.norsazo.cooper.base.BaseActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.norsazo.cooper.ordertesters.OrderTestersActivity.
 */
public final class OrderTestersActivity$$InjectAdapter extends Binding<OrderTestersActivity> implements Provider<OrderTestersActivity>, MembersInjector<OrderTestersActivity> {
  /**
   * Null until attach runs; each binding is looked up by the string name of its type.
   */
  private Binding<Bus> bus;
  private Binding<ShoppingBasket> basket;
  private Binding<BaseActivity> supertype;

  /** Creates a binding for OrderTestersActivity. */
  public OrderTestersActivity$$InjectAdapter() {
    super("com.norsazo.cooper.ordertesters.OrderTestersActivity", "members/com.norsazo.cooper.ordertesters.OrderTestersActivity", NOT_SINGLETON, OrderTestersActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OrderTestersActivity.class, getClass().getClassLoader());
    basket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", OrderTestersActivity.class, getClass().getClassLoader());
    // The members/ key asks for a binding that injects BaseActivity's fields into an existing
    // object rather than one that constructs it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.cooper.base.BaseActivity", OrderTestersActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is reported as a members dependency because the no-argument constructor
    // needs nothing from the graph.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(basket);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OrderTestersActivity get() {
    OrderTestersActivity result = new OrderTestersActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OrderTestersActivity object) {
    object.bus = bus.get();
    object.basket = basket.get();
    supertype.injectMembers(object);
  }

}
