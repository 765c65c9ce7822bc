/*
 * Holds the commerce domain injected under the CommerceDomain name and builds https URIs on that
 * domain.
 */
package com.norsazo.cooper.commerce;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class UriFactory {

    private final String commerceDomain;

    @Inject
    public UriFactory(@Named("CommerceDomain") String commerceDomain) {
        this.commerceDomain = commerceDomain;
    }

    public String getCommerceDomain() {
        return commerceDomain;
    }

    /**
     * The domain is set as an already-encoded authority, so a host with a port passes through
     * unchanged. The given path is placed after it under the https scheme.
     */
    public Uri getUriForPath(String path) {
        return new Uri.Builder()
                .scheme("https")
                .encodedAuthority(commerceDomain)
                .path(path)
                .build();
    }
}
