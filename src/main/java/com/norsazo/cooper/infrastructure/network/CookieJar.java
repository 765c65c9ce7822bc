/*
 * Wraps the Android CookieManager and syncs cookies through CookieSyncManager around every write,
 * read and clear.
 */
package com.norsazo.cooper.infrastructure.network;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieJar {
    public CookieJar(Context context) {
        // createInstance must run before any CookieSyncManager.getInstance call, so a CookieJar
        // has to exist before its other methods are used.
        CookieSyncManager.createInstance(context);
    }
    
    private void syncCookies() {
        CookieSyncManager.getInstance().sync();
    }
    
    public void setCookie(String serverUrl, String cookieData) {
        CookieManager.getInstance().setCookie(serverUrl, cookieData);
        syncCookies();
    }
    
    public String getCookie(String serverUrl) {
        syncCookies();
        return CookieManager.getInstance().getCookie(serverUrl);
    }
    
    public void removeAllCookies(){
        syncCookies();
        // Syncing before and after the removal clears the store and then persists the empty state.
        CookieManager.getInstance().removeAllCookie();
        syncCookies();
    }
}
