package com.norsazo.cooper.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * Checks whether the device can place calls and builds intents that open the dialer.
 */
public abstract class Telephony
{
    public static boolean deviceCanMakePhoneCalls(Context ctx)
    {
        // Both telephony hardware and a ready SIM are required; the && skips the TelephonyManager
        // lookup when the feature is absent.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
                ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static Intent getDialIntent(final String numToDial)
    {
        final Intent dialIntent  = new Intent(Intent.ACTION_DIAL);

        // Keeps only digits and dots, so "+44 (0)20 1234" becomes "440201234"; the plus sign is
        // dropped too.
        final String numberToDial = numToDial.replaceAll("[^\\d.]", "");

        dialIntent.setData(Uri.parse("tel:" + numberToDial));

        return dialIntent;
    }
}
