// Stand-in for the InstallTracker SDK's TrackingSendService (declared in the manifest): takes the tracking request and stops; no network.
package com.installtracker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TrackingSendService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No network: nothing is sent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
