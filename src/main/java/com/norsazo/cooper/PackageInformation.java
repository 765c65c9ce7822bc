/*
 * Reads the installed app's version name and version code from the package manager, looking them
 * up again on every call.
 */
package com.norsazo.cooper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The version name and version code of the installed app.
 */
public final class PackageInformation {

    private PackageInformation() {
        // No instances.
    }

    public static String getVersionNumber(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getBuildNumber(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask for the basic package details only, which include versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while its code runs.
            throw new IllegalStateException(e);
        }
    }
}
