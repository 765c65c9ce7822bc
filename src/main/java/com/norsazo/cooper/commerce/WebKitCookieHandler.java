/*
 * Bridges java.net's CookieHandler to the injected CookieJar, keyed by the URI's full string form.
 * get turns whatever the jar holds for the request URI into one Cookie request header. put copies
 * every Set-Cookie or Set-Cookie2 value from a response into the jar. As a singleton it shares one
 * jar with every client it is installed in.
 */
package com.norsazo.cooper.commerce;

import com.norsazo.cooper.infrastructure.network.CookieJar;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A cookie handler for HTTP clients that keeps its cookies in the WebView's cookie store, so
 * sessions started by web service calls carry on in the checkout pages and the other way round.
 */
@Singleton
public class WebKitCookieHandler extends CookieHandler {

    private final CookieJar cookieJar;

    @Inject
    public WebKitCookieHandler(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        // A new map on each call; when the jar returns null or an empty string the map stays
        // empty, so no Cookie header is added at all.
        Map<String, List<String>> cookieHeaders = new HashMap<String, List<String>>();
        String cookies = cookieJar.getCookie(uri.toString());
        if (cookies != null && cookies.length() > 0) {
            cookieHeaders.put("Cookie", Collections.singletonList(cookies));
        }
        return cookieHeaders;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String name = header.getKey();
            // Names are compared ignoring case, so a lower-case set-cookie header still matches;
            // all other headers are skipped.
            if ("Set-Cookie".equalsIgnoreCase(name) || "Set-Cookie2".equalsIgnoreCase(name)) {
                for (String cookie : header.getValue()) {
                    // Each value goes to the jar separately, in list order.
                    cookieJar.setCookie(uri.toString(), cookie);
                }
            }
        }
    }
}
