/*
 * Decides whether the visualizer may run in live camera mode or must fall back to photo mode on
 * this device. At construction, once the stored list expiry has passed, a remote list of device
 * patterns is fetched. The response handler parses it into CompatibilityLists and records the new
 * expiry and any verdict for this device in the default preferences. getMostAdvancedVisualizerMode
 * trusts a stored verdict first; otherwise it checks for a camera, a recorded visualizer failure
 * and the modes StringOGL reports. onVisualizerFailure raises the failure count this check reads,
 * so after one failure an unlisted device gets photo mode.
 */
package com.norsazo.cooper.visualizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.HardwareUtils;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.string.core.StringOGL;

import java.io.IOException;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class CompatibilityManager {
    /**
     * Coarse result for callers: every StringOGL mode other than PHOTO collapses to LIVE.
     */
    public enum VisualizerMode {
        LIVE,
        PHOTO
    }

    private static final String TAG = CompatibilityManager.class.getSimpleName();

    /**
     * Epoch milliseconds after which the list must be fetched again; when absent it reads as 0, so
     * a fresh install always fetches.
     */
    private static final String COMPATIBILITY_LIST_EXPIRY_PREFERENCE = "com.norsazo.cooper.COMPATIBILITY_LIST_EXPIRY";

    private static final String VISUALIZER_COMPATIBILITY_PREFERENCE = "com.norsazo.cooper.VISUALIZER_COMPATIBILITY";
    private static final String VISUALIZER_COMPATIBILITY_REPORTED_VERSION_PREFERENCE = "com.norsazo.cooper.VISUALIZER_COMPATIBILITY_REPORTED_VERSION";

    /**
     * Values stored under the compatibility preference; any other value, including absence, sends
     * the check to the local hardware tests.
     */
    private static final String COMPATIBLE = "Compatible";
    private static final String INCOMPATIBLE = "Incompatible";

    /**
     * Counts calls to onVisualizerFailure and is only ever incremented, so one failure keeps every
     * later local check at photo mode.
     */
    private static final String FAILURE_COUNT_PREFERENCE = "com.norsazo.cooper.FAILURE_COUNT";

    private final Gson gson = new Gson();

    private final SharedPreferences sharedPreferences;
    private final Analytics analytics;
    private final PackageInfo packageInfo;

    @Inject
    public CompatibilityManager(Resources resources, WebClient webClient, Analytics analytics, @Named("Default") SharedPreferences sharedPreferences, PackageInfo packageInfo) {
        this.sharedPreferences = sharedPreferences;
        this.analytics = analytics;
        this.packageInfo = packageInfo;

        long listExpiryTime = sharedPreferences.getLong(COMPATIBILITY_LIST_EXPIRY_PREFERENCE, 0);
        long currentTime = new Date().getTime();

        // While the expiry is still in the future no request is made, and a verdict written by an
        // earlier response is reused as is.
        if (listExpiryTime < currentTime) {
            String compatibilityListUrl = resources.getString(R.string.compatibilityListUrl);
            webClient.get(compatibilityListUrl, 0, getResponseHandler());
        }
    }

    private DefaultJsonResponseHandler getResponseHandler() {
        return new DefaultJsonResponseHandler() {
            @Override
            public void handleJsonResponse(JsonReader reader) throws IOException {
                // Parsing and preference writes are expected off the main thread; reaching here on
                // it is treated as a programming error and aborts with an AssertionError.
                if (Threading.isOnMainThread()) {
                    throw new AssertionError("JSON responses should NOT be handled on the main thread");
                }

                CompatibilityLists compatibilityLists = gson.fromJson(reader, new TypeToken<CompatibilityLists>() {}.getType());

                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                // The expiry is computed at parse time as now plus the list's day count, e.g. 7
                // days gives now + 604,800,000 ms.
                preferencesEditor.putLong(COMPATIBILITY_LIST_EXPIRY_PREFERENCE, compatibilityLists.getListExpiryTime());

                switch (compatibilityLists.getDeviceCompatibility()) {
                    case KNOWN_COMPATIBLE:
                        preferencesEditor.putString(VISUALIZER_COMPATIBILITY_PREFERENCE, COMPATIBLE);
                        break;
                    case KNOWN_INCOMPATIBLE:
                        preferencesEditor.putString(VISUALIZER_COMPATIBILITY_PREFERENCE, INCOMPATIBLE);
                        break;
                    case UNKNOWN:
                        // Removing the key, rather than storing a third value, lets
                        // getMostAdvancedVisualizerMode fall through to its hardware checks.
                        preferencesEditor.remove(VISUALIZER_COMPATIBILITY_PREFERENCE);
                        break;
                }

                // apply() commits the expiry and verdict edits together; the in-memory values
                // change at once while the disk write happens in the background.
                preferencesEditor.apply();
            }

            // A failed request writes nothing, so the old expiry stays in place and the next
            // construction asks for the list again.
            @Override
            public void handleException(Exception exception) {
            }
        };
    }

    public void onVisualizerFailure(Context context) {
        analytics.trackEvent(Analytics.EventCategory.VISUALIZER, "StringOGLFailure", Analytics.getDeviceDescription());

        incrementVisualizerFailureCount();

        AlertDialogs.newCustomTitleBuilder(context, null, android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.visualizer_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void incrementVisualizerFailureCount() {
        // Read, increment and write back; a missing value counts as 0, so the first failure stores
        // 1.
        int failureCount = sharedPreferences.getInt(FAILURE_COUNT_PREFERENCE, 0);
        failureCount++;

        sharedPreferences.edit().putInt(FAILURE_COUNT_PREFERENCE, failureCount).apply();
    }

    public VisualizerMode getMostAdvancedVisualizerMode(Activity activity) {
        VisualizerMode result;
        String visualizerCompatibility = sharedPreferences.getString(VISUALIZER_COMPATIBILITY_PREFERENCE, null);

        // A stored verdict from the remote list overrides every local check, including the failure
        // count.
        if (COMPATIBLE.equals(visualizerCompatibility)) {
            result = VisualizerMode.LIVE;
        } else if (INCOMPATIBLE.equals(visualizerCompatibility)) {
            result = VisualizerMode.PHOTO;
        } else {
            boolean hasCamera = HardwareUtils.hasCameraHardware(activity);
            boolean recordedFailure = sharedPreferences.getInt(FAILURE_COUNT_PREFERENCE, 0) > 0;

            // Having no camera, or any earlier failure, forces photo mode without asking
            // StringOGL.
            boolean validationFailed = !hasCamera || recordedFailure;

            if (validationFailed)
            {
                Log.d(TAG, "Visualizer validation failed - hasCamera: " + hasCamera);
                Log.d(TAG, "Visualizer validation failed - recordedFailure: " + recordedFailure);
            }

            // Example: a camera is present, there are no failures and StringOGL reports only LITE,
            // so LITE is chosen here and mapped to LIVE below.
            StringOGL.VisualisationMode mostAdvancedMode = validationFailed ? StringOGL.VisualisationMode.PHOTO : mostAdvancedVisualisationMode(activity);

            // Analytics are sent only on this local path, never when a stored verdict decided the
            // mode.
            trackValidationAnalytics(mostAdvancedMode);

            result = mostAdvancedMode == StringOGL.VisualisationMode.PHOTO ?VisualizerMode.PHOTO : VisualizerMode.LIVE;
        }

        return result;
    }

    /**
     * Picks the richest mode StringOGL reports, preferring STANDARD over LITE, and defaults to
     * PHOTO when neither is present, including when the set is empty.
     */
    public static StringOGL.VisualisationMode mostAdvancedVisualisationMode(Activity activity) {
        EnumSet<StringOGL.VisualisationMode> visualisationModes = StringOGL.getVisualisationModes(activity);

        StringOGL.VisualisationMode result = StringOGL.VisualisationMode.PHOTO;

        if (visualisationModes.contains(StringOGL.VisualisationMode.STANDARD)) {
            result = StringOGL.VisualisationMode.STANDARD;
        } else if (visualisationModes.contains(StringOGL.VisualisationMode.LITE)) {
            result = StringOGL.VisualisationMode.LITE;
        }

        return result;
    }

    private void trackValidationAnalytics(StringOGL.VisualisationMode mostAdvancedMode) {
        int lastVersionReported = sharedPreferences.getInt(VISUALIZER_COMPATIBILITY_REPORTED_VERSION_PREFERENCE, 0);

        // A missing PackageInfo yields version 0, which equals the stored default, so without
        // package info nothing is ever reported.
        int packageVersion = packageInfo == null ? 0 : packageInfo.versionCode;

        // Reports once per app version: with 0 stored and versionCode 42, the event is sent and 42
        // is saved, and later calls stay silent until the version changes.
        if (lastVersionReported != packageVersion) {
            analytics.trackEvent(Analytics.EventCategory.VISUALIZER, String.format("Most advanced mode supported: %s", mostAdvancedMode.toString()), Analytics.getDeviceDescription());
            sharedPreferences.edit().putInt(VISUALIZER_COMPATIBILITY_REPORTED_VERSION_PREFERENCE, packageVersion).apply();
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "MismatchedReadAndWriteOfArray"})
    public static class CompatibilityLists {
        @SerializedName("list-expiry-days")
        private double daysToExpiry;

        @SerializedName("white-list")
        private List<String> whiteList;

        @SerializedName("black-list")
        private List<String> blackList;

        public enum Compatibility {
            UNKNOWN,
            KNOWN_COMPATIBLE,
            KNOWN_INCOMPATIBLE
        }

        // The white list is checked first, so a description matching patterns in both lists counts
        // as compatible; String.matches needs the whole description to match a pattern, not just
        // part of it.
        public Compatibility getDeviceCompatibility() {
            String deviceDescription = Analytics.getDeviceDescription();

            for (String whiteListExpression : whiteList) {
                if (deviceDescription.matches(whiteListExpression)) {
                    return Compatibility.KNOWN_COMPATIBLE;
                }
            }

            for (String blackListExpression : blackList) {
                if (deviceDescription.matches(blackListExpression)) {
                    return Compatibility.KNOWN_INCOMPATIBLE;
                }
            }

            return Compatibility.UNKNOWN;
        }

        public long getListExpiryTime() {
            long currentTime = new Date().getTime();
            // Days are converted to milliseconds and rounded, e.g. 0.5 days adds 43,200,000 ms; a
            // value of 0 makes the list expire at once, so it is fetched again at the next
            // construction.
            long daysToExpiryInMilliseconds = Math.round(daysToExpiry * 24 * 60 * 60 * 1000);
            return currentTime + daysToExpiryInMilliseconds;
        }
    }
}
