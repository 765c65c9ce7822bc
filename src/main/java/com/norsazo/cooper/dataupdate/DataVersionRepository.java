/*
 * Stores the last applied version of each data section per language in SharedPreferences and
 * decides whether a newly advertised version needs downloading. Each section and language pair
 * keeps three keys: version number, checksum and timestamp. isDataVersionOutdated compares against
 * them, updateDataVersion saves them after data is applied, and clearVersion removes all of a
 * section's keys.
 */
package com.norsazo.cooper.dataupdate;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import javax.inject.Inject;
import javax.inject.Named;

public class DataVersionRepository {
    private static final String TAG = DataVersionRepository.class.getSimpleName();

    private final SharedPreferences sharedPreferences;

    /**
     * Compares version strings numerically, so "10" sorts after "9" and "1.5" after "1.10". A
     * string that is not a number throws NumberFormatException.
     */
    private final Ordering<String> versionNumberOrdering = Ordering.natural().onResultOf(
            new Function<String, Double>() {
                @Override
                public Double apply(String input) {
                    return Double.valueOf(input);
                }
            }
    );

    @Inject
    public DataVersionRepository(@Named("DataVersions") SharedPreferences preferences) {
        this.sharedPreferences = preferences;
    }

    /**
     * Keys have the form type-language-Version; for example, Products and en give
     * Products-en-Version.
     */
    private String getVersionNumberKey(String type, String language) {
        return String.format("%s-%s-Version", type, language);
    }

    private String getCheckSumKey(String type, String language) {
        return String.format("%s-%s-CheckSum", type, language);
    }

    private String getTimeStampKey(String type, String language)  {
        return String.format("%s-%s-TimeStamp", type, language);
    }

    public boolean isDataVersionOutdated(DataVersionLoader.DataVersion newVersion) {
        String savedVersion = sharedPreferences.getString(getVersionNumberKey(newVersion.getEntityName(), newVersion.getLanguage()), "0");
        String savedChecksum = sharedPreferences.getString(getCheckSumKey(newVersion.getEntityName(), newVersion.getLanguage()), "");
        long savedTimestamp = sharedPreferences.getLong(getTimeStampKey(newVersion.getEntityName(), newVersion.getLanguage()), 0);

        boolean isOutdated;
        // Once a checksum or timestamp is stored, the data is outdated only if the checksum
        // differs and the timestamp is newer. With a saved timestamp of 100, a new version at 200
        // with a different checksum is outdated; the same checksum, or a timestamp of 100, is not.
        // With nothing stored, an incoming checksum or timestamp always means outdated. Otherwise
        // version numbers are compared, and the saved number defaults to "0".
        if (savedChecksum.length() != 0 || savedTimestamp != 0) {
            // new versioning => checksum and timestamp instead of version number
            isOutdated = (!savedChecksum.equalsIgnoreCase(newVersion.getChecksum()) && newVersion.getTimestamp() > savedTimestamp);
        } else if ((newVersion.getChecksum() != null && newVersion.getChecksum().length() != 0) || newVersion.getTimestamp() != 0) {
            // transition to new versioning => update!
            isOutdated = true;
        } else {
            // old version numbering
            isOutdated = versionNumberOrdering.compare(savedVersion, newVersion.getVersionNumber()) < 0;
        }

        Log.i(TAG, newVersion.getEntityName() + " section "
                + (newVersion.getLanguage().length() > 0 ? "for language '" + newVersion.getLanguage() + "' " : "")
                + (isOutdated ? "needs updating" : "is up-to-date")
                + " (" + savedVersion
                + " -> " + newVersion.getVersionNumber()
                + ")");

        return isOutdated;
    }

    /**
     * Writes all three keys in one commit, so later checks see the version number, checksum and
     * timestamp together.
     */
    public void updateDataVersion(DataVersionLoader.DataVersion newVersion) {
        String currentVersion = sharedPreferences.getString(getVersionNumberKey(newVersion.getEntityName(), newVersion.getLanguage()), "0");
        Log.i(TAG, newVersion.getEntityName() + " section "
                + (newVersion.getLanguage().length() > 0 ? "for language '" + newVersion.getLanguage() + "' " : "")
                + "updated (" + currentVersion
                + " -> " + newVersion.getVersionNumber()
                + ")");

        sharedPreferences.edit()
                .putString(getVersionNumberKey(newVersion.getEntityName(), newVersion.getLanguage()), newVersion.getVersionNumber())
                .putString(getCheckSumKey(newVersion.getEntityName(), newVersion.getLanguage()), newVersion.getChecksum())
                .putLong(getTimeStampKey(newVersion.getEntityName(), newVersion.getLanguage()), newVersion.getTimestamp())
                .commit();
    }

    /**
     * Removes every key that starts with type followed by a dash, covering all languages and all
     * three key kinds. For example, Products clears Products-en-Version but not
     * ProductFilters-en-Version.
     */
    public void clearVersion(String type) {
        final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        for (String sharedKey : sharedPreferences.getAll().keySet()) {
            if (sharedKey.startsWith(type + "-")){
                sharedPreferencesEditor.remove(sharedKey);
            }
        }

        sharedPreferencesEditor.commit();

        Log.i(TAG, type + " section cleared");
    }
}
