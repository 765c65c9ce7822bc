/*
 * Builds the settings screen by inflating the preference hierarchy from
 * R.xml.application_settings; PreferenceFragment then reads and writes each preference itself.
 */
package com.norsazo.cooper.connect;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.norsazo.cooper.R;

/**
 * The settings shown by ApplicationSettingsActivity. The preferences are stored in the default
 * SharedPreferences, where the rest of the app reads them (e.g. Analytics reads the share usage
 * statistics setting).
 */
public class ApplicationSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets up the preference manager that the XML is
        // inflated into.
        addPreferencesFromResource(R.xml.application_settings);
    }
}
