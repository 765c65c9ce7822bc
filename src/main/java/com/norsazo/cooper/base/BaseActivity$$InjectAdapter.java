package com.norsazo.cooper.base;

import com.norsazo.cooper.commerce.LocalBasketRepository;
import com.norsazo.cooper.commerce.account.AccountController;
import com.norsazo.cooper.infrastructure.TypefaceRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.ShoppingBasket;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of dependencies and a {@code MembersInjector} of injectable fields for the
 * {@link BaseActivity} class.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
  private Binding<Analytics> analytics;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<ShoppingBasket> shoppingBasket;
  private Binding<LocalBasketRepository> localBasketRepository;
  private Binding<TypefaceRepository> typefaceRepository;
  private Binding<AccountController> accountController;

  public BaseActivity$$InjectAdapter() {
    // The null provide key and "members/" key mean this binding only injects fields into an
    // existing activity and never constructs one; false marks it as not a singleton.
    super(null, "members/com.norsazo.cooper.base.BaseActivity", false, BaseActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The string keys must match the fully qualified class names of the bound types, or linking
    // fails for that field.
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", BaseActivity.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", BaseActivity.class, getClass().getClassLoader());
    shoppingBasket = (Binding<ShoppingBasket>) linker.requestBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", BaseActivity.class, getClass().getClassLoader());
    localBasketRepository = (Binding<LocalBasketRepository>) linker.requestBinding("com.norsazo.cooper.commerce.LocalBasketRepository", BaseActivity.class, getClass().getClassLoader());
    typefaceRepository = (Binding<TypefaceRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.TypefaceRepository", BaseActivity.class, getClass().getClassLoader());
    accountController = (Binding<AccountController>) linker.requestBinding("com.norsazo.cooper.commerce.account.AccountController", BaseActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set, since each one is used only for field injection and
    // none for construction.
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(shoppingBasket);
    injectMembersBindings.add(localBasketRepository);
    injectMembersBindings.add(typefaceRepository);
    injectMembersBindings.add(accountController);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting any dependencies needed by those fields. Note that
   * this will not inject the superclass's fields.
   */
  @Override
  public void injectMembers(BaseActivity object) {
    // Must run after attach; it writes the package-private fields directly, so those fields cannot
    // become private.
    object.analytics = analytics.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.shoppingBasket = shoppingBasket.get();
    object.localBasketRepository = localBasketRepository.get();
    object.typefaceRepository = typefaceRepository.get();
    object.accountController = accountController.get();
  }
}
