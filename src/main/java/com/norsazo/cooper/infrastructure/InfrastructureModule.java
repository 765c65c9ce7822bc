/*
 * Builds the app's dependency graph as a Dagger 1 module: each @Provides method creates or looks
 * up one object, mostly from the application context, its resources and its string and array
 * settings. Several implementations are picked while the graph is built, from resource values: the
 * stockist locator, product parser, version loaders, barcode service, session handler and
 * conversion trackers. Data updating comes in two parallel chains qualified @Web and @Local. Each
 * chain feeds a loader configuration into a DataVersionLoader and then into a DataUpdateController
 * that shares the same repositories, bus and WebClient. Bindings marked @Singleton are shared
 * across the graph; unscoped bindings are rebuilt at each injection.
 */
package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norsazo.base.ConfigurationLanguage;
import com.norsazo.base.FileSystemAccess;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.ConversionTracker;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.barcode.ProductBarcodeService;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.ProductFilters;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.connect.SocialEngagement;
import com.norsazo.cooper.connect.SocialInteractions;
import com.norsazo.cooper.conversion.FacebookConversionTracker;
import com.norsazo.cooper.conversion.InstallTrackerConversionTracker;
import com.norsazo.cooper.conversion.MATConversionTracker;
import com.norsazo.cooper.dataupdate.DataUpdateController;
import com.norsazo.cooper.dataupdate.DataVersionLoader;
import com.norsazo.cooper.dataupdate.DataVersionRepository;
import com.norsazo.cooper.dataupdate.DecoWSVersionLoader;
import com.norsazo.cooper.dataupdate.Local;
import com.norsazo.cooper.dataupdate.WafaVersionLoader;
import com.norsazo.cooper.dataupdate.Web;
import com.norsazo.cooper.infrastructure.network.CookieJar;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.SessionManager;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.ordertesters.PriceRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.paintcalculator.PaintCalculator;
import com.norsazo.cooper.project.persistence.ProjectsDb;
import com.norsazo.cooper.project.persistence.SurfacesDb;
import com.norsazo.cooper.stockist.ProductRangeSpinnerAdapter;
import com.norsazo.cooper.stockist.StockistLocatorService;
import com.norsazo.cooper.stockist.StockistLocatorServiceDecoWS;
import com.norsazo.cooper.stockist.StockistLocatorServiceDuluxUK;
import com.norsazo.cooper.video.VimeoVideoRepository;
import com.norsazo.product.ProductParser;
import com.norsazo.product.ProductRepository;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.squareup.otto.Bus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.Lazy;
import dagger.Provides;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * library = true tells Dagger 1 not to report provider methods that no injection site in the graph
 * uses.
 */
@dagger.Module(library = true)
public class InfrastructureModule {
	private static final String TAG = InfrastructureModule.class.getSimpleName();

	/**
	 * The application context passed in at construction; every provider reads its packages,
	 * resources, assets, preferences or system services through it.
	 */
	private final Context appContext;

	public InfrastructureModule(Context appContext) {
		this.appContext = appContext;
	}

	@Provides @Named("PackageName") String providePackageName() {
		return appContext.getPackageName();
	}

	/**
	 * The application's external cache directory.
	 */
	@Provides @Named("ExternalCacheDir")
	File provideExternalCacheDir() {
		// Android returns null here when external storage is not available, so users of this
		// binding receive null in that case.
		return appContext.getExternalCacheDir();
	}

	@Provides Resources provideResources() {
		return appContext.getResources();
	}

	@Provides FileSystemAccess provideFileSystem() {
		// The accessor gets the context and the fixed "json/" prefix; this is the FileSystemAccess
		// binding for every consumer in the graph.
		return new AndroidAssetsAccessor(appContext, "json/");
	}

	@ConfigurationLanguage @Provides String provideConfigurationLanguage() {
		// Only the language part of the device locale is compared; for a French device locale this
		// is "fr".
		String configurationLanguage = appContext.getResources().getConfiguration().locale.getLanguage();

		List<String> dataLanguages = dataLocalizations();

		// The match is exact. With dataLocalizations of ["en","de"] and a device language of "fr",
		// the method returns "en". The array must have at least one entry, or get(0) throws
		// IndexOutOfBoundsException. The binding is unscoped, so a Provider<String> sees the
		// current locale on each get().
		if (!dataLanguages.contains(configurationLanguage)) {
			// Fall back to the first configured data localization
			configurationLanguage = dataLanguages.get(0);
		}

		return configurationLanguage;
	}

	@Provides @Named("LegacySavedItemsDatabase")
	File provideLegacySavedItemsDatabaseFile() {
		// getDir creates the private directory if it is missing; the database file itself is only
		// located here, never created.
		File path = appContext.getDir("database", Context.MODE_PRIVATE);
		return new File(new File(path, "file__0"), "0000000000000001.db");
	}

	@Provides
	Bus provideBus(MainThreadBus bus) {
		return bus;
	}

	@Provides
	@Singleton
	MainThreadBus provideMainThreadBus(@Threading.MainThread Executor mainThreadExecutor) {
		// Built on the main-thread executor below; as a singleton, every subscriber shares one
		// bus.
		return new MainThreadBus(mainThreadExecutor);
	}

	@Threading.Courbet @Provides @Singleton Executor provideCourbetExecutor() {
		// A single worker with a one-slot queue; when the queue is full the oldest
		// pending task is discarded.
		BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<Runnable>(1);

		// Example: task A is running and B is queued. When C arrives the queue is full, so B is
		// dropped and C waits, and only the newest pending task survives.
		RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy();
		// Core and maximum size are both 1 with zero keep-alive, so at most one thread runs these
		// tasks, in submission order.
		return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, blockingQueue, handler);
	}

	@Threading.Network @Provides @Singleton Executor provideNetworkExecutor() {
		// Two worker threads share the unbounded queue that newFixedThreadPool creates, so network
		// tasks beyond two wait instead of being rejected.
		return Executors.newFixedThreadPool(2);
	}

	@Threading.MainThread @Provides @Singleton Executor provideMainThreadExecutor() {
		// The Handler is bound to the main Looper, so posted commands run on the UI thread.
		final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

		return new Executor() {
			@Override public void execute(Runnable command) {
				// post always enqueues, so a command runs later even when execute is called from
				// the main thread itself.
				mainThreadHandler.post(command);
			}
		};
	}

	@Provides AssetManager provideAssetManager() {
		return appContext.getAssets();
	}

	@Provides PackageInfo providePackageInfo() {
		PackageInfo packageInfo;
		try {
			// Flags 0 request only the basic PackageInfo fields for this app's own package.
			packageInfo =
				appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.wtf(TAG, "Couldn't find package info for this app");
			// Lookup failure is logged through Log.wtf, and injectors then receive null instead of
			// an exception.
			packageInfo = null;
		}
		return packageInfo;
	}

	@Provides DisplayMetrics provideDisplayMetrics() {
		return appContext.getResources().getDisplayMetrics();
	}

	@Provides @Singleton SavedItemsDB provideSavedItemsDB() {
		return new SavedItemsDB(appContext);
	}

	@Provides
	@Singleton
	ProjectsDb provideProjectDB(SurfacesDb surfacesDb) {
		// Takes the singleton SurfacesDb, so projects and surfaces work on the same surfaces
		// instance.
		return new ProjectsDb(appContext, surfacesDb);
	}

	@Provides
	@Singleton
	SurfacesDb provideSurfaceDB() {
		return new SurfacesDb(appContext);
	}

	@Provides
	@Singleton
	ProductsDatabase provideProductsDatabase() {
		return new ProductsDatabase(appContext);
	}

	@Provides
	SocialInteractions provideSocialInteractions(SocialEngagement socialEngagement,
												 DataLocalization dataLocalization) {
		// Unscoped: each injection builds a new SocialInteractions around the shared engagement
		// and localization objects.
		return new SocialInteractions(appContext, socialEngagement, dataLocalization);
	}

	@Provides @Singleton
	ProductRepository provideProductRepository(JsonFileAccess fileAccess, ProductsDatabase productsDatabase,
	                                           @ConfigurationLanguage Provider<String> configurationLanguage) {
		// The language is passed as a Provider, so the repository can read the current language at
		// use time instead of fixing it at construction.
		return new JsonProductRepository(fileAccess, productsDatabase, configurationLanguage);
	}

	@Provides @Singleton @ProductFilters.SurfaceWizard
	ProductFiltersRepository provideSurfaceWizardRepository(JsonFileAccess fileAccess,
	                                                        @ConfigurationLanguage Provider<String> configurationLanguage) {
		// The same class serves both wizard bindings; only the qualifier and the data name
		// ("surface_wizard_data" here, "product_filters" below) tell them apart.
		return new JsonProductFilterRepository
			(fileAccess, configurationLanguage, "surface_wizard_data");
	}

	@Provides @Singleton @ProductFilters.ProductWizard
	ProductFiltersRepository provideProductWizardRepository(JsonFileAccess fileAccess,
	                                                        @ConfigurationLanguage Provider<String> configurationLanguage) {
		return new JsonProductFilterRepository
			(fileAccess, configurationLanguage, "product_filters");
	}

	@Provides @Singleton
	ProductMappingRepository provideProductMappingTable(JsonFileAccess fileAccess) {
		// A singleton built from the JSON accessor and the data name "product_mapping".
		return new ProductMappingRepository(fileAccess, "product_mapping");
	}

	@Provides
	LocationManager provideLocationManager() {
		return (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
	}

	@Provides
	Geocoder provideGeocoder() {
		// Unscoped: each injection gets a new Geocoder tied to the application context.
		return new Geocoder(appContext);
	}

	@Provides
	StockistLocatorService provideStockistLocatorService(MainThreadBus bus, WebClient webClient,
			GeocodeService geocoder, @ConfigurationLanguage String configurationLanguage) {
		// Lower-casing with Locale.US makes the match case-insensitive without depending on device
		// locale rules. For example, "Deco-WS" becomes "deco-ws".
		String requiredSLS = appContext.getString(R.string.stockistLocatorServiceType)
				.toLowerCase(Locale.US);
		String serviceUrl = appContext.getString(R.string.stockistLocatorServiceURL);
		String allStoresProductRange = appContext.getString(R.string.allStoresProductRange);

		StockistLocatorService service;
		switch (requiredSLS) {
			case "deco-ws":
				// Only this variant receives the geocode country list, the all-stores range label
				// and the configuration language.
				List<String> countries = Arrays.asList(appContext.getResources().getStringArray(R.array.geocodeCountries));
				service = new StockistLocatorServiceDecoWS(bus, webClient, geocoder, countries, serviceUrl, allStoresProductRange, configurationLanguage);
				break;
			case "dulux-uk":
				service = new StockistLocatorServiceDuluxUK(bus, webClient, geocoder, serviceUrl);
				break;
			default:
				// Any other value, including an empty string, fails at injection time instead of
				// producing a half-configured service.
				throw new AssertionError("Stockist locator service type (key \"stockistLocatorServiceType\" in configuration.xml) does not have a valid value (either deco-ws or dulux-uk)");
		}
		return service;
	}

	@Provides
	ProductParser provideProductParser() {
		// The comparison is exact and case-sensitive. "dulux-uk" and "dulux-uk-ddc" pick their own
		// parsers, and every other value, including an empty one, falls through to
		// ProductParserDecoWS.
		return (appContext.getString(R.string.productDataFormat).equals("dulux-uk"))
				? new ProductParserDuluxUK()
				: (appContext.getString(R.string.productDataFormat).equals("dulux-uk-ddc"))
				? new ProductParserDuluxDDC()
				: new ProductParserDecoWS();
	}

	/**
	 * A plain helper, not a binding; the resource array is re-read on each call. The language
	 * fallback and both version loaders use it.
	 */
	List<String> dataLocalizations() {
		return Arrays.asList(appContext.getResources().getStringArray(R.array.dataLocalizations));
	}

	@Provides @Web DecoWSVersionLoader.Configuration provideWebDataLoaderConfiguration() {
		return new DecoWSVersionLoader.Configuration() {
			@Override
			public String getVersionControlURLForLanguage(String language) {
				String template = appContext.getString(R.string.versionControlURLTemplate);
				// String.replace swaps every "{lang}" in the template. A language of "zh-Hant" is
				// sent as "zf"; any other code, such as "en", is inserted unchanged.
				return template.replace("{lang}", language.equals("zh-Hant") ? "zf" : language);
			}
		};
	}

	@Web @Provides DataVersionLoader provideWebDataVersionLoader(@Web DecoWSVersionLoader.Configuration config,
	                                                             WebClient webClient) {
		String wafaManifestURL = appContext.getString(R.string.wafaDataManifestURL);
		DataVersionLoader loader;
		// A non-blank manifest URL selects the manifest-based WafaVersionLoader; a blank or
		// whitespace-only value falls back to the DecoWS loader with the web configuration.
		if (wafaManifestURL != null && wafaManifestURL.trim().length() > 0) {
			Uri manifestUri = Uri.parse(appContext.getString(R.string.wafaDataManifestURL));
			loader = new WafaVersionLoader(dataLocalizations(), manifestUri, webClient);
		}
		else {
			loader = new DecoWSVersionLoader(dataLocalizations(), config, webClient);
		}

		return loader;
	}

	@Web @Provides DataUpdateController provideWebUpdateController(@Web DataVersionLoader dataVersionLoader,
	                                                               ColourDataRepository colourDataRepo,
	                                                               ProductRepository productRepository,
	                                                               @ProductFilters.ProductWizard ProductFiltersRepository productFilterRepository,
	                                                               @ProductFilters.SurfaceWizard ProductFiltersRepository surfaceFilterRepository,
	                                                               DataVersionRepository versions,
	                                                               MainThreadBus bus, WebClient webClient,
																   ProductParser productParser,
																   VimeoVideoRepository vimeoVideoRepository) {
		// Unscoped: each injection builds a new controller. It differs from the @Local one only in
		// the loader it is given.
		return new DataUpdateController(dataVersionLoader, colourDataRepo, productRepository,
				productFilterRepository, surfaceFilterRepository, versions, bus, webClient,
				productParser, vimeoVideoRepository);
	}

	@Local @Provides DecoWSVersionLoader.Configuration provideLocalDataLoaderConfiguration() {
		return new DecoWSVersionLoader.Configuration() {
			@Override
			public String getVersionControlURLForLanguage(String language) {
				String template = "version_control-{lang}.json";
				// Builds the bundled file name straight from the language, so "en" gives
				// "version_control-en.json". Unlike the web configuration, "zh-Hant" is not
				// remapped.
				return template.replace("{lang}", language);
			}
		};
	}

	@Local @Provides DataVersionLoader provideLocalDataVersionLoader(@Local DecoWSVersionLoader.Configuration config,
	                                                                 WebClient webClient) {
		String wafaManifestURL = appContext.getString(R.string.wafaDataManifestURL);
		DataVersionLoader loader;
		if (wafaManifestURL != null && wafaManifestURL.trim().length() > 0) {
			Uri manifestUri = Uri.parse(appContext.getString(R.string.wafaDataManifestURL));
			// Only the last path segment is kept. For a manifest URL whose path ends in
			// data/manifest.json, the local loader gets the relative Uri "manifest.json".
			Uri manifestFile = Uri.parse(manifestUri.getLastPathSegment());
			loader = new WafaVersionLoader(dataLocalizations(), manifestFile, webClient);
		}
		else {
			loader = new DecoWSVersionLoader(dataLocalizations(), config, webClient);
		}

		return loader;
	}

	@Local @Provides DataUpdateController provideLocalUpdateController(@Local DataVersionLoader dataVersionLoader,
	                                                                   ColourDataRepository colourDataRepo,
	                                                                   ProductRepository productRepository,
	                                                                   @ProductFilters.ProductWizard ProductFiltersRepository productFilterRepository,
	                                                                   @ProductFilters.SurfaceWizard ProductFiltersRepository surfaceFilterRepository,
	                                                                   DataVersionRepository versions, MainThreadBus bus,
	                                                 				   WebClient webClient,
																	   ProductParser productParser,
																	   VimeoVideoRepository vimeoVideoRepository) {
		// Same wiring as the @Web controller, but fed by the @Local loader, so a local update goes
		// through the same repositories and bus.
		return new DataUpdateController(dataVersionLoader, colourDataRepo, productRepository,
				productFilterRepository, surfaceFilterRepository, versions, bus, webClient,
				productParser, vimeoVideoRepository);
	}

	@Provides @Singleton CookieJar provideCookieJar() {
		// A singleton, so all network code that injects the jar shares one cookie store.
		return new CookieJar(appContext);
	}

	@Provides AndroidHttpClient provideAndroidHttpClient() {
		// Unscoped: each injection gets a new AndroidHttpClient with the user agent "Cooper", and
		// the holder is responsible for closing it.
		return AndroidHttpClient.newInstance("Cooper");
	}

	@Provides @Named("Default") SharedPreferences provideDefaultSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	@Provides @Named("DataVersions") SharedPreferences provideDataVersionsSharedPreferences() {
		// A private preferences file kept apart from the default one. The MAT tracker provider
		// below checks it for a "Products" entry.
		return appContext.getSharedPreferences("DataVersions", Context.MODE_PRIVATE);
	}

	@Provides NumberFormat provideCurrencyFormatter() {
		// Prices are always shown in GBP
		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
		currencyFormatter.setCurrency(Currency.getInstance("GBP"));
		return currencyFormatter;
	}

	@Provides @Singleton
	ShoppingBasket provideShoppingBasket(PriceRepository priceRepo, NumberFormat currencyFormatter,
			ColourDataRepository colourRepo) {
		ArrayList<HashMap<ShoppingBasket.DeliveryOptionKey, String>> deliveryOptions =
				Lists.newArrayList();
		String[] deliveryOptionValues = appContext.getResources().getStringArray(R.array.deliveryOptions);
		for (String s : deliveryOptionValues) {
			// split takes a regex, so the pipe is escaped. "STD|Standard|yes" gives CODE=STD,
			// NAME=Standard and CAPPED=yes. An entry with fewer than three fields, including one
			// with a trailing empty field, which split drops, throws
			// ArrayIndexOutOfBoundsException.
			String[] splitDelOpt = s.split("\\|");
			HashMap<ShoppingBasket.DeliveryOptionKey, String> deliveryOption = Maps.newHashMap();
			deliveryOption.put(ShoppingBasket.DeliveryOptionKey.CODE, splitDelOpt[0]);
			deliveryOption.put(ShoppingBasket.DeliveryOptionKey.NAME, splitDelOpt[1]);
			deliveryOption.put(ShoppingBasket.DeliveryOptionKey.CAPPED, splitDelOpt[2]);
			// Options keep the order of the resource array.
			deliveryOptions.add(deliveryOption);
		}
		// The basket is a singleton and keeps its state in the private "ShoppingBasket"
		// preferences file.
		return new ShoppingBasket(priceRepo, appContext.getString(R.string.alert_message_delivery_info),
				currencyFormatter, deliveryOptions,
				appContext.getSharedPreferences("ShoppingBasket", Context.MODE_PRIVATE), colourRepo);
	}

	@Provides
	PaintCalculator.UnitType provideUnitType() {
		String measurementUnits = appContext.getResources().getString
												(R.string.paintCalculatorMeasurementUnits);
		PaintCalculator.UnitType unitType;
		unitType = PaintCalculator.UnitType.METRIC;
		// Only "imperial", in any letter case, selects IMPERIAL; every other value, including an
		// empty one, leaves METRIC.
		if (measurementUnits.equalsIgnoreCase("imperial")) {
			unitType = PaintCalculator.UnitType.IMPERIAL;
		}
		return unitType;
	}

	@Provides @Singleton
	PaintCalculator providePaintCalculator(PaintCalculator.UnitType unitType) {
		final String coverageRate = appContext.getResources().getString
											(R.string.paintCalculatorCoverageRate);
		final String volumeQuantityFactor = appContext.getResources().getString
											(R.string.paintCalculatorVolumeQuantityFactor);
		// Both settings must parse as doubles, using "." as the decimal separator whatever the
		// locale. A non-numeric value throws NumberFormatException when the calculator is first
		// injected.
		return new PaintCalculator(unitType, Double.parseDouble(coverageRate), Double.parseDouble
														(volumeQuantityFactor));
	}

	@Provides @Singleton
	ProductRangeSpinnerAdapter.Factory provideProductRangeSpinnerAdapterFactory(
			DataLocalization dataLocalization) {
		String[] productRanges = appContext.getResources().getStringArray
													(R.array.storeLocatorProductRanges);
		// The range names are read once, because the factory is a singleton.
		return new ProductRangeSpinnerAdapter.Factory(dataLocalization, productRanges);
	}

	@Provides GoogleAnalytics provideGoogleAnalytics() {
		return GoogleAnalytics.getInstance(appContext);
	}

	@Singleton @Provides Analytics provideAnalytics(GoogleAnalytics googleAnalytics, @Named("Default") SharedPreferences defaultPreferences) {
		// Analytics gets the preference key string along with the default preferences it applies
		// to.
		return new Analytics(googleAnalytics, appContext.getString(R.string.pref_key_share_usage_stats), defaultPreferences);
	}

	@Named("NewsFeedURL") @Provides URL provideNewsFeedURL() {
		try {
			// A malformed configured URL is rethrown unchecked, so injection fails instead of the
			// provider declaring a checked exception.
			return new URL(appContext.getString(R.string.newsFeedURL));
		}
		catch (MalformedURLException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Named("VideoFeedURL")
	@Provides
	String provideVideoFeedURL() {
		return appContext.getString(R.string.videoFeedURL);
	}

	@Named("BarcodeServiceURLTemplate") @Provides String provideBarcodeServiceURLTemplate() {
		return appContext.getString(R.string.barcodeServiceURL);
	}

	@Singleton @Provides SessionHandler provideSessionManager(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient) {
		SessionHandler handler;
		
		// When login is not supported, the shared SessionManager.NULL handler is returned and no
		// session state is created.
		if (isLoginSupported(appContext)) {
			String base = appContext.getString(R.string.serviceBaseDomain);
			handler = new SessionManager(base, appContext, mainThreadExecutor, webClient);
		} else {
			handler = SessionManager.NULL;
		}
		
		return handler;
	}

	private boolean isLoginSupported(Context ctx) {
		// Login counts as supported only when the tab order array holds the exact, case-sensitive
		// entry "PROJECTS".
		return Arrays.asList(ctx.getResources().getStringArray( R.array.globalTabOrder)).contains("PROJECTS");
	}

	@Provides
	InterfaceStyle provideInterfaceStyle() {
		return InterfaceStyle.from(appContext);
	}

	@Provides ProductBarcodeService provideBarcodeService
														(Provider<WebserviceProductBarcodeService> webBarcodeService,
														Provider<LocalProductBarcodeService> localBarcodeService,
														@Named("BarcodeServiceURLTemplate") String barcodeTemplate) {
		// The value "product-feed" in any letter case selects the local service; any other value
		// is treated as a web service template. Because both arrive as Providers, only the chosen
		// implementation is built.
		return barcodeTemplate.equalsIgnoreCase("product-feed")
												? localBarcodeService.get() : webBarcodeService.get();
	}

	@Provides @Singleton
	CapsureBluetoothDevice provideCapsureBluetoothDevice() {
		// A singleton, so every screen that injects it shares one device object.
		return new CapsureBluetoothDevice();
	}

	@Provides @Named("productCodeMap")
	ImmutableMap<String, String> provideProductCodeMap() {

		// Fixed product code to guid mappings for specific packages; all others get an empty map.

		if (appContext.getPackageName().equals("com.norsazo.letscolourGliddenEN")) {
			// ImmutableMap.Builder.build throws IllegalArgumentException if a key is entered
			// twice, so each product code may appear only once in a table. The package name is
			// compared exactly.
			return new ImmutableMap.Builder<String, String>()
					.put("72XXG", "632b2803-13d7-4cb3-8253-9f9b010dfb0d")
					.put("PF70XXN", "3ce3bc24-e9f3-48ed-85f0-9f7500e25239")
					.put("SP29XX", "ee2ea745-0963-4046-9bf0-9f9501016423")
					.put("SPN40XX", "dc57fbd7-8bfc-4e9f-bfed-9f9600972845")
					.put("CLN30XX", "0433ab06-0399-4c5a-ab5d-9f95010693ec")
					.put("GLN90XX", "2eb9a5ee-fdb7-46f1-90a2-9f7500f9d2e2")
					.put("1250", "d222474f-2f69-4f4b-996f-9f7500b2be1e")
					.put("SP39XX", "df3f1e76-8846-4a6b-bb99-9f9501039da2")
					.put("MSL71XX", "53f712ed-c2b1-4835-9b69-9f75010643d6")
					.put("2250", "ecfeba57-f569-445a-ae87-9f6b00bf676e")
					.put("DX50XXN", "ed64f049-7e73-41ba-bf91-9f95010a36cd")
					.put("94XXG", "d08bac86-7a6b-4ca6-9480-9f9b010b39eb")
					.put("74XXG", "a0d6b865-da82-4b36-963f-9f9b00fd27da")
					.put("AF1270N", "bb73e076-e0b6-4a17-b119-9f7500b4ce69")
					.put("SP36XX", "e13a1ca2-7357-4e17-85a8-9f95010009f4")
					.put("SP11XX", "fafbc99c-9a59-41d4-b3aa-9f9600a2b33e")
					.put("90XXG", "513a8b50-9b06-4279-becf-9f9b0110397e")
					.put("SPN50XX", "0da8db04-94a6-4d5c-8373-9f9600e86db6")
					.put("GL1050", "484a97f0-9315-433f-9bb1-9f7500bbf68e")
					.put("GC1070", "7863c7ba-9ed8-4680-9211-9f7500b67aad")
					.put("1452", "120edb76-ce09-43be-bfdb-9f6b00cfb446")
					.put("GLD30XX", "36425cc9-66b7-4548-9bcc-9fb401054bcc")
					.put("SPN60XX", "65d25ca1-3063-450b-949c-9f9600e5ebe9")
					.put("DX60XXN", "54910aa9-b200-4fac-a2ef-9f9500eee5bb")
					.put("DX40XXN", "2b7b2bf7-e791-45c7-ac0e-9f96009e285b")
					.put("SPN70XX", "198de526-1df0-4421-86fb-9f96008abbbd")
					.put("GL2251-0110", "f236c241-484f-4dbd-97fe-9f6b00bbb774")
					.put("GCN3070", "fd7893fa-3cf3-48d1-8bcd-9f7500b8352f")
					.put("GLD10XX", "6d8254af-d38f-4e67-8bd6-9fb401038324")
					.put("GL3250", "3eb6b5ef-250f-42ec-a8b4-9f7500dd119a")
					.put("GL69XX", "b5549504-b42a-4792-b8fe-9f7500ea0086")
					.put("1030U", "6156973c-77b5-4f8d-8ad2-9f9b0114e644")
					.put("MSL7500", "46ed6b5d-af70-4b03-8486-9f75010c2f51")
					.put("AF30XXN", "b442fb38-87c5-44c5-bd7a-9f7500aba045")
					.put("PF80XX", "ca013c9c-31cf-43df-b8da-9f7500e46b8f")
					.put("AF14XXN", "b616ea7c-13a6-4bfd-bda5-9f7500aa0e19")
					.put("GL68XX", "77a25787-ff79-4cf5-b5a2-9f7500e83ef3")
					.put("CLN20XX", "313dd24c-804a-4b03-afbc-9f9500f3c425")
					.put("920", "dcb3dcc1-4e0e-4241-ba80-9f7500dfd5e1")
					.put("MSL7300", "f1ffcb38-075c-4ec2-aa67-9f75010a8180")
					.put("92XXG", "b8649f20-872b-468b-aa1c-9f9b0106540d")
					.put("GLD20XX", "9d5ed8c3-6105-42b9-acbe-9fb401015e3c")
					.put("SPN30XX", "e049a409-14c0-41d6-93f8-9f9600e41318")
					.put("GT 4011", "3558c0ac-fea1-443f-a69c-9f9600ad14fd")
					.put("2071T", "950df26b-3cc4-42fa-b37c-9f9b0119224a")
					.put("SV37XX", "4074a8e5-c3a9-4bdc-8ee6-9f9600a03016")
					.put("MSL7200", "3fc54f7e-97a2-4033-a747-9f7501078275")
					.put("70XXG", "8f68e6a6-7666-4c77-b183-9f9b00fa67e9")
					.put("31XXF", "860d0868-d1f1-465b-87dd-9f9500f613d0")
					.put("SPN10XX", "7323b2cc-379a-48f9-a583-9f9600930d5e")
					.put("GL64XX", "2d60cdd7-d718-4a7a-b438-9f7500f8867e")
					.put("1251", "6b1b64a1-4454-4faa-96fa-9f6b00e7520a")
					.put("SV48XX", "88a01f02-5ab9-4672-a227-9f9500fd5e0e")
					.put("GL30X", "4d764845-f023-490f-827f-9f7500ff184f")
					.put("SV34XX", "6581cd3a-3295-4d27-b4ad-9f9600a65e40")
					.put("SPN20XX", "b74149fe-b3a4-4b3b-ba68-9f9600e24006")
					.put("GL62XX", "ce5df347-2d08-455c-a3ba-9f7500f50c30")
					.put("GL61XX", "61c650ab-386a-4163-a424-9f7500e63269")
					.put("AF12XXN", "812c5f4f-b6ea-4e27-a48a-9f7500a87f92")
					.put("GL3210-200", "1b51a619-116c-4d19-9c3c-9f7500c007b4")
					.put("1456", "51ac1b68-deed-46fb-ade5-9f6b00ce7cdd")
					.put("GL71XX", "4510edea-c622-4b2c-a8f9-9f7500ebb015")
					.put("GL60XX", "d9ac77aa-5ca8-4dfa-a11e-9f7500f2a22c")
					.put("SPN80XX", "fa0c8e96-48da-4381-ad52-9f9600952bba")
					.put("SV3470", "215972bc-fef1-4aef-9ef5-9f9600a9fe4f")
					.put("AF33XXN", "85d6c033-9085-44cd-8e1b-9f7500ad188c")
					.put("2456", "b5b0abeb-10d0-4cef-a36c-9f6b00c12111")
					.build();
		}
		else if (appContext.getPackageName().equals("com.norsazo.letscolourCoralPT")) {
			return new ImmutableMap.Builder<String, String>()
					.put("DCF", "8be20a90-cfd4-46c8-b441-a0b000e31c4a")
					.put("DCS", "0336997e-b605-42a0-b62f-a0b000e8ef9c")
					.put("DAA", "6002653a-abe5-48e1-8507-a0b000ea2cf3")
					.put("SL", "745e01c4-7ee5-4d59-ba0d-a0b000eb8ac6")
					.put("BP", "d138205d-0007-4fc2-b9ea-a0bd00c74b39")
					.put("RM", "70e5b35d-12f9-4ce4-8aea-a0b000ec1d13")
					.put("SC", "12ef8139-4819-4182-bd54-a0b000ed16d0")
					.put("TR", "c2ece312-04cb-4327-8d0e-a0b000ee4133")
					.put("TE", "19f5b1e2-56d6-4ab4-9301-a0b000eec266")
					.put("TD", "0cb28015-4b43-4dbf-a46a-a0b000efa516")
					.put("CTAB", "e2618bfa-f808-4d1f-b2b1-a0b000f01f0d")
					.put("CTA", "91ee53f7-17f6-4760-804a-a0b000f08f89")
					.put("CZOB", "b7312e39-a7c6-4abb-b61f-a0b000f101eb")
					.put("CZOA", "d448aefd-9ed7-4138-967e-a0b000f1681c")
					.build();
		}
		else {
			// Every other package gets an empty immutable map, never null.
			return ImmutableMap.of();
		}
	}

	/**
	 * SET_VALUES merges this method's set into the multibound Set<ConversionTracker>. Three
	 * providers contribute, and an empty set adds nothing.
	 */
	@Provides(type = Provides.Type.SET_VALUES)
	@Singleton
	Set<ConversionTracker> provideFacebookConversionTracker() {
		// Trimming makes a whitespace-only ID count as unset.
		String facebookAppId = appContext.getString(R.string.facebookAppId).trim();
		ImmutableSet<ConversionTracker> trackers;
		if (facebookAppId.length() > 0) {
			try {
				ConversionTracker tracker = new FacebookConversionTracker(facebookAppId);
				trackers = ImmutableSet.of(tracker);
			}
			catch (NoClassDefFoundError ex) {
				throw new RuntimeException("The FacebookSDK classes couldn't be found. This probably means the facebookAppId is set in the configuration, but the FacebookSDK project isn't included in the localisation's referenced Android libraries.", ex);
			}
		}
		else {
			trackers = ImmutableSet.of();
		}
		return trackers;
	}

	@Provides(type = Provides.Type.SET_VALUES)
	@Singleton
	Set<ConversionTracker> provideMATConversionTracker(@Threading.Network Lazy<Executor> executor,
	                                                   @Named("DataVersions") Lazy<SharedPreferences> preferences) {
		// Both values must be non-blank after trimming, or no MAT tracker is added.
		String advertiserId = appContext.getString(R.string.MATAdvertiserId).trim();
		String conversionKey = appContext.getString(R.string.MATConversionKey).trim();
		ImmutableSet<ConversionTracker> trackers;
		if (advertiserId.length() > 0 && conversionKey.length() > 0) {
			try {
				// Lazy keeps the preferences and executor untouched unless MAT is configured. A
				// "Products" key in DataVersions marks the install as an existing user.
				boolean isExistingUser = preferences.get().contains("Products");

				ConversionTracker tracker = new MATConversionTracker
					(executor.get(), isExistingUser, advertiserId, conversionKey);

				trackers = ImmutableSet.of(tracker);
			}
			catch (NoClassDefFoundError ex) {
				throw new RuntimeException("The MobileAppTracker classes couldn't be found. This probably means the MATAdvertiserId is set in the configuration, but the MobileAppTracker project isn't included in the localisation's referenced Android libraries.", ex);
			}
		}
		else {
			trackers = ImmutableSet.of();
		}
		return trackers;
	}

	@Provides(type = Provides.Type.SET_VALUES)
	@Singleton
	Set<ConversionTracker> provideInstallTrackerConversionTracker() {
		// A blank or whitespace-only key leaves this contribution empty.
		String appKey = appContext.getString(R.string.installTrackerAppKey).trim();
		ImmutableSet<ConversionTracker> trackers;
		if (appKey.length() > 0) {
			try {
				ConversionTracker tracker = new InstallTrackerConversionTracker(appKey);
				trackers = ImmutableSet.of(tracker);
			}
			catch (NoClassDefFoundError ex) {
				// Like the other trackers, a configured key without the tracker classes on the
				// classpath fails at graph creation with this message.
				throw new RuntimeException("The InstallTracker classes couldn't be found. This probably means the InstallTrackerAppKey is set in the configuration, but the InstallTracker jar isn't included in the localisation's referenced Android libraries.", ex);
			}
		}
		else {
			trackers = ImmutableSet.of();
		}
		return trackers;
	}
}
