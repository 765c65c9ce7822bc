// Stand-in for the Facebook SDK's Settings: keeps the application id and the event-usage limit the app sets.
package com.facebook;

import android.content.Context;

public final class Settings {

    private static volatile String applicationId;
    private static volatile boolean limitEventAndDataUsage;

    private Settings() {
    }

    public static void setApplicationId(String applicationId) {
        Settings.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setLimitEventAndDataUsage(Context context, boolean limitEventAndDataUsage) {
        // The context is ignored and the flag lives only in memory, whereas the SDK saves it in
        // shared preferences so it outlasts the process.
        Settings.limitEventAndDataUsage = limitEventAndDataUsage;
    }

    public static boolean getLimitEventAndDataUsage(Context context) {
        return limitEventAndDataUsage;
    }
}
