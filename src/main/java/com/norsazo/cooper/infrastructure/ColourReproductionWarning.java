package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsazo.cooper.NotificationEvent;
import com.norsazo.cooper.PackageInformation;
import com.norsazo.cooper.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A class to display a warning that the colours in the app don't reliably represent the true colour of the paint.
 * The warning is only shown on the first run after the app's version number changes.
 *
 * For the warning to update, the PackageInformation.getVersionNumber() must change.
 */
public class ColourReproductionWarning {

    private static final String WARNING_VERSION_KEY = "Warning Version";
    private final Bus bus;
    private final SharedPreferences prefs;

    @Inject
    public ColourReproductionWarning(Bus bus, @Named("Default") SharedPreferences prefs) {
        this.bus = bus;
        this.prefs = prefs;
    }

    public void displayWarning(Context context) {
        bus.post(new NotificationEvent(context, context.getString(R.string.app_name),
                context.getString(R.string.alert_message_reproduction_warning)));
    }

    public void displayWarningIfNeeded(Context context) {
        String versionNumber = PackageInformation.getVersionNumber(context);
        // "N/A" is used on the first run, so it never matches a real version and the warning is
        // shown.
        String lastShownInVersion = prefs.getString(WARNING_VERSION_KEY, "N/A");
        if(!lastShownInVersion.equals(versionNumber)) {
            displayWarning(context);
            // commit writes synchronously, so the warning is recorded as shown before this method
            // returns.
            prefs.edit().putString(WARNING_VERSION_KEY, versionNumber).commit();
        }
    }
}
