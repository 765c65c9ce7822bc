/*
 * Decides when to show a rate-the-app dialog from a launch count and a first-launch time kept in
 * the "rate_app_prefs" SharedPreferences, then acts on the user's choice. The setters configure
 * the thresholds and debug mode, and should run before init(), which is meant to be called once
 * per launch. init() updates the stored counters and shows RateAppPromptDialogFragment once both
 * thresholds are met. onClick records the choice under the same keys (launch_count,
 * date_first_launch, dont_show_again) and dismisses the dialog.
 */
package com.norsazo.cooper.rate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;

import com.norsazo.cooper.connect.SocialEngagement;

public class RateAppPrompt {

    private final static String TAG = RateAppPrompt.class.getSimpleName();
    private SocialEngagement socialEngagement;
    private FragmentActivity hostActivity;
    /**
     * Zero by default, so with no setter calls the first init() already meets both thresholds.
     */
    private long minLaunchesUntilPrompt = 0;
    private long minDaysUntilPrompt = 0;
    private SharedPreferences preferences;
    private boolean debug = false;

    /**
     * Sets up everything it needs.
     */
    public RateAppPrompt(FragmentActivity hostActivity, SocialEngagement socialEngagement) {
        this.hostActivity = hostActivity;
        this.socialEngagement = socialEngagement;
        preferences = hostActivity.getSharedPreferences("rate_app_prefs", 0);
    }

    /**
     * Will only show the dialog when the app has been launched at least
     * minLaunchesUntilPrompt times.
     */
    public void setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
    }

    /**
     * Will only show the dialog when minDaysUntilPrompt has passed since the
     * app was first launched.
     */
    public void setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
    }

    /**
     * In debug mode, rate dialog will always show.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Counts this launch and shows the dialog if needed.
     */
    public void init() {
        // Debug mode shows the dialog on every call and neither reads nor updates the stored
        // counters.
        if (debug) {
            showDialog();
        } else {

            if (!preferences.getBoolean("dont_show_again", false)) {
                SharedPreferences.Editor editor = preferences.edit();
                // The stored count is incremented before the comparison below, so the launch being
                // counted is included in it.
                long launch_count = preferences.getLong("launch_count", 0) + 1;
                editor.putLong("launch_count", launch_count);

                Long date_first_launch = preferences.getLong("date_first_launch", 0L);
                // Zero means no first launch has been recorded, so the current time becomes the
                // start of the waiting period.
                if (date_first_launch == 0) {
                    date_first_launch = System.currentTimeMillis();
                    editor.putLong("date_first_launch", date_first_launch);
                }

                if (launch_count >= minLaunchesUntilPrompt) {
                    // Example: with minLaunchesUntilPrompt 3 and minDaysUntilPrompt 2, the dialog
                    // appears on the third or a later launch once now is at least first launch
                    // plus 2 × 86,400,000 ms.
                    if (System.currentTimeMillis() >= date_first_launch + (minDaysUntilPrompt * DateUtils.DAY_IN_MILLIS)) {
                        showDialog();
                    }
                }

                // Runs whether or not the dialog was shown, so the count and first-launch time
                // persist on every non-debug launch until dont_show_again is set.
                editor.commit();
            }

        }
    }

    private void showDialog() {
        RateAppPromptDialogFragment dialog = new RateAppPromptDialogFragment();
        dialog.show(hostActivity.getSupportFragmentManager(), "RateAppPromptDialogFragment");
    }

    /**
     * Has the same signature as RateAppPromptDialogListener.onClick but this class does not
     * implement that interface, so clicks reach it only when something forwards them. All edits
     * are committed together and the dialog is then dismissed.
     */
    public void onClick(DialogFragment dialog, RateAppPromptDialogFragment.SelectedOption option) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (option) {
            case RATE:
                Uri uri = Uri.parse("market://details?id=" + hostActivity.getPackageName());
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Checks that an activity can handle the market URI before starting it, because
                // starting an intent nobody handles would throw.
                if (hostActivity.getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
                    hostActivity.startActivity(rateAppIntent);
                    editor.putBoolean("dont_show_again", true);
                } else {
                    Log.d(TAG, "Could not open Google Play to review the app");
                    // The browser fallback leaves dont_show_again unset, so the prompt can appear
                    // again on later launches.
                    Uri playUri = Uri.parse("http://play.google.com/store/apps/details?id=" + hostActivity.getPackageName());
                    Intent goToBrowserIntent = new Intent(Intent.ACTION_VIEW, playUri);
                    hostActivity.startActivity(goToBrowserIntent);
                }
                break;
            case REMIND:
                // Resetting both counters restarts the waiting period, so the full launch and day
                // thresholds must be met again.
                editor.putLong("date_first_launch", System.currentTimeMillis());
                editor.putLong("launch_count", 0);
                break;
            case NO_THANKS:
                editor.putBoolean("dont_show_again", true);
                break;
            case TWITTER:
                socialEngagement.followOnTwitter(hostActivity);
                break;
            case FACEBOOK:
                socialEngagement.likeOnFacebook(hostActivity);
                break;
        }
        editor.commit();
        dialog.dismiss();
    }
}
