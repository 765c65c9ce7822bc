/*
 * Sets up the MobileAppTracker SDK when an activity is created and measures a session on each
 * resume. On creation it initializes the SDK with the advertiser id and conversion key, keeps the
 * shared instance, and passes in the referral sources and the existing-user flag. It then looks up
 * the Google advertising id on the supplied executor, because that lookup blocks.
 * trackActivityOnResume uses the instance stored at creation, so create must run first.
 */
package com.norsazo.cooper.conversion;

import android.app.Activity;
import android.content.Context;

import com.norsazo.cooper.ConversionTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.common.base.Preconditions;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.util.concurrent.Executor;

public class MATConversionTracker implements ConversionTracker {

    private final boolean isExistingUser;
    private final String advertiserID;
    private final String conversionKey;
    private final Executor networkExecuter;

    private MobileAppTracker mobileAppTracker;

    public MATConversionTracker(Executor networkExecuter,
                                boolean existingUser,
                                String advertiserID,
                                String conversionKey) {
        this.networkExecuter = Preconditions.checkNotNull(networkExecuter);
        this.isExistingUser = existingUser;
        this.advertiserID = Preconditions.checkNotNull(advertiserID);
        this.conversionKey = Preconditions.checkNotNull(conversionKey);
    }

    public void trackActivityOnCreate(Activity activity) {
        // The background lookup below captures the application context rather than the activity.
        final Context context = activity.getApplicationContext();

        MobileAppTracker.init(context, advertiserID, conversionKey);
        mobileAppTracker = MobileAppTracker.getInstance();
        mobileAppTracker.setReferralSources(activity);

        if (this.isExistingUser) {
            mobileAppTracker.setExistingUser(true);
        }

        networkExecuter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    mobileAppTracker.setGoogleAdvertisingId(info.getId(), info.isLimitAdTrackingEnabled());
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    // Lookup failures are swallowed, so the advertising id simply stays unset.
                    ignoreException(e);
                }
            }
        });
    }

    private static void ignoreException(Exception e) {

    }

    public void trackActivityOnResume(Activity activity) {
        // Throws a NullPointerException if called before trackActivityOnCreate, because
        // mobileAppTracker is only assigned there.
        mobileAppTracker.measureSession();
    }
}
