/*
 * Registers the provider methods of InfrastructureModule with a Dagger 1 object graph, one binding
 * per method, each under a type key that may carry a qualifier. getBindings hands every binding to
 * the graph. The Linker then calls each binding's attach to look up the bindings it depends on,
 * and getDependencies to report them for graph checks. Finally get builds a value by passing the
 * resolved dependencies to the matching module method. Bindings flagged singleton are built once
 * per graph and the rest on every injection, while the three ConversionTracker contributions end
 * up in one injected set.
 */
package com.norsazo.cooper.infrastructure;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.http.AndroidHttpClient;
import android.util.DisplayMetrics;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.ConversionTracker;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.barcode.ProductBarcodeService;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.connect.SocialEngagement;
import com.norsazo.cooper.connect.SocialInteractions;
import com.norsazo.cooper.dataupdate.DataUpdateController;
import com.norsazo.cooper.dataupdate.DataVersionLoader;
import com.norsazo.cooper.dataupdate.DataVersionRepository;
import com.norsazo.cooper.dataupdate.DecoWSVersionLoader;
import com.norsazo.cooper.infrastructure.network.CookieJar;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.ordertesters.PriceRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.paintcalculator.PaintCalculator;
import com.norsazo.cooper.project.persistence.ProjectsDb;
import com.norsazo.cooper.project.persistence.SurfacesDb;
import com.norsazo.cooper.stockist.ProductRangeSpinnerAdapter;
import com.norsazo.cooper.stockist.StockistLocatorService;
import com.norsazo.cooper.video.VimeoVideoRepository;
import com.norsazo.product.ProductParser;
import com.norsazo.product.ProductRepository;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.common.collect.ImmutableMap;
import com.squareup.otto.Bus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Extending ModuleAdapter lets the object graph read the module's settings from the constructor
 * and collect its bindings through getBindings, without reflecting over the module's annotated
 * methods. Every nested adapter holds the same module instance passed to getBindings, so all
 * provider calls go to that one object.
 */
public final class InfrastructureModule$$ModuleAdapter extends ModuleAdapter<InfrastructureModule> {
  /**
   * Empty, so this module names no types whose members the graph may inject directly; it only
   * supplies values through provider bindings.
   */
  private static final String[] INJECTS = {

  };

  /**
   * No classes receive static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * No other modules are included. Any dependency requested below that getBindings does not
   * contribute, such as WebClient, JsonFileAccess or DataLocalization, has to be bound by another
   * module in the same graph or by a class with an injectable constructor.
   */
  private static final Class<?>[] INCLUDES = {

  };

  public InfrastructureModule$$ModuleAdapter() {
    // The flags are: overrides false, so these bindings cannot replace bindings with the same key
    // from other modules and a clash is an error; complete true, so every dependency requested
    // here must resolve in the graph; library true, so bindings nobody injects are not reported as
    // unused.
    super(InfrastructureModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Called with the module instance the graph was built with. This step only registers
   * contributions and resolves no dependency, so the order of these lines does not matter, and a
   * binding may depend on one registered further down, as the Bus binding depends on
   * MainThreadBus.
   */
  @Override
  public void getBindings(BindingsGroup map, InfrastructureModule module) {
    // Keys are matched as exact strings. A qualifier is written as "@annotation()/type" and a
    // @Named value as "@javax.inject.Named(value=X)/type", so a key here must equal the one each
    // consumer requests, character for character. Renaming a qualifier or a @Named value means
    // changing both sides.
    map.contributeProvidesBinding("@javax.inject.Named(value=PackageName)/java.lang.String", new ProvidePackageNameProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=ExternalCacheDir)/java.io.File", new ProvideExternalCacheDirProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    // Unqualified keys such as this one match any injection point of that plain type in the graph.
    map.contributeProvidesBinding("com.norsazo.base.FileSystemAccess", new ProvideFileSystemProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.base.ConfigurationLanguage()/java.lang.String", new ProvideConfigurationLanguageProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=LegacySavedItemsDatabase)/java.io.File", new ProvideLegacySavedItemsDatabaseFileProvidesAdapter(module));
    // Bus and MainThreadBus are separate keys. A plain Bus request gets whatever provideBus
    // returns for the MainThreadBus singleton, while a MainThreadBus request gets the singleton
    // itself.
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.infrastructure.MainThreadBus", new ProvideMainThreadBusProvidesAdapter(module));
    // The three Executor bindings share one raw type and differ only by their Threading qualifier.
    // An unqualified Executor request would match none of them.
    map.contributeProvidesBinding("@com.norsazo.cooper.base.Threading$Courbet()/java.util.concurrent.Executor", new ProvideCourbetExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.base.Threading$Network()/java.util.concurrent.Executor", new ProvideNetworkExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", new ProvideMainThreadExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.AssetManager", new ProvideAssetManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.pm.PackageInfo", new ProvidePackageInfoProvidesAdapter(module));
    map.contributeProvidesBinding("android.util.DisplayMetrics", new ProvideDisplayMetricsProvidesAdapter(module));
    // The three databases below are all marked singleton in their adapters. ProjectsDb is built
    // from SurfacesDb, so the project database receives the same SurfacesDb instance every other
    // consumer gets.
    map.contributeProvidesBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB", new ProvideSavedItemsDBProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.project.persistence.ProjectsDb", new ProvideProjectDBProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.project.persistence.SurfacesDb", new ProvideSurfaceDBProvidesAdapter(module));
    // ProductsDatabase feeds ProductRepository two lines down. Both are singletons, so the
    // repository holds the one database instance of the graph.
    map.contributeProvidesBinding("com.norsazo.cooper.infrastructure.ProductsDatabase", new ProvideProductsDatabaseProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.connect.SocialInteractions", new ProvideSocialInteractionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.product.ProductRepository", new ProvideProductRepositoryProvidesAdapter(module));
    // The two filter repositories share the type ProductFiltersRepository and are told apart only
    // by their SurfaceWizard and ProductWizard qualifiers. Both update controllers request each of
    // them.
    map.contributeProvidesBinding("@com.norsazo.cooper.base.ProductFilters$SurfaceWizard()/com.norsazo.base.ProductFiltersRepository", new ProvideSurfaceWizardRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.base.ProductFilters$ProductWizard()/com.norsazo.base.ProductFiltersRepository", new ProvideProductWizardRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.infrastructure.ProductMappingRepository", new ProvideProductMappingTableProvidesAdapter(module));
    map.contributeProvidesBinding("android.location.LocationManager", new ProvideLocationManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.location.Geocoder", new ProvideGeocoderProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.stockist.StockistLocatorService", new ProvideStockistLocatorServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.product.ProductParser", new ProvideProductParserProvidesAdapter(module));
    // The Web and Local keys form two parallel chains: configuration feeds the version loader,
    // which feeds the update controller. Each link requests the one before it under the same
    // qualifier, so changing the qualifier on one link without the others would mix the chains or
    // leave a key unresolved.
    map.contributeProvidesBinding("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DecoWSVersionLoader$Configuration", new ProvideWebDataLoaderConfigurationProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DataVersionLoader", new ProvideWebDataVersionLoaderProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DataUpdateController", new ProvideWebUpdateControllerProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DecoWSVersionLoader$Configuration", new ProvideLocalDataLoaderConfigurationProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DataVersionLoader", new ProvideLocalDataVersionLoaderProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DataUpdateController", new ProvideLocalUpdateControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.infrastructure.network.CookieJar", new ProvideCookieJarProvidesAdapter(module));
    map.contributeProvidesBinding("android.net.http.AndroidHttpClient", new ProvideAndroidHttpClientProvidesAdapter(module));
    // Two SharedPreferences bindings are separated by @Named. Analytics requests the Default one,
    // and the MAT conversion tracker requests the DataVersions one through a Lazy.
    map.contributeProvidesBinding("@javax.inject.Named(value=Default)/android.content.SharedPreferences", new ProvideDefaultSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=DataVersions)/android.content.SharedPreferences", new ProvideDataVersionsSharedPreferencesProvidesAdapter(module));
    // This unqualified NumberFormat answers every plain NumberFormat request in the graph,
    // including the currency formatter that ShoppingBasket receives.
    map.contributeProvidesBinding("java.text.NumberFormat", new ProvideCurrencyFormatterProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.ordertesters.ShoppingBasket", new ProvideShoppingBasketProvidesAdapter(module));
    // UnitType is not singleton but PaintCalculator is, so provideUnitType is read when the
    // calculator is first built and again for each other UnitType injection.
    map.contributeProvidesBinding("com.norsazo.cooper.paintcalculator.PaintCalculator$UnitType", new ProvideUnitTypeProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.paintcalculator.PaintCalculator", new ProvidePaintCalculatorProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.stockist.ProductRangeSpinnerAdapter$Factory", new ProvideProductRangeSpinnerAdapterFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.android.gms.analytics.GoogleAnalytics", new ProvideGoogleAnalyticsProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.base.Analytics", new ProvideAnalyticsProvidesAdapter(module));
    // Unlike the two String feeds after it, the news feed is bound as java.net.URL. A consumer
    // asking for a String named NewsFeedURL would not resolve.
    map.contributeProvidesBinding("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", new ProvideNewsFeedURLProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=VideoFeedURL)/java.lang.String", new ProvideVideoFeedURLProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=BarcodeServiceURLTemplate)/java.lang.String", new ProvideBarcodeServiceURLTemplateProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.infrastructure.network.SessionHandler", new ProvideSessionManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.InterfaceStyle", new ProvideInterfaceStyleProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.cooper.barcode.ProductBarcodeService", new ProvideBarcodeServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice", new ProvideCapsureBluetoothDeviceProvidesAdapter(module));
    // The key spells out the full generic type. A consumer must request ImmutableMap<String,
    // String> with the name productCodeMap; a Map or an ImmutableMap with other type arguments is
    // a different key.
    map.contributeProvidesBinding("@javax.inject.Named(value=productCodeMap)/com.google.common.collect.ImmutableMap<java.lang.String, java.lang.String>", new ProvideProductCodeMapProvidesAdapter(module));
    // The three ConversionTracker bindings are added to one set binding rather than contributed by
    // key. Each contributor's own key is the set key itself, so the set each one returns is merged
    // element by element into the injected Set<ConversionTracker>, instead of being added as a
    // single element.
    SetBinding.add(map, "java.util.Set<com.norsazo.cooper.ConversionTracker>", new ProvideFacebookConversionTrackerProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.norsazo.cooper.ConversionTracker>", new ProvideMATConversionTrackerProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.norsazo.cooper.ConversionTracker>", new ProvideInstallTrackerConversionTrackerProvidesAdapter(module));
  }

  /**
   * Contributes the set returned by provideInstallTrackerConversionTracker. It requests no
   * dependencies, so it keeps the base class's empty attach and getDependencies.
   */
  public static final class ProvideInstallTrackerConversionTrackerProvidesAdapter extends ProvidesBinding<Set<ConversionTracker>>
      implements Provider<Set<ConversionTracker>> {
    private final InfrastructureModule module;

    public ProvideInstallTrackerConversionTrackerProvidesAdapter(InfrastructureModule module) {
      // The arguments are the set key this binding contributes to, the singleton flag, and the
      // module class and method name, which the graph uses to name the binding in error messages.
      super("java.util.Set<com.norsazo.cooper.ConversionTracker>", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideInstallTrackerConversionTracker");
      this.module = module;
      // Marks this binding as library so the graph's unused-binding check skips it, matching the
      // module-wide library flag.
      setLibrary(true);
    }

    @Override
    public Set<ConversionTracker> get() {
      return module.provideInstallTrackerConversionTracker();
    }
  }

  /**
   * Both dependencies are requested as Lazy. As a result, neither the network executor nor the
   * DataVersions preferences are built while the tracker set is assembled; each is created on the
   * first get() call on its Lazy.
   */
  public static final class ProvideMATConversionTrackerProvidesAdapter extends ProvidesBinding<Set<ConversionTracker>>
      implements Provider<Set<ConversionTracker>> {
    private final InfrastructureModule module;

    /**
     * Holds the linked binding, not the executor. It stays null until attach runs, so get()
     * depends on the Linker attaching this adapter first.
     */
    private Binding<Lazy<Executor>> executor;
    private Binding<Lazy<SharedPreferences>> preferences;

    public ProvideMATConversionTrackerProvidesAdapter(InfrastructureModule module) {
      super("java.util.Set<com.norsazo.cooper.ConversionTracker>", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideMATConversionTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The key wraps the Network-qualified Executor in dagger.Lazy, with the qualifier kept in
      // front. The Linker recognises the Lazy wrapper and backs it with the plain Network executor
      // binding. The middle argument names the module that needs the key, for error messages, and
      // the class loader is used to load types bound just in time. The cast is unchecked because
      // requestBinding returns a wildcard binding.
      executor = (Binding<Lazy<Executor>>) linker.requestBinding("@com.norsazo.cooper.base.Threading$Network()/dagger.Lazy<java.util.concurrent.Executor>", InfrastructureModule.class, getClass().getClassLoader());
      preferences = (Binding<Lazy<SharedPreferences>>) linker.requestBinding("@javax.inject.Named(value=DataVersions)/dagger.Lazy<android.content.SharedPreferences>", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports both lazy bindings so graph validation checks that the wrapped keys exist, even
      // though their values are only created when first used.
      getBindings.add(executor);
      getBindings.add(preferences);
    }

    @Override
    public Set<ConversionTracker> get() {
      // Each get() here returns the Lazy handle, not the executor or preferences. Calling it
      // starts nothing, and the real objects appear only when provideMATConversionTracker or
      // something it hands them to unwraps them.
      return module.provideMATConversionTracker(executor.get(), preferences.get());
    }
  }

  /**
   * Like the install tracker contribution, this one takes no dependencies and passes straight
   * through to provideFacebookConversionTracker when the set is assembled.
   */
  public static final class ProvideFacebookConversionTrackerProvidesAdapter extends ProvidesBinding<Set<ConversionTracker>>
      implements Provider<Set<ConversionTracker>> {
    private final InfrastructureModule module;

    public ProvideFacebookConversionTrackerProvidesAdapter(InfrastructureModule module) {
      super("java.util.Set<com.norsazo.cooper.ConversionTracker>", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideFacebookConversionTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Set<ConversionTracker> get() {
      return module.provideFacebookConversionTracker();
    }
  }

  /**
   * Not singleton, so every injection of the named map calls provideProductCodeMap again.
   */
  public static final class ProvideProductCodeMapProvidesAdapter extends ProvidesBinding<ImmutableMap<String, String>>
      implements Provider<ImmutableMap<String, String>> {
    private final InfrastructureModule module;

    public ProvideProductCodeMapProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=productCodeMap)/com.google.common.collect.ImmutableMap<java.lang.String, java.lang.String>", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductCodeMap");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ImmutableMap<String, String> get() {
      return module.provideProductCodeMap();
    }
  }

  /**
   * Singleton, so one CapsureBluetoothDevice object is shared by every consumer in the graph.
   */
  public static final class ProvideCapsureBluetoothDeviceProvidesAdapter extends ProvidesBinding<CapsureBluetoothDevice>
      implements Provider<CapsureBluetoothDevice> {
    private final InfrastructureModule module;

    public ProvideCapsureBluetoothDeviceProvidesAdapter(InfrastructureModule module) {
      super("com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideCapsureBluetoothDevice");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CapsureBluetoothDevice get() {
      return module.provideCapsureBluetoothDevice();
    }
  }

  /**
   * Receives Provider handles for the two concrete barcode services rather than instances.
   * provideBarcodeService can therefore create either service when it needs one, while the URL
   * template String is resolved before the call. The binding is not singleton, so each injection
   * calls provideBarcodeService again.
   */
  public static final class ProvideBarcodeServiceProvidesAdapter extends ProvidesBinding<ProductBarcodeService>
      implements Provider<ProductBarcodeService> {
    private final InfrastructureModule module;

    private Binding<Provider<WebserviceProductBarcodeService>> webBarcodeService;
    private Binding<Provider<LocalProductBarcodeService>> localBarcodeService;
    private Binding<String> barcodeTemplate;

    public ProvideBarcodeServiceProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.barcode.ProductBarcodeService", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideBarcodeService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Neither concrete service type is contributed in getBindings. The Linker must find them
      // through another module or an injectable constructor, loaded with this adapter's class
      // loader, and the Provider wrapper is built over whatever binding it finds.
      webBarcodeService = (Binding<Provider<WebserviceProductBarcodeService>>) linker.requestBinding("javax.inject.Provider<com.norsazo.cooper.infrastructure.WebserviceProductBarcodeService>", InfrastructureModule.class, getClass().getClassLoader());
      localBarcodeService = (Binding<Provider<LocalProductBarcodeService>>) linker.requestBinding("javax.inject.Provider<com.norsazo.cooper.infrastructure.LocalProductBarcodeService>", InfrastructureModule.class, getClass().getClassLoader());
      // Same @Named key that ProvideBarcodeServiceURLTemplateProvidesAdapter contributes. Since
      // that binding is not singleton, provideBarcodeServiceURLTemplate runs once for each barcode
      // service built.
      barcodeTemplate = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=BarcodeServiceURLTemplate)/java.lang.String", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(webBarcodeService);
      getBindings.add(localBarcodeService);
      getBindings.add(barcodeTemplate);
    }

    @Override
    public ProductBarcodeService get() {
      // The two Provider arguments are passed unevaluated. Any construction of the web or local
      // service happens inside provideBarcodeService, not here.
      return module.provideBarcodeService(webBarcodeService.get(), localBarcodeService.get(), barcodeTemplate.get());
    }
  }

  /**
   * Not singleton; each InterfaceStyle injection calls provideInterfaceStyle again.
   */
  public static final class ProvideInterfaceStyleProvidesAdapter extends ProvidesBinding<InterfaceStyle>
      implements Provider<InterfaceStyle> {
    private final InfrastructureModule module;

    public ProvideInterfaceStyleProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.InterfaceStyle", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideInterfaceStyle");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public InterfaceStyle get() {
      return module.provideInterfaceStyle();
    }
  }

  /**
   * Singleton session handler built from the MainThread executor and the WebClient. The executor
   * is the same singleton that MainThreadBus receives.
   */
  public static final class ProvideSessionManagerProvidesAdapter extends ProvidesBinding<SessionHandler>
      implements Provider<SessionHandler> {
    private final InfrastructureModule module;

    private Binding<Executor> mainThreadExecutor;
    private Binding<WebClient> webClient;

    public ProvideSessionManagerProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.infrastructure.network.SessionHandler", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideSessionManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Requests the qualified key, not a plain Executor. Without the Threading$MainThread
      // qualifier the lookup would fail, because no unqualified Executor is bound here.
      mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", InfrastructureModule.class, getClass().getClassLoader());
      webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mainThreadExecutor);
      getBindings.add(webClient);
    }

    @Override
    public SessionHandler get() {
      // Arguments follow the parameter order of provideSessionManager: executor first, then web
      // client.
      return module.provideSessionManager(mainThreadExecutor.get(), webClient.get());
    }
  }

  /**
   * Not singleton, so every consumer of the template, including each barcode service built,
   * triggers its own provideBarcodeServiceURLTemplate call.
   */
  public static final class ProvideBarcodeServiceURLTemplateProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final InfrastructureModule module;

    public ProvideBarcodeServiceURLTemplateProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=BarcodeServiceURLTemplate)/java.lang.String", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideBarcodeServiceURLTemplate");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideBarcodeServiceURLTemplate();
    }
  }

  /**
   * Named String binding, not singleton, so provideVideoFeedURL runs on every injection.
   */
  public static final class ProvideVideoFeedURLProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final InfrastructureModule module;

    public ProvideVideoFeedURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=VideoFeedURL)/java.lang.String", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideVideoFeedURL");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideVideoFeedURL();
    }
  }

  /**
   * Named URL binding, not singleton. It is bound as URL, so consumers must request java.net.URL
   * under the NewsFeedURL name.
   */
  public static final class ProvideNewsFeedURLProvidesAdapter extends ProvidesBinding<URL>
      implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideNewsFeedURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideNewsFeedURL");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public URL get() {
      return module.provideNewsFeedURL();
    }
  }

  /**
   * Singleton analytics object built from the GoogleAnalytics binding and the Default preferences.
   */
  public static final class ProvideAnalyticsProvidesAdapter extends ProvidesBinding<Analytics>
      implements Provider<Analytics> {
    private final InfrastructureModule module;

    private Binding<GoogleAnalytics> googleAnalytics;
    private Binding<SharedPreferences> defaultPreferences;

    public ProvideAnalyticsProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.base.Analytics", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // GoogleAnalytics is not singleton. provideGoogleAnalytics runs once for this singleton and
      // again for any other GoogleAnalytics injection.
      googleAnalytics = (Binding<GoogleAnalytics>) linker.requestBinding("com.google.android.gms.analytics.GoogleAnalytics", InfrastructureModule.class, getClass().getClassLoader());
      // Requests the Default preferences; the DataVersions preferences have a different @Named
      // value and would not match.
      defaultPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=Default)/android.content.SharedPreferences", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(googleAnalytics);
      getBindings.add(defaultPreferences);
    }

    @Override
    public Analytics get() {
      // Both dependencies are resolved only here, the first time the singleton is built, and are
      // kept by whatever provideAnalytics returns.
      return module.provideAnalytics(googleAnalytics.get(), defaultPreferences.get());
    }
  }

  public static final class ProvideGoogleAnalyticsProvidesAdapter extends ProvidesBinding<GoogleAnalytics>
      implements Provider<GoogleAnalytics> {
    private final InfrastructureModule module;

    public ProvideGoogleAnalyticsProvidesAdapter(InfrastructureModule module) {
      super("com.google.android.gms.analytics.GoogleAnalytics", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideGoogleAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public GoogleAnalytics get() {
      return module.provideGoogleAnalytics();
    }
  }

  /**
   * Singleton factory built once from DataLocalization. DataLocalization is not contributed in
   * getBindings, so it must resolve elsewhere in the graph.
   */
  public static final class ProvideProductRangeSpinnerAdapterFactoryProvidesAdapter extends ProvidesBinding<ProductRangeSpinnerAdapter.Factory>
      implements Provider<ProductRangeSpinnerAdapter.Factory> {
    private final InfrastructureModule module;

    private Binding<DataLocalization> dataLocalization;

    public ProvideProductRangeSpinnerAdapterFactoryProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.stockist.ProductRangeSpinnerAdapter$Factory", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductRangeSpinnerAdapterFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataLocalization);
    }

    /**
     * Returns the factory, not an adapter; each consumer uses the shared factory to make its own
     * spinner adapters.
     */
    @Override
    public ProductRangeSpinnerAdapter.Factory get() {
      return module.provideProductRangeSpinnerAdapterFactory(dataLocalization.get());
    }
  }

  /**
   * Singleton calculator. Its unit type is fetched only when it is first built, so later results
   * of provideUnitType do not reach the calculator already in the graph.
   */
  public static final class ProvidePaintCalculatorProvidesAdapter extends ProvidesBinding<PaintCalculator>
      implements Provider<PaintCalculator> {
    private final InfrastructureModule module;

    private Binding<PaintCalculator.UnitType> unitType;

    public ProvidePaintCalculatorProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.paintcalculator.PaintCalculator", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "providePaintCalculator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Matches the unqualified UnitType key contributed by ProvideUnitTypeProvidesAdapter,
      // written with the $ form of the nested class name.
      unitType = (Binding<PaintCalculator.UnitType>) linker.requestBinding("com.norsazo.cooper.paintcalculator.PaintCalculator$UnitType", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(unitType);
    }

    @Override
    public PaintCalculator get() {
      return module.providePaintCalculator(unitType.get());
    }
  }

  /**
   * Not singleton; each direct UnitType injection calls provideUnitType again.
   */
  public static final class ProvideUnitTypeProvidesAdapter extends ProvidesBinding<PaintCalculator.UnitType>
      implements Provider<PaintCalculator.UnitType> {
    private final InfrastructureModule module;

    public ProvideUnitTypeProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.paintcalculator.PaintCalculator$UnitType", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideUnitType");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PaintCalculator.UnitType get() {
      return module.provideUnitType();
    }
  }

  /**
   * Singleton basket built from a price repository, the currency formatter and the colour
   * repository.
   */
  public static final class ProvideShoppingBasketProvidesAdapter extends ProvidesBinding<ShoppingBasket>
      implements Provider<ShoppingBasket> {
    private final InfrastructureModule module;

    private Binding<PriceRepository> priceRepo;
    private Binding<NumberFormat> currencyFormatter;
    private Binding<ColourDataRepository> colourRepo;

    public ProvideShoppingBasketProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.ordertesters.ShoppingBasket", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideShoppingBasket");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // PriceRepository and ColourDataRepository are not contributed in getBindings and resolve
      // elsewhere in the graph.
      priceRepo = (Binding<PriceRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.ordertesters.PriceRepository", InfrastructureModule.class, getClass().getClassLoader());
      // Unqualified key, matched by ProvideCurrencyFormatterProvidesAdapter. That binding is not
      // singleton, so the basket gets its own formatter call's result.
      currencyFormatter = (Binding<NumberFormat>) linker.requestBinding("java.text.NumberFormat", InfrastructureModule.class, getClass().getClassLoader());
      colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(priceRepo);
      getBindings.add(currencyFormatter);
      getBindings.add(colourRepo);
    }

    @Override
    public ShoppingBasket get() {
      // Arguments must stay in the order of provideShoppingBasket's parameters: price repository,
      // formatter, colour repository.
      return module.provideShoppingBasket(priceRepo.get(), currencyFormatter.get(), colourRepo.get());
    }
  }

  /**
   * Not singleton; each NumberFormat injection calls provideCurrencyFormatter again.
   */
  public static final class ProvideCurrencyFormatterProvidesAdapter extends ProvidesBinding<NumberFormat>
      implements Provider<NumberFormat> {
    private final InfrastructureModule module;

    public ProvideCurrencyFormatterProvidesAdapter(InfrastructureModule module) {
      super("java.text.NumberFormat", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideCurrencyFormatter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public NumberFormat get() {
      return module.provideCurrencyFormatter();
    }
  }

  /**
   * Not singleton. The MAT tracker reaches this binding only through a Lazy, so
   * provideDataVersionsSharedPreferences runs for it when that Lazy is first unwrapped.
   */
  public static final class ProvideDataVersionsSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final InfrastructureModule module;

    public ProvideDataVersionsSharedPreferencesProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=DataVersions)/android.content.SharedPreferences", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideDataVersionsSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.provideDataVersionsSharedPreferences();
    }
  }

  /**
   * Not singleton; Analytics triggers one call when it is built, and any other consumer triggers
   * its own.
   */
  public static final class ProvideDefaultSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final InfrastructureModule module;

    public ProvideDefaultSharedPreferencesProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=Default)/android.content.SharedPreferences", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideDefaultSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.provideDefaultSharedPreferences();
    }
  }

  /**
   * Not singleton, so every injection of AndroidHttpClient calls provideAndroidHttpClient again.
   */
  public static final class ProvideAndroidHttpClientProvidesAdapter extends ProvidesBinding<AndroidHttpClient>
      implements Provider<AndroidHttpClient> {
    private final InfrastructureModule module;

    public ProvideAndroidHttpClientProvidesAdapter(InfrastructureModule module) {
      super("android.net.http.AndroidHttpClient", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideAndroidHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AndroidHttpClient get() {
      return module.provideAndroidHttpClient();
    }
  }

  /**
   * Singleton; the first CookieJar request builds it and later requests share that instance.
   */
  public static final class ProvideCookieJarProvidesAdapter extends ProvidesBinding<CookieJar>
      implements Provider<CookieJar> {
    private final InfrastructureModule module;

    public ProvideCookieJarProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.infrastructure.network.CookieJar", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideCookieJar");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CookieJar get() {
      return module.provideCookieJar();
    }
  }

  /**
   * Builds the controller for the Local chain from ten dependencies. It is not singleton, so each
   * injection gets a new controller, but several inputs are singletons here (ProductRepository,
   * both filter repositories, MainThreadBus), so controllers built this way share those objects.
   */
  public static final class ProvideLocalUpdateControllerProvidesAdapter extends ProvidesBinding<DataUpdateController>
      implements Provider<DataUpdateController> {
    private final InfrastructureModule module;

    private Binding<DataVersionLoader> dataVersionLoader;
    private Binding<ColourDataRepository> colourDataRepo;
    private Binding<ProductRepository> productRepository;
    private Binding<ProductFiltersRepository> productFilterRepository;
    private Binding<ProductFiltersRepository> surfaceFilterRepository;
    private Binding<DataVersionRepository> versions;
    private Binding<MainThreadBus> bus;
    private Binding<WebClient> webClient;
    private Binding<ProductParser> productParser;
    private Binding<VimeoVideoRepository> vimeoVideoRepository;

    public ProvideLocalUpdateControllerProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DataUpdateController", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideLocalUpdateController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The Local qualifier on this key is the only thing that separates this controller from the
      // Web one. The two adapters are otherwise the same.
      dataVersionLoader = (Binding<DataVersionLoader>) linker.requestBinding("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DataVersionLoader", InfrastructureModule.class, getClass().getClassLoader());
      colourDataRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", InfrastructureModule.class, getClass().getClassLoader());
      productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", InfrastructureModule.class, getClass().getClassLoader());
      // The two filter repositories have one type. Only the ProductWizard and SurfaceWizard
      // qualifiers keep them in the right fields.
      productFilterRepository = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$ProductWizard()/com.norsazo.base.ProductFiltersRepository", InfrastructureModule.class, getClass().getClassLoader());
      surfaceFilterRepository = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$SurfaceWizard()/com.norsazo.base.ProductFiltersRepository", InfrastructureModule.class, getClass().getClassLoader());
      versions = (Binding<DataVersionRepository>) linker.requestBinding("com.norsazo.cooper.dataupdate.DataVersionRepository", InfrastructureModule.class, getClass().getClassLoader());
      bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.cooper.infrastructure.MainThreadBus", InfrastructureModule.class, getClass().getClassLoader());
      webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", InfrastructureModule.class, getClass().getClassLoader());
      productParser = (Binding<ProductParser>) linker.requestBinding("com.norsazo.product.ProductParser", InfrastructureModule.class, getClass().getClassLoader());
      vimeoVideoRepository = (Binding<VimeoVideoRepository>) linker.requestBinding("com.norsazo.cooper.video.VimeoVideoRepository", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataVersionLoader);
      getBindings.add(colourDataRepo);
      getBindings.add(productRepository);
      getBindings.add(productFilterRepository);
      getBindings.add(surfaceFilterRepository);
      getBindings.add(versions);
      getBindings.add(bus);
      getBindings.add(webClient);
      getBindings.add(productParser);
      getBindings.add(vimeoVideoRepository);
    }

    @Override
    public DataUpdateController get() {
      // Arguments are positional. Swapping two of the same type, such as productFilterRepository
      // and surfaceFilterRepository, would still compile but would hand each wizard's repository
      // to the other's parameter.
      return module.provideLocalUpdateController(dataVersionLoader.get(), colourDataRepo.get(), productRepository.get(), productFilterRepository.get(), surfaceFilterRepository.get(), versions.get(), bus.get(), webClient.get(), productParser.get(), vimeoVideoRepository.get());
    }
  }

  /**
   * Version loader for the Local chain, built from the Local configuration and the WebClient. It
   * is not singleton, and neither is the configuration, so each loader triggers a fresh
   * provideLocalDataLoaderConfiguration call.
   */
  public static final class ProvideLocalDataVersionLoaderProvidesAdapter extends ProvidesBinding<DataVersionLoader>
      implements Provider<DataVersionLoader> {
    private final InfrastructureModule module;

    private Binding<DecoWSVersionLoader.Configuration> config;
    private Binding<WebClient> webClient;

    public ProvideLocalDataVersionLoaderProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DataVersionLoader", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideLocalDataVersionLoader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      config = (Binding<DecoWSVersionLoader.Configuration>) linker.requestBinding("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DecoWSVersionLoader$Configuration", InfrastructureModule.class, getClass().getClassLoader());
      webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(config);
      getBindings.add(webClient);
    }

    @Override
    public DataVersionLoader get() {
      // config.get() builds a new configuration here because its binding is not singleton.
      return module.provideLocalDataVersionLoader(config.get(), webClient.get());
    }
  }

  /**
   * Not singleton; feeds only the Local version loader in this adapter.
   */
  public static final class ProvideLocalDataLoaderConfigurationProvidesAdapter extends ProvidesBinding<DecoWSVersionLoader.Configuration>
      implements Provider<DecoWSVersionLoader.Configuration> {
    private final InfrastructureModule module;

    public ProvideLocalDataLoaderConfigurationProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.dataupdate.Local()/com.norsazo.cooper.dataupdate.DecoWSVersionLoader$Configuration", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideLocalDataLoaderConfiguration");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DecoWSVersionLoader.Configuration get() {
      return module.provideLocalDataLoaderConfiguration();
    }
  }

  /**
   * Mirror of the Local controller adapter for the Web chain. It requests the same dependencies
   * except the version loader, which is the Web-qualified one.
   */
  public static final class ProvideWebUpdateControllerProvidesAdapter extends ProvidesBinding<DataUpdateController>
      implements Provider<DataUpdateController> {
    private final InfrastructureModule module;

    private Binding<DataVersionLoader> dataVersionLoader;
    private Binding<ColourDataRepository> colourDataRepo;
    private Binding<ProductRepository> productRepository;
    private Binding<ProductFiltersRepository> productFilterRepository;
    private Binding<ProductFiltersRepository> surfaceFilterRepository;
    private Binding<DataVersionRepository> versions;
    private Binding<MainThreadBus> bus;
    private Binding<WebClient> webClient;
    private Binding<ProductParser> productParser;
    private Binding<VimeoVideoRepository> vimeoVideoRepository;

    public ProvideWebUpdateControllerProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DataUpdateController", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideWebUpdateController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Web-qualified loader key; the remaining nine requests are identical to the Local
      // controller's.
      dataVersionLoader = (Binding<DataVersionLoader>) linker.requestBinding("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DataVersionLoader", InfrastructureModule.class, getClass().getClassLoader());
      colourDataRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", InfrastructureModule.class, getClass().getClassLoader());
      productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", InfrastructureModule.class, getClass().getClassLoader());
      productFilterRepository = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$ProductWizard()/com.norsazo.base.ProductFiltersRepository", InfrastructureModule.class, getClass().getClassLoader());
      surfaceFilterRepository = (Binding<ProductFiltersRepository>) linker.requestBinding("@com.norsazo.cooper.base.ProductFilters$SurfaceWizard()/com.norsazo.base.ProductFiltersRepository", InfrastructureModule.class, getClass().getClassLoader());
      versions = (Binding<DataVersionRepository>) linker.requestBinding("com.norsazo.cooper.dataupdate.DataVersionRepository", InfrastructureModule.class, getClass().getClassLoader());
      bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.cooper.infrastructure.MainThreadBus", InfrastructureModule.class, getClass().getClassLoader());
      webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", InfrastructureModule.class, getClass().getClassLoader());
      productParser = (Binding<ProductParser>) linker.requestBinding("com.norsazo.product.ProductParser", InfrastructureModule.class, getClass().getClassLoader());
      vimeoVideoRepository = (Binding<VimeoVideoRepository>) linker.requestBinding("com.norsazo.cooper.video.VimeoVideoRepository", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataVersionLoader);
      getBindings.add(colourDataRepo);
      getBindings.add(productRepository);
      getBindings.add(productFilterRepository);
      getBindings.add(surfaceFilterRepository);
      getBindings.add(versions);
      getBindings.add(bus);
      getBindings.add(webClient);
      getBindings.add(productParser);
      getBindings.add(vimeoVideoRepository);
    }

    @Override
    public DataUpdateController get() {
      // Same positional argument order as the Local controller; swapping the two filter
      // repositories would compile and mismatch them.
      return module.provideWebUpdateController(dataVersionLoader.get(), colourDataRepo.get(), productRepository.get(), productFilterRepository.get(), surfaceFilterRepository.get(), versions.get(), bus.get(), webClient.get(), productParser.get(), vimeoVideoRepository.get());
    }
  }

  /**
   * Version loader for the Web chain, built from the Web configuration and the WebClient. Each
   * injection calls provideWebDataVersionLoader again.
   */
  public static final class ProvideWebDataVersionLoaderProvidesAdapter extends ProvidesBinding<DataVersionLoader>
      implements Provider<DataVersionLoader> {
    private final InfrastructureModule module;

    private Binding<DecoWSVersionLoader.Configuration> config;
    private Binding<WebClient> webClient;

    public ProvideWebDataVersionLoaderProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DataVersionLoader", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideWebDataVersionLoader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      config = (Binding<DecoWSVersionLoader.Configuration>) linker.requestBinding("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DecoWSVersionLoader$Configuration", InfrastructureModule.class, getClass().getClassLoader());
      webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(config);
      getBindings.add(webClient);
    }

    @Override
    public DataVersionLoader get() {
      return module.provideWebDataVersionLoader(config.get(), webClient.get());
    }
  }

  /**
   * Not singleton; feeds only the Web version loader in this adapter.
   */
  public static final class ProvideWebDataLoaderConfigurationProvidesAdapter extends ProvidesBinding<DecoWSVersionLoader.Configuration>
      implements Provider<DecoWSVersionLoader.Configuration> {
    private final InfrastructureModule module;

    public ProvideWebDataLoaderConfigurationProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.dataupdate.Web()/com.norsazo.cooper.dataupdate.DecoWSVersionLoader$Configuration", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideWebDataLoaderConfiguration");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DecoWSVersionLoader.Configuration get() {
      return module.provideWebDataLoaderConfiguration();
    }
  }

  /**
   * Not singleton. Each update controller built triggers its own provideProductParser call.
   */
  public static final class ProvideProductParserProvidesAdapter extends ProvidesBinding<ProductParser>
      implements Provider<ProductParser> {
    private final InfrastructureModule module;

    public ProvideProductParserProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.product.ProductParser", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductParser");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ProductParser get() {
      return module.provideProductParser();
    }
  }

  /**
   * Service built from the bus, the web client, a GeocodeService and the configuration language.
   * It takes the language as a plain String, so the value is fixed when the service is built.
   * Because the binding is not singleton, each new injection reads the language again.
   */
  public static final class ProvideStockistLocatorServiceProvidesAdapter extends ProvidesBinding<StockistLocatorService>
      implements Provider<StockistLocatorService> {
    private final InfrastructureModule module;

    private Binding<MainThreadBus> bus;
    private Binding<WebClient> webClient;
    private Binding<GeocodeService> geocoder;
    private Binding<String> configurationLanguage;

    public ProvideStockistLocatorServiceProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.stockist.StockistLocatorService", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideStockistLocatorService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.cooper.infrastructure.MainThreadBus", InfrastructureModule.class, getClass().getClassLoader());
      webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", InfrastructureModule.class, getClass().getClassLoader());
      // GeocodeService is a different key from the android.location.Geocoder binding contributed
      // in getBindings. It is not contributed there and must resolve elsewhere in the graph.
      geocoder = (Binding<GeocodeService>) linker.requestBinding("com.norsazo.cooper.infrastructure.GeocodeService", InfrastructureModule.class, getClass().getClassLoader());
      // Plain String request. Compare the repositories further down, which request
      // Provider<String> under the same qualifier and can read the language again later.
      configurationLanguage = (Binding<String>) linker.requestBinding("@com.norsazo.base.ConfigurationLanguage()/java.lang.String", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(webClient);
      getBindings.add(geocoder);
      getBindings.add(configurationLanguage);
    }

    @Override
    public StockistLocatorService get() {
      return module.provideStockistLocatorService(bus.get(), webClient.get(), geocoder.get(), configurationLanguage.get());
    }
  }

  /**
   * Not singleton; each Geocoder injection calls provideGeocoder again.
   */
  public static final class ProvideGeocoderProvidesAdapter extends ProvidesBinding<Geocoder>
      implements Provider<Geocoder> {
    private final InfrastructureModule module;

    public ProvideGeocoderProvidesAdapter(InfrastructureModule module) {
      super("android.location.Geocoder", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideGeocoder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Geocoder get() {
      return module.provideGeocoder();
    }
  }

  /**
   * Not singleton; each LocationManager injection calls provideLocationManager again.
   */
  public static final class ProvideLocationManagerProvidesAdapter extends ProvidesBinding<LocationManager>
      implements Provider<LocationManager> {
    private final InfrastructureModule module;

    public ProvideLocationManagerProvidesAdapter(InfrastructureModule module) {
      super("android.location.LocationManager", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideLocationManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LocationManager get() {
      return module.provideLocationManager();
    }
  }

  /**
   * Bound under the ProductMappingRepository key although the module method is named
   * provideProductMappingTable; consumers must request ProductMappingRepository. It is a singleton
   * built from JsonFileAccess.
   */
  public static final class ProvideProductMappingTableProvidesAdapter extends ProvidesBinding<ProductMappingRepository>
      implements Provider<ProductMappingRepository> {
    private final InfrastructureModule module;

    private Binding<JsonFileAccess> fileAccess;

    public ProvideProductMappingTableProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.infrastructure.ProductMappingRepository", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductMappingTable");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      fileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(fileAccess);
    }

    @Override
    public ProductMappingRepository get() {
      return module.provideProductMappingTable(fileAccess.get());
    }
  }

  /**
   * Singleton repository that receives the language as a Provider. The ConfigurationLanguage
   * binding is not singleton, so each get() on that Provider runs provideConfigurationLanguage
   * again. The repository is built once but can read the language anew at any time.
   */
  public static final class ProvideProductWizardRepositoryProvidesAdapter extends ProvidesBinding<ProductFiltersRepository>
      implements Provider<ProductFiltersRepository> {
    private final InfrastructureModule module;

    private Binding<JsonFileAccess> fileAccess;
    private Binding<Provider<String>> configurationLanguage;

    public ProvideProductWizardRepositoryProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.base.ProductFilters$ProductWizard()/com.norsazo.base.ProductFiltersRepository", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductWizardRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      fileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class, getClass().getClassLoader());
      // Wrapping the qualified String key in javax.inject.Provider makes the Linker return a
      // handle that calls the underlying binding on each get(), rather than a single resolved
      // value.
      configurationLanguage = (Binding<Provider<String>>) linker.requestBinding("@com.norsazo.base.ConfigurationLanguage()/javax.inject.Provider<java.lang.String>", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(fileAccess);
      getBindings.add(configurationLanguage);
    }

    @Override
    public ProductFiltersRepository get() {
      // configurationLanguage.get() returns the Provider handle, not a language String, so no
      // language is read at this point.
      return module.provideProductWizardRepository(fileAccess.get(), configurationLanguage.get());
    }
  }

  /**
   * Same shape as the ProductWizard repository, but registered under the SurfaceWizard qualifier,
   * with the language also passed as a Provider.
   */
  public static final class ProvideSurfaceWizardRepositoryProvidesAdapter extends ProvidesBinding<ProductFiltersRepository>
      implements Provider<ProductFiltersRepository> {
    private final InfrastructureModule module;

    private Binding<JsonFileAccess> fileAccess;
    private Binding<Provider<String>> configurationLanguage;

    public ProvideSurfaceWizardRepositoryProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.base.ProductFilters$SurfaceWizard()/com.norsazo.base.ProductFiltersRepository", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideSurfaceWizardRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      fileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class, getClass().getClassLoader());
      configurationLanguage = (Binding<Provider<String>>) linker.requestBinding("@com.norsazo.base.ConfigurationLanguage()/javax.inject.Provider<java.lang.String>", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(fileAccess);
      getBindings.add(configurationLanguage);
    }

    @Override
    public ProductFiltersRepository get() {
      return module.provideSurfaceWizardRepository(fileAccess.get(), configurationLanguage.get());
    }
  }

  /**
   * Singleton product repository built from JsonFileAccess, the singleton ProductsDatabase and a
   * Provider for the configuration language. Both update controllers receive this same instance.
   */
  public static final class ProvideProductRepositoryProvidesAdapter extends ProvidesBinding<ProductRepository>
      implements Provider<ProductRepository> {
    private final InfrastructureModule module;

    private Binding<JsonFileAccess> fileAccess;
    private Binding<ProductsDatabase> productsDatabase;
    private Binding<Provider<String>> configurationLanguage;

    public ProvideProductRepositoryProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.product.ProductRepository", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      fileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class, getClass().getClassLoader());
      productsDatabase = (Binding<ProductsDatabase>) linker.requestBinding("com.norsazo.cooper.infrastructure.ProductsDatabase", InfrastructureModule.class, getClass().getClassLoader());
      configurationLanguage = (Binding<Provider<String>>) linker.requestBinding("@com.norsazo.base.ConfigurationLanguage()/javax.inject.Provider<java.lang.String>", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(fileAccess);
      getBindings.add(productsDatabase);
      getBindings.add(configurationLanguage);
    }

    @Override
    public ProductRepository get() {
      // productsDatabase.get() returns the single database instance; configurationLanguage.get()
      // returns a Provider, so the language is read later, inside the repository.
      return module.provideProductRepository(fileAccess.get(), productsDatabase.get(), configurationLanguage.get());
    }
  }

  /**
   * Not singleton; every injection of SocialInteractions calls provideSocialInteractions with the
   * resolved engagement and localization objects.
   */
  public static final class ProvideSocialInteractionsProvidesAdapter extends ProvidesBinding<SocialInteractions>
      implements Provider<SocialInteractions> {
    private final InfrastructureModule module;

    private Binding<SocialEngagement> socialEngagement;
    private Binding<DataLocalization> dataLocalization;

    public ProvideSocialInteractionsProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.connect.SocialInteractions", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideSocialInteractions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // SocialEngagement and DataLocalization are not contributed in getBindings and resolve
      // elsewhere in the graph.
      socialEngagement = (Binding<SocialEngagement>) linker.requestBinding("com.norsazo.cooper.connect.SocialEngagement", InfrastructureModule.class, getClass().getClassLoader());
      dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(socialEngagement);
      getBindings.add(dataLocalization);
    }

    @Override
    public SocialInteractions get() {
      return module.provideSocialInteractions(socialEngagement.get(), dataLocalization.get());
    }
  }

  /**
   * Singleton; the product repository and any other consumer share the one database object.
   */
  public static final class ProvideProductsDatabaseProvidesAdapter extends ProvidesBinding<ProductsDatabase>
      implements Provider<ProductsDatabase> {
    private final InfrastructureModule module;

    public ProvideProductsDatabaseProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.infrastructure.ProductsDatabase", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProductsDatabase");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ProductsDatabase get() {
      return module.provideProductsDatabase();
    }
  }

  /**
   * Singleton, so ProjectsDb and direct consumers of SurfacesDb see the same instance.
   */
  public static final class ProvideSurfaceDBProvidesAdapter extends ProvidesBinding<SurfacesDb>
      implements Provider<SurfacesDb> {
    private final InfrastructureModule module;

    public ProvideSurfaceDBProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.project.persistence.SurfacesDb", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideSurfaceDB");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SurfacesDb get() {
      return module.provideSurfaceDB();
    }
  }

  /**
   * Singleton projects database built once from the shared SurfacesDb.
   */
  public static final class ProvideProjectDBProvidesAdapter extends ProvidesBinding<ProjectsDb>
      implements Provider<ProjectsDb> {
    private final InfrastructureModule module;

    private Binding<SurfacesDb> surfacesDb;

    public ProvideProjectDBProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.project.persistence.ProjectsDb", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideProjectDB");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Same key as ProvideSurfaceDBProvidesAdapter contributes, so the linked binding is that
      // singleton.
      surfacesDb = (Binding<SurfacesDb>) linker.requestBinding("com.norsazo.cooper.project.persistence.SurfacesDb", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(surfacesDb);
    }

    @Override
    public ProjectsDb get() {
      return module.provideProjectDB(surfacesDb.get());
    }
  }

  /**
   * Singleton; one saved-items database per graph.
   */
  public static final class ProvideSavedItemsDBProvidesAdapter extends ProvidesBinding<SavedItemsDB>
      implements Provider<SavedItemsDB> {
    private final InfrastructureModule module;

    public ProvideSavedItemsDBProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideSavedItemsDB");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SavedItemsDB get() {
      return module.provideSavedItemsDB();
    }
  }

  /**
   * Not singleton; each DisplayMetrics injection calls provideDisplayMetrics again.
   */
  public static final class ProvideDisplayMetricsProvidesAdapter extends ProvidesBinding<DisplayMetrics>
      implements Provider<DisplayMetrics> {
    private final InfrastructureModule module;

    public ProvideDisplayMetricsProvidesAdapter(InfrastructureModule module) {
      super("android.util.DisplayMetrics", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideDisplayMetrics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DisplayMetrics get() {
      return module.provideDisplayMetrics();
    }
  }

  /**
   * Not singleton; each PackageInfo injection calls providePackageInfo again.
   */
  public static final class ProvidePackageInfoProvidesAdapter extends ProvidesBinding<PackageInfo>
      implements Provider<PackageInfo> {
    private final InfrastructureModule module;

    public ProvidePackageInfoProvidesAdapter(InfrastructureModule module) {
      super("android.content.pm.PackageInfo", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "providePackageInfo");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PackageInfo get() {
      return module.providePackageInfo();
    }
  }

  /**
   * Not singleton; each AssetManager injection calls provideAssetManager again.
   */
  public static final class ProvideAssetManagerProvidesAdapter extends ProvidesBinding<AssetManager>
      implements Provider<AssetManager> {
    private final InfrastructureModule module;

    public ProvideAssetManagerProvidesAdapter(InfrastructureModule module) {
      super("android.content.res.AssetManager", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideAssetManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AssetManager get() {
      return module.provideAssetManager();
    }
  }

  /**
   * Singleton executor that both MainThreadBus and the session handler receive, so they post
   * through the same instance.
   */
  public static final class ProvideMainThreadExecutorProvidesAdapter extends ProvidesBinding<Executor>
      implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideMainThreadExecutorProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideMainThreadExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Executor get() {
      return module.provideMainThreadExecutor();
    }
  }

  /**
   * Singleton. Inside this adapter it is consumed only through the MAT tracker's Lazy, so it is
   * built when that Lazy is first unwrapped, unless another consumer requests it earlier.
   */
  public static final class ProvideNetworkExecutorProvidesAdapter extends ProvidesBinding<Executor>
      implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideNetworkExecutorProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.base.Threading$Network()/java.util.concurrent.Executor", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideNetworkExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Executor get() {
      return module.provideNetworkExecutor();
    }
  }

  /**
   * Singleton executor under the Threading$Courbet qualifier. No binding in this adapter requests
   * it.
   */
  public static final class ProvideCourbetExecutorProvidesAdapter extends ProvidesBinding<Executor>
      implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideCourbetExecutorProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.cooper.base.Threading$Courbet()/java.util.concurrent.Executor", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideCourbetExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Executor get() {
      return module.provideCourbetExecutor();
    }
  }

  /**
   * Singleton bus built from the MainThread executor. Every MainThreadBus consumer, including both
   * update controllers, the stockist service and the plain Bus binding, shares it.
   */
  public static final class ProvideMainThreadBusProvidesAdapter extends ProvidesBinding<MainThreadBus>
      implements Provider<MainThreadBus> {
    private final InfrastructureModule module;

    private Binding<Executor> mainThreadExecutor;

    public ProvideMainThreadBusProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.cooper.infrastructure.MainThreadBus", true, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideMainThreadBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mainThreadExecutor);
    }

    @Override
    public MainThreadBus get() {
      return module.provideMainThreadBus(mainThreadExecutor.get());
    }
  }

  /**
   * Not singleton. Each Bus injection calls provideBus again, but always with the same
   * MainThreadBus singleton.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>
      implements Provider<Bus> {
    private final InfrastructureModule module;

    private Binding<MainThreadBus> bus;

    public ProvideBusProvidesAdapter(InfrastructureModule module) {
      super("com.squareup.otto.Bus", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.cooper.infrastructure.MainThreadBus", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override
    public Bus get() {
      return module.provideBus(bus.get());
    }
  }

  /**
   * Named File binding, not singleton, so each injection calls provideLegacySavedItemsDatabaseFile
   * again.
   */
  public static final class ProvideLegacySavedItemsDatabaseFileProvidesAdapter extends ProvidesBinding<File>
      implements Provider<File> {
    private final InfrastructureModule module;

    public ProvideLegacySavedItemsDatabaseFileProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=LegacySavedItemsDatabase)/java.io.File", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideLegacySavedItemsDatabaseFile");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public File get() {
      return module.provideLegacySavedItemsDatabaseFile();
    }
  }

  /**
   * Not singleton, which lets the Provider<String> handles held by the repositories call
   * provideConfigurationLanguage again on every get(). Making it singleton would freeze the
   * language at its first value for all of them.
   */
  public static final class ProvideConfigurationLanguageProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final InfrastructureModule module;

    public ProvideConfigurationLanguageProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.base.ConfigurationLanguage()/java.lang.String", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideConfigurationLanguage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.provideConfigurationLanguage();
    }
  }

  /**
   * Not singleton; each FileSystemAccess injection calls provideFileSystem again.
   */
  public static final class ProvideFileSystemProvidesAdapter extends ProvidesBinding<FileSystemAccess>
      implements Provider<FileSystemAccess> {
    private final InfrastructureModule module;

    public ProvideFileSystemProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.base.FileSystemAccess", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideFileSystem");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FileSystemAccess get() {
      return module.provideFileSystem();
    }
  }

  /**
   * Not singleton; each Resources injection calls provideResources again.
   */
  public static final class ProvideResourcesProvidesAdapter extends ProvidesBinding<Resources>
      implements Provider<Resources> {
    private final InfrastructureModule module;

    public ProvideResourcesProvidesAdapter(InfrastructureModule module) {
      super("android.content.res.Resources", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideResources");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Resources get() {
      return module.provideResources();
    }
  }

  public static final class ProvideExternalCacheDirProvidesAdapter extends ProvidesBinding<File>
      implements Provider<File> {
    private final InfrastructureModule module;

    public ProvideExternalCacheDirProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=ExternalCacheDir)/java.io.File", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "provideExternalCacheDir");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public File get() {
      return module.provideExternalCacheDir();
    }
  }

  public static final class ProvidePackageNameProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final InfrastructureModule module;

    public ProvidePackageNameProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=PackageName)/java.lang.String", false, "com.norsazo.cooper.infrastructure.InfrastructureModule", "providePackageName");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public String get() {
      return module.providePackageName();
    }
  }
}
