/*
 * Supplies the objects used to reach the SantaMaria service through Retrofit, reading URL, key,
 * site code, language list and preferences from app resources through the stored Context. A fixed
 * endpoint and a header-adding interceptor build one RestAdapter. That adapter, the site code, a
 * language chosen from the device locale, and Analytics from another module feed two
 * AccountControllers, of type NEWSLETTER and SCRAPBOOK, each with its own credential preferences
 * file. The factory binding combines the two, and qualifier annotations keep the same-typed
 * bindings apart.
 */
package com.norsazo.cooper.santamaria;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsazo.cooper.R;
import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.account.AccountType;
import com.norsazo.cooper.base.Analytics;

import dagger.Module;
import dagger.Provides;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;
import javax.inject.Qualifier;
import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * library = true keeps unused bindings from being reported; complete = false lets provider methods
 * take Analytics, which no method here supplies.
 */
@Module(library = true, complete = false)
public class SantaMariaModule {

    private static final String TAG = SantaMariaModule.class.getSimpleName();

    //50MB
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Source of every resource string, string array and SharedPreferences file below, read when
     * each binding is provided, so it must stay valid for as long as the graph is used.
     */
    final Context appContext;

    /**
     * Constructor, just to get the appContext
     */
    public SantaMariaModule(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Endpoint provider
     */
    @Provides
    @Singleton
    @SantaMaria
    Endpoint provideAccountEndpoint() {
        // trim() strips surrounding whitespace from the resource value before it becomes the base
        // URL; a fixed endpoint does not change after creation.
        return Endpoints.newFixedEndpoint(appContext.getString(R.string.santaMariaBaseUrl).trim());
    }

    /**
     * Interceptor for http request supplier
     */
    @Provides
    @Singleton
    @SantaMaria
    RequestInterceptor provideRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for every request built by the RestAdapter, reading the key from resources
                // each time.
                request.addHeader("X-API-Key", appContext.getString(R.string.santaMariaApiKey));
            }
        };
    }

    /**
     * RestAdapter supplier
     */
    @Provides
    @Singleton
    @SantaMaria
    RestAdapter provideRestAdapter(@SantaMaria Endpoint endPoint,
                                   @SantaMaria RequestInterceptor requestInterceptor) {
        // Only endpoint and interceptor are set; all other options keep the builder's defaults.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endPoint)
                .setRequestInterceptor(requestInterceptor);
        return builder.build();
    }

    /**
     * Device language if supported, otherwise the first supported language
     */
    @Provides
    @SantaMariaLanguage
    String provideSantaMariaLanguage() {
        // Locale.getLanguage gives a code such as "en"; entries in R.array.santaMariaLanguages
        // must use the same form to match.
        String currentLanguage = appContext.getResources().getConfiguration().locale.getLanguage();
        List<String> validSantaMariaLanguages = Arrays.asList(appContext.getResources().getStringArray(R.array.santaMariaLanguages));

        // Example: with the list [en, de], device language de is kept and fr falls back to en. An
        // empty array makes get(0) throw IndexOutOfBoundsException.
        if (!validSantaMariaLanguages.contains(currentLanguage)) {
            currentLanguage = validSantaMariaLanguages.get(0);
        }
        return currentLanguage;
    }

    /**
     * Provider for site code
     */
    @Provides
    @SantaMariaSiteCode
    String provideSiteCode() {
        return appContext.getString(R.string.santaMariaSiteCode);
    }

    /**
     * Provider for newsletter
     */
    @Provides
    @Singleton
    @Newsletter
    AccountController provideAccountController(@SantaMaria RestAdapter restAdapter,
                                               @SantaMariaLanguage Provider<String> languageProvider,
                                               @SantaMariaSiteCode String siteCode,
                                               Analytics analytics) {
        // Registering sends the language and stores the credentials it signed up with, so the
        // newsletter controller needs both too; its own preferences file keeps them apart from
        // the scrapbook log-in.
        SantaMariaAccountController controller = new SantaMariaAccountController(AccountType.NEWSLETTER, restAdapter, siteCode, analytics);
        controller.setCredentialPreferences(appContext.getSharedPreferences("SantaMariaNewsletterCredentialPreferences", Context.MODE_PRIVATE));
        controller.setAcceptLanguageProvider(languageProvider);
        return controller;
    }

    /**
     * Preferences Provider for scrapbook
     */
    @Provides
    @Scrapbook
    SharedPreferences provideScrapbookCredentialPreferences() {
        // Private to the app, with a file name different from the newsletter one, so the two
        // accounts' stored credentials stay separate.
        return appContext.getSharedPreferences("SantaMariaScrapbookCredentialPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Provider for scrapbook
     */
    @Provides
    @Singleton
    @Scrapbook
    AccountController provideAccountController(@SantaMaria RestAdapter restAdapter,
                                               @Scrapbook SharedPreferences credentialPreferences,
                                               @SantaMariaLanguage Provider<String> languageProvider,
                                               @SantaMariaSiteCode String siteCode,
                                               Analytics analytics) {
        // Built like the newsletter controller except for the account type and the injected
        // preferences.
        SantaMariaAccountController controller = new SantaMariaAccountController(AccountType.SCRAPBOOK, restAdapter, siteCode, analytics);
        controller.setCredentialPreferences(credentialPreferences);
        controller.setAcceptLanguageProvider(languageProvider);
        return controller;
    }

    /**
     * Repository provider for account controllers
     */
    @Provides
    @Singleton
    AccountControllerFactory provideAccountControllerRepository(@Newsletter AccountController newsletterAccountController,
                                                                                                         @Scrapbook AccountController scrapbookAccountController) {
        return new SantaMariaAccountControllerFactory(newsletterAccountController, scrapbookAccountController);
    }

    /**
     * Qualifiers give distinct keys to same-typed bindings: Newsletter and Scrapbook split
     * AccountController, SantaMariaLanguage and SantaMariaSiteCode split String. Runtime retention
     * keeps them readable by reflection.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Newsletter {
    }

    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Scrapbook {
    }

    /**
     * Marks the endpoint, interceptor and RestAdapter for this service, so their keys stay apart
     * from any unqualified binding of those types.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SantaMaria {
    }

    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SantaMariaSiteCode {
    }

    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SantaMariaLanguage {
    }
}
