/*
 * Registers each provider method of CommerceModule with Dagger's object graph under a string key.
 * Each method is wrapped in a nested ProvidesBinding that calls back into the module instance
 * passed to getBindings. The bindings form a chain: the domain string feeds the account Endpoint,
 * and a cookie-aware OkHttpClient feeds the Retrofit Client. The Client and Endpoint together
 * build the account RestAdapter, which the AccountController and OnlineBasketController consume. A
 * binding with dependencies needs the Linker to call attach before get, because get reads the
 * Binding fields that attach fills; getDependencies reports those same fields so the graph can be
 * validated.
 */
package com.norsazo.cooper.commerce;

import android.content.SharedPreferences;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.commerce.account.AccountController;
import com.norsazo.cooper.infrastructure.network.CookieJar;
import com.norsazo.product.ProductRepository;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Dagger module adapter that registers the bindings provided by {@link CommerceModule}.
 */
public final class CommerceModule$$ModuleAdapter extends ModuleAdapter<CommerceModule> {
  /**
   * All three arrays are empty: the module declares no injectable entry points, no static
   * injections and no included modules, so every key it requests but does not bind must come from
   * elsewhere in the graph.
   */
  private static final String[] INJECTS = new String[] { };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public CommerceModule$$ModuleAdapter() {
    super(CommerceModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
        false /*complete*/, true /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup map, CommerceModule module) {
    // Keys take Dagger's form of an optional qualifier annotation, a slash, then the type name,
    // and a lookup must use exactly the same string. Renaming a qualifier, its value or the
    // provided type therefore means changing both the key here and every matching requestBinding
    // call below.
    map.contributeProvidesBinding("@javax.inject.Named(value=CommerceDomain)/java.lang.String", new ProvideCommerceDomainProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.Endpoint", new ProvideAccountEndpointProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.client.Client", new ProvideClientProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.RestAdapter", new ProvideAccountRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.commerce.account.AccountController", new ProvideAccountControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.commerce.OnlineBasketController", new ProvideOnlineBasketControllerProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/android.content.SharedPreferences", new ProvideCommerceCredentialPreferencesProvidesAdapter(module));
  }

  public static final class ProvideCommerceDomainProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final CommerceModule module;

    public ProvideCommerceDomainProvidesAdapter(CommerceModule module) {
      super("@javax.inject.Named(value=CommerceDomain)/java.lang.String", false, "com.norsazo.cooper.commerce.CommerceModule", "provideCommerceDomain");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideCommerceDomain();
    }
  }

  public static final class ProvideAccountEndpointProvidesAdapter extends ProvidesBinding<Endpoint> implements Provider<Endpoint> {
    private final CommerceModule module;
    private Binding<String> commerceDomain;

    public ProvideAccountEndpointProvidesAdapter(CommerceModule module) {
      super("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.Endpoint", true, "com.norsazo.cooper.commerce.CommerceModule", "provideAccountEndpoint");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Resolves the domain binding through the Linker; until this runs, commerceDomain is null
      // and get would throw a NullPointerException.
      commerceDomain = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=CommerceDomain)/java.lang.String", CommerceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing the dependency here lets the graph confirm that the key is bound when it validates
      // the module's bindings.
      getBindings.add(commerceDomain);
    }

    @Override
    public Endpoint get() {
      return module.provideAccountEndpoint(commerceDomain.get());
    }
  }

  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient> {
    private final CommerceModule module;
    private Binding<WebKitCookieHandler> cookieHandler;

    public ProvideOkHttpClientProvidesAdapter(CommerceModule module) {
      super("@com.norsazo.cooper.commerce.CommerceModule$Account()/com.squareup.okhttp.OkHttpClient", true, "com.norsazo.cooper.commerce.CommerceModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Uses an unqualified key, and getBindings contributes no WebKitCookieHandler binding. The
      // linker must therefore find it in another module, which complete=false permits.
      cookieHandler = (Binding<WebKitCookieHandler>) linker.requestBinding("com.norsazo.cooper.commerce.WebKitCookieHandler", CommerceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cookieHandler);
    }

    @Override
    public OkHttpClient get() {
      return module.provideOkHttpClient(cookieHandler.get());
    }
  }

  public static final class ProvideClientProvidesAdapter extends ProvidesBinding<Client> implements Provider<Client> {
    private final CommerceModule module;
    private Binding<OkHttpClient> client;

    public ProvideClientProvidesAdapter(CommerceModule module) {
      super("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.client.Client", true, "com.norsazo.cooper.commerce.CommerceModule", "provideClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      client = (Binding<OkHttpClient>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/com.squareup.okhttp.OkHttpClient", CommerceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
    }

    @Override
    public Client get() {
      return module.provideClient(client.get());
    }
  }

  public static final class ProvideAccountRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final CommerceModule module;
    private Binding<Client> client;
    private Binding<Endpoint> endpoint;

    public ProvideAccountRestAdapterProvidesAdapter(CommerceModule module) {
      super("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.RestAdapter", true, "com.norsazo.cooper.commerce.CommerceModule", "provideAccountRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      client = (Binding<Client>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.client.Client", CommerceModule.class, getClass().getClassLoader());
      endpoint = (Binding<Endpoint>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.Endpoint", CommerceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(endpoint);
    }

    @Override
    public RestAdapter get() {
      // Arguments follow the module method's parameter order, client first and then endpoint.
      return module.provideAccountRestAdapter(client.get(), endpoint.get());
    }
  }

  public static final class ProvideAccountControllerProvidesAdapter extends ProvidesBinding<AccountController> implements Provider<AccountController> {
    private final CommerceModule module;
    private Binding<RestAdapter> restAdapter;
    private Binding<UriFactory> uriFactory;
    private Binding<SharedPreferences> credentialPreferences;

    public ProvideAccountControllerProvidesAdapter(CommerceModule module) {
      super("com.norsazo.cooper.commerce.account.AccountController", true, "com.norsazo.cooper.commerce.CommerceModule", "provideAccountController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.RestAdapter", CommerceModule.class, getClass().getClassLoader());
      uriFactory = (Binding<UriFactory>) linker.requestBinding("com.norsazo.cooper.commerce.UriFactory", CommerceModule.class, getClass().getClassLoader());
      // Requests the @Account SharedPreferences key, so it resolves to
      // ProvideCommerceCredentialPreferencesProvidesAdapter rather than to any unqualified
      // SharedPreferences binding.
      credentialPreferences = (Binding<SharedPreferences>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/android.content.SharedPreferences", CommerceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
      getBindings.add(uriFactory);
      getBindings.add(credentialPreferences);
    }

    @Override
    public AccountController get() {
      return module.provideAccountController(restAdapter.get(), uriFactory.get(), credentialPreferences.get());
    }
  }

  /**
   * Binds OnlineBasketController with nine dependencies. The false flag passed to super means it
   * is not a singleton: every lookup calls the module and receives a new controller, though the
   * AccountController and RestAdapter handed to it are the shared singletons.
   */
  public static final class ProvideOnlineBasketControllerProvidesAdapter extends ProvidesBinding<OnlineBasketController> implements Provider<OnlineBasketController> {
    private final CommerceModule module;
    private Binding<AccountController> accountController;
    private Binding<LocalBasketRepository> localBasketRepository;
    private Binding<UriFactory> uriFactory;
    private Binding<RestAdapter> restAdapter;
    private Binding<CookieJar> cookieJar;
    private Binding<ProductRepository> productRepo;
    private Binding<ColourDataRepository> colourRepo;
    private Binding<SkuService> skuService;
    private Binding<Bus> bus;

    public ProvideOnlineBasketControllerProvidesAdapter(CommerceModule module) {
      super("com.norsazo.cooper.commerce.OnlineBasketController", false, "com.norsazo.cooper.commerce.CommerceModule", "provideOnlineBasketController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Each field is filled from its key here and read later by get. Adding a dependency to the
      // module method therefore needs a new field, a request here, an entry in getDependencies and
      // an argument in get.
      accountController = (Binding<AccountController>) linker.requestBinding("com.norsazo.cooper.commerce.account.AccountController", CommerceModule.class, getClass().getClassLoader());
      localBasketRepository = (Binding<LocalBasketRepository>) linker.requestBinding("com.norsazo.cooper.commerce.LocalBasketRepository", CommerceModule.class, getClass().getClassLoader());
      uriFactory = (Binding<UriFactory>) linker.requestBinding("com.norsazo.cooper.commerce.UriFactory", CommerceModule.class, getClass().getClassLoader());
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("@com.norsazo.cooper.commerce.CommerceModule$Account()/retrofit.RestAdapter", CommerceModule.class, getClass().getClassLoader());
      cookieJar = (Binding<CookieJar>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.CookieJar", CommerceModule.class, getClass().getClassLoader());
      productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", CommerceModule.class, getClass().getClassLoader());
      colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CommerceModule.class, getClass().getClassLoader());
      skuService = (Binding<SkuService>) linker.requestBinding("com.norsazo.cooper.commerce.SkuService", CommerceModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CommerceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountController);
      getBindings.add(localBasketRepository);
      getBindings.add(uriFactory);
      getBindings.add(restAdapter);
      getBindings.add(cookieJar);
      getBindings.add(productRepo);
      getBindings.add(colourRepo);
      getBindings.add(skuService);
      getBindings.add(bus);
    }

    @Override
    public OnlineBasketController get() {
      // Argument order follows the module method's parameter list; all nine types differ, so a
      // mismatch fails to compile rather than passing the wrong object.
      return module.provideOnlineBasketController(accountController.get(), localBasketRepository.get(), uriFactory.get(), restAdapter.get(), cookieJar.get(), productRepo.get(), colourRepo.get(), skuService.get(), bus.get());
    }
  }

  public static final class ProvideCommerceCredentialPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final CommerceModule module;

    public ProvideCommerceCredentialPreferencesProvidesAdapter(CommerceModule module) {
      super("@com.norsazo.cooper.commerce.CommerceModule$Account()/android.content.SharedPreferences", false, "com.norsazo.cooper.commerce.CommerceModule", "provideCommerceCredentialPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.provideCommerceCredentialPreferences();
    }
  }
}
