/*
 * Dagger binding that builds the singleton ScrapbookDataController from six injected values.
 * attach looks up each dependency by key; four of the keys carry a SantaMariaModule qualifier
 * prefix. getDependencies lists them as constructor dependencies, and get passes their values
 * positionally to the constructor. attach must complete before get is called.
 */
package com.norsazo.cooper.scrapbook;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.account.AccountController;
import com.norsazo.product.ProductRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * A binding for {@link ScrapbookDataController}.  Allowing the data controller to be injectable.
 */
public final class ScrapbookDataController$$InjectAdapter extends Binding<ScrapbookDataController> implements Provider<ScrapbookDataController> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ProductRepository> productRepo;
  private Binding<String> acceptLanguage;
  private Binding<RestAdapter> restAdapter;
  private Binding<AccountController> accountController;
  private Binding<String> siteCode;

  public ScrapbookDataController$$InjectAdapter() {
    super("com.norsazo.cooper.scrapbook.ScrapbookDataController", "members/com.norsazo.cooper.scrapbook.ScrapbookDataController", true, ScrapbookDataController.class);
  }

  @Override public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ScrapbookDataController.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ScrapbookDataController.class, getClass().getClassLoader());
    // The key format is "@Qualifier()/type". The two String dependencies differ only by their
    // qualifier, SantaMariaLanguage here and SantaMariaSiteCode below. Without the prefix, both
    // would resolve to the same provider.
    acceptLanguage = (Binding<String>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaLanguage()/java.lang.String", ScrapbookDataController.class, getClass().getClassLoader());
    restAdapter = (Binding<RestAdapter>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RestAdapter", ScrapbookDataController.class, getClass().getClassLoader());
    // The AccountController is requested under the Scrapbook qualifier. The constructor rejects
    // any provided instance that is not a SantaMariaAccountController.
    accountController = (Binding<AccountController>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/com.norsazo.cooper.account.AccountController", ScrapbookDataController.class, getClass().getClassLoader());
    siteCode = (Binding<String>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaSiteCode()/java.lang.String", ScrapbookDataController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(colourRepo);
    getBindings.add(productRepo);
    getBindings.add(acceptLanguage);
    getBindings.add(restAdapter);
    getBindings.add(accountController);
    getBindings.add(siteCode);
  }

  @Override public ScrapbookDataController get() {
    // Order must match the constructor signature exactly. acceptLanguage and siteCode are both
    // Strings, so swapping them would compile but send the site code as the Accept-Language header
    // and the language as the path segment.
    ScrapbookDataController result = new ScrapbookDataController(colourRepo.get(), productRepo.get(), acceptLanguage.get(), restAdapter.get(), accountController.get(), siteCode.get());
    return result;
  }
}
