// Stand-in for the YouTube Android Player API's YouTubeIntents: builds intents for the YouTube app and asks the PackageManager whether one resolves.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class YouTubeIntents {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeIntents() {
    }

    /**
     * True when an installed activity of the YouTube app handles a user page intent.
     */
    public static boolean canResolveUserIntent(Context context) {
        Intent intent = createUserIntent(context, "");
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }

    /**
     * A VIEW intent for the user's channel page, addressed to the YouTube app.
     */
    public static Intent createUserIntent(Context context, String userName) {
        Uri uri = Uri.parse("https://www.youtube.com/user/").buildUpon().appendPath(userName).build();
        return new Intent(Intent.ACTION_VIEW, uri).setPackage(YOUTUBE_PACKAGE);
    }
}
