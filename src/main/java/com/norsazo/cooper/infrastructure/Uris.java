package com.norsazo.cooper.infrastructure;

import android.net.Uri;

/**
 * Uri helper class
 */
public final class Uris {

    private Uris() {
        // prevent instantiation
    }

    public static boolean isUrlAnHttpRequest(String url) {
        // The prefix check is case-sensitive and throws NullPointerException on null;
        // getUriFromUrl checks for null first.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static Uri getUriFromUrl(final String url) {
        return url == null ? null : isUrlAnHttpRequest(url) ?
                Uri.parse(url)
                : Uri.withAppendedPath(Uri.parse("file:///android_asset/"), url);
    }
}
