// Stand-in for the Facebook SDK's AppEventsLogger: app activations are accepted and nothing is sent.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        // No network: the activation event is not sent.
    }
}
