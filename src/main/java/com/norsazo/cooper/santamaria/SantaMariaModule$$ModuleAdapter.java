/*
 * Connects SantaMariaModule's provider methods to Dagger's object graph. getBindings registers one
 * ProvidesBinding per method, under a key made of the qualifier annotation and the type, and each
 * binding's get() calls the matching module method. Bindings that need other objects look them up
 * by key in attach(Linker), report them in getDependencies for the graph's checks, and read them
 * in get(), so attach must run before get. Endpoint and interceptor feed the RestAdapter; that
 * adapter, with language, site code and Analytics, feeds the two AccountController bindings, which
 * in turn feed the AccountControllerFactory. All adapters share the one module instance passed to
 * getBindings.
 */
package com.norsazo.cooper.santamaria;

import android.content.SharedPreferences;

import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.base.Analytics;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class SantaMariaModule$$ModuleAdapter extends ModuleAdapter<com.norsazo.cooper.santamaria.SantaMariaModule> {
  /**
   * Empty: the module declares no injectable entry points, static injections or included modules.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public SantaMariaModule$$ModuleAdapter() {
    // The trailing arguments are overrides, includes, complete and library, matching
    // @Module(library = true, complete = false); with complete false the graph does not require
    // this module to supply Analytics itself.
    super(com.norsazo.cooper.santamaria.SantaMariaModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, com.norsazo.cooper.santamaria.SantaMariaModule module) {
    // Keys must match the strings in each binding's super call and in the requestBinding calls
    // below, character for character; otherwise a dependency stays unresolved when the graph
    // links.
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.Endpoint", new ProvideAccountEndpointProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RequestInterceptor", new ProvideRequestInterceptorProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
    // Both AccountController bindings share the module method name provideAccountController; only
    // the Newsletter or Scrapbook qualifier in the key tells them apart, and each adapter calls a
    // different overload.
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Newsletter()/com.norsazo.cooper.account.AccountController", new ProvideAccountControllerProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/android.content.SharedPreferences", new ProvideScrapbookCredentialPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaLanguage()/java.lang.String", new ProvideSantaMariaLanguageProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaSiteCode()/java.lang.String", new ProvideSiteCodeProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/com.norsazo.cooper.account.AccountController", new ProvideAccountControllerProvidesAdapter2(module));
    // Unqualified key: the factory is the only binding here that consumers request by plain type.
    map.contributeProvidesBinding("com.norsazo.cooper.account.AccountControllerFactory", new ProvideAccountControllerRepositoryProvidesAdapter(module));
  }

  /**
   * Endpoint provider
   */
  public static final class ProvideAccountEndpointProvidesAdapter extends ProvidesBinding<Endpoint> implements Provider<Endpoint> {
    /**
     * Module instance that get() forwards to; every adapter holds the same one.
     */
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;

    public ProvideAccountEndpointProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      // The true argument marks the binding as singleton, matching @Singleton on
      // provideAccountEndpoint, so the graph calls the module once and reuses the Endpoint.
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.Endpoint", true, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideAccountEndpoint");
      this.module = module;
      // Library bindings are not reported as unused when nothing in the graph injects them,
      // matching library = true on the module.
      setLibrary(true);
    }

    @Override
    public Endpoint get() {
      return module.provideAccountEndpoint();
    }
  }

  /**
   * Interceptor for http request supplier
   */
  public static final class ProvideRequestInterceptorProvidesAdapter extends ProvidesBinding<RequestInterceptor> implements Provider<RequestInterceptor> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;

    public ProvideRequestInterceptorProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RequestInterceptor", true, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideRequestInterceptor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RequestInterceptor get() {
      return module.provideRequestInterceptor();
    }
  }

  /**
   * RestAdapter supplier
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;
    /**
     * Set in attach; still null before linking, so get() called earlier would throw
     * NullPointerException.
     */
    private Binding<Endpoint> endpoint;
    private Binding<RequestInterceptor> requestInterceptor;

    public ProvideRestAdapterProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RestAdapter", true, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Both requests carry the SantaMaria qualifier, so the RestAdapter receives this module's
      // endpoint and interceptor rather than any unqualified Endpoint or RequestInterceptor bound
      // elsewhere.
      endpoint = (Binding<Endpoint>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.Endpoint", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      requestInterceptor = (Binding<RequestInterceptor>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RequestInterceptor", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing both dependencies lets the graph's checks see what this binding relies on before
      // get() runs.
      getBindings.add(endpoint);
      getBindings.add(requestInterceptor);
    }

    @Override
    public RestAdapter get() {
      // Both dependencies are singletons, so each call passes the same Endpoint and
      // RequestInterceptor; as this binding is a singleton too, the module builds the RestAdapter
      // once.
      return module.provideRestAdapter(endpoint.get(), requestInterceptor.get());
    }
  }

  /**
   * Provider for newsletter
   */
  public static final class ProvideAccountControllerProvidesAdapter extends ProvidesBinding<AccountController> implements Provider<AccountController> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;
    private Binding<RestAdapter> restAdapter;
    /**
     * Bound as Provider<String> rather than String, so the controller can ask for the language
     * each time it needs one instead of holding one fixed value.
     */
    private Binding<Provider<String>> languageProvider;
    private Binding<String> siteCode;
    private Binding<Analytics> analytics;

    public ProvideAccountControllerProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$Newsletter()/com.norsazo.cooper.account.AccountController", true, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideAccountController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RestAdapter", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      // The linker wraps the SantaMariaLanguage String binding in a Provider; since that binding
      // is not a singleton, each call on the provider can run provideSantaMariaLanguage again and
      // reflect a changed locale.
      languageProvider = (Binding<Provider<String>>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaLanguage()/javax.inject.Provider<java.lang.String>", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      siteCode = (Binding<String>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaSiteCode()/java.lang.String", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      // No method in this module provides Analytics; another module in the same graph must bind
      // this key, which is why the module is declared not complete.
      analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
      getBindings.add(languageProvider);
      getBindings.add(siteCode);
      getBindings.add(analytics);
    }

    @Override
    public AccountController get() {
      // Calls the four-argument overload; languageProvider.get() yields the Provider itself, not a
      // language string.
      return module.provideAccountController(restAdapter.get(), languageProvider.get(), siteCode.get(), analytics.get());
    }
  }

  /**
   * Preferences Provider for scrapbook
   */
  public static final class ProvideScrapbookCredentialPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;

    public ProvideScrapbookCredentialPreferencesProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      // Not a singleton: each get() calls provideScrapbookCredentialPreferences again.
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/android.content.SharedPreferences", false, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideScrapbookCredentialPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.provideScrapbookCredentialPreferences();
    }
  }

  /**
   * Provider for language
   */
  public static final class ProvideSantaMariaLanguageProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;

    public ProvideSantaMariaLanguageProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      // Not a singleton, so each request recomputes the language from the current device locale.
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaLanguage()/java.lang.String", false, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideSantaMariaLanguage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideSantaMariaLanguage();
    }
  }

  /**
   * Provider for site code
   */
  public static final class ProvideSiteCodeProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;

    public ProvideSiteCodeProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      // Not a singleton; the site code is read from resources again on each request.
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaSiteCode()/java.lang.String", false, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideSiteCode");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideSiteCode();
    }
  }

  /**
   * Provider for scrapbook
   */
  public static final class ProvideAccountControllerProvidesAdapter2 extends ProvidesBinding<AccountController> implements Provider<AccountController> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;
    private Binding<RestAdapter> restAdapter;
    private Binding<SharedPreferences> credentialPreferences;
    private Binding<Provider<String>> languageProvider;
    private Binding<String> siteCode;
    private Binding<Analytics> analytics;

    public ProvideAccountControllerProvidesAdapter2(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      // Same method name as the newsletter binding; the Scrapbook key and the extra
      // SharedPreferences argument select the five-argument overload.
      super("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/com.norsazo.cooper.account.AccountController", true, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideAccountController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMaria()/retrofit.RestAdapter", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      // The scrapbook preferences come from their own binding, whereas the newsletter controller
      // gets its preferences file opened inside the module method.
      credentialPreferences = (Binding<SharedPreferences>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/android.content.SharedPreferences", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      languageProvider = (Binding<Provider<String>>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaLanguage()/javax.inject.Provider<java.lang.String>", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      siteCode = (Binding<String>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$SantaMariaSiteCode()/java.lang.String", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
      getBindings.add(credentialPreferences);
      getBindings.add(languageProvider);
      getBindings.add(siteCode);
      getBindings.add(analytics);
    }

    @Override
    public AccountController get() {
      // Argument order must match the overload's parameters: adapter, preferences, language
      // provider, site code, analytics.
      return module.provideAccountController(restAdapter.get(), credentialPreferences.get(), languageProvider.get(), siteCode.get(), analytics.get());
    }
  }

  /**
   * Repository provider for account controllers
   */
  public static final class ProvideAccountControllerRepositoryProvidesAdapter extends ProvidesBinding<AccountControllerFactory> implements Provider<AccountControllerFactory> {
    private final com.norsazo.cooper.santamaria.SantaMariaModule module;
    private Binding<AccountController> newsletterAccountController;
    /**
     * Two bindings of the same type, told apart only by the Newsletter and Scrapbook qualifiers in
     * their keys.
     */
    private Binding<AccountController> scrapbookAccountController;

    public ProvideAccountControllerRepositoryProvidesAdapter(com.norsazo.cooper.santamaria.SantaMariaModule module) {
      super("com.norsazo.cooper.account.AccountControllerFactory", true, "com.norsazo.cooper.santamaria.SantaMariaModule", "provideAccountControllerRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      newsletterAccountController = (Binding<AccountController>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Newsletter()/com.norsazo.cooper.account.AccountController", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
      scrapbookAccountController = (Binding<AccountController>) linker.requestBinding("@com.norsazo.cooper.santamaria.SantaMariaModule$Scrapbook()/com.norsazo.cooper.account.AccountController", com.norsazo.cooper.santamaria.SantaMariaModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(newsletterAccountController);
      getBindings.add(scrapbookAccountController);
    }

    @Override
    public AccountControllerFactory get() {
      // Both controllers are singletons, so the factory receives the same instances that any other
      // injection of those qualified controllers gets.
      return module.provideAccountControllerRepository(newsletterAccountController.get(), scrapbookAccountController.get());
    }
  }
}
