/*
 * Builds the commerce account networking stack and controllers. A domain string from resources
 * becomes an https Endpoint, and an OkHttpClient with a disk cache and a cookie handler is wrapped
 * as a Retrofit Client. The Endpoint and Client together feed one RestAdapter, which the account
 * and basket controllers use. Bindings marked @Account are kept apart from unqualified bindings of
 * the same type. WebKitCookieHandler, UriFactory, the repositories, SkuService and Bus are
 * requested here but bound elsewhere.
 */
package com.norsazo.cooper.commerce;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.commerce.account.AccountController;
import com.norsazo.cooper.commerce.account.DDCAccountController;
import com.norsazo.cooper.infrastructure.network.CookieJar;
import com.norsazo.product.ProductRepository;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import dagger.Provides;

import java.io.File;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Named;
import javax.inject.Qualifier;
import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

@dagger.Module(library = true, complete = false)
public class CommerceModule {

    /**
     * Application context used for the string resource, the cache directory and the shared
     * preferences; the module holds it for its whole lifetime.
     */
    final Context appContext;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the upper limit of the HTTP disk cache.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static final String TAG = CommerceModule.class.getSimpleName();

    public CommerceModule(final Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Domain for the commerce system we communicate with
     */
    @Provides
    @Named("CommerceDomain")
    String provideCommerceDomain() {
        // Trimming drops leading and trailing whitespace from the resource value, which would
        // otherwise end up inside the endpoint's authority.
        return appContext.getString(R.string.commerceDomain).trim();
    }

    /**
     * Endpoint for account management RESTful API calls.
     */
    @Account
    @Provides
    @Singleton
    Endpoint provideAccountEndpoint(@Named("CommerceDomain") final String commerceDomain) {
        // encodedAuthority takes the domain as written, without percent-encoding, so a value with
        // a port such as host:8443 keeps its colon. The result has scheme https, that authority
        // and an empty path.
        final Uri endpointUri = new Uri.Builder().scheme("https").encodedAuthority(commerceDomain).build();
        return Endpoints.newFixedEndpoint(endpointUri.toString());
    }

    /**
     * Each call creates a fresh client whose responses are cached in an http subdirectory of the
     * context's cache directory, up to DISK_CACHE_SIZE bytes, with a new Cache object on that same
     * directory.
     */
    static OkHttpClient createOkHttpClient(final Context ctx) {
        final OkHttpClient client = new OkHttpClient();

        final File cacheDir = new File(ctx.getCacheDir(), "http");
        final Cache cache = new Cache(cacheDir, DISK_CACHE_SIZE);

        client.setCache(cache);

        return client;
    }

    @Account
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(final WebKitCookieHandler cookieHandler) {
        final OkHttpClient client = createOkHttpClient(appContext);
        // The cookie handler is set here rather than in createOkHttpClient, so only this @Account
        // client receives it.
        client.setCookieHandler(cookieHandler);
        return client;
    }

    @Account
    @Provides
    @Singleton
    Client provideClient(@Account final OkHttpClient client) {
        return new OkClient(client);
    }

    @Account
    @Provides
    @Singleton
    RestAdapter provideAccountRestAdapter(@Account final Client client, @Account final Endpoint endpoint) {
        return new RestAdapter.Builder()
                .setClient(client)
                .setEndpoint(endpoint)
                .build();
    }

    @Provides
    @Singleton
    AccountController provideAccountController(@Account final RestAdapter restAdapter,
            final UriFactory uriFactory,
            @Account final SharedPreferences credentialPreferences) {

        // Builds the DDCAccountController implementation; code that injects this binding depends
        // only on the AccountController type.
        return new DDCAccountController(restAdapter, uriFactory, credentialPreferences);
    }

    @Provides
    OnlineBasketController provideOnlineBasketController(final AccountController accountController,
            final LocalBasketRepository localBasketRepository, final UriFactory uriFactory, @Account final RestAdapter restAdapter,
            final CookieJar cookieJar, final ProductRepository productRepo, final ColourDataRepository colourRepo, final SkuService skuService,
            final Bus bus) {

        return new DDCOnlineBasketController(accountController, localBasketRepository, uriFactory, restAdapter, cookieJar, productRepo, colourRepo, skuService, bus);
    }

    @Account
    @Provides
    SharedPreferences provideCommerceCredentialPreferences() {
        // MODE_PRIVATE keeps the CommerceCredentialPreferences file readable only by this app, and
        // every lookup opens that same named file.
        return this.appContext.getSharedPreferences("CommerceCredentialPreferences", Context.MODE_PRIVATE);
    }

    /**
     * This qualifier separates the account networking and credential bindings from unqualified
     * bindings of the same types. RUNTIME retention keeps the annotation readable through
     * reflection.
     */
    @Documented
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Account {
    }
}
