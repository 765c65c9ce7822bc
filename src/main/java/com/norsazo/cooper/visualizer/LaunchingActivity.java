/*
 * Sits between callers and VisualizerActivity. launchVisualizer shows a colour chooser dialog when
 * the LaunchInfo has no mode; otherwise it starts this activity with the LaunchInfo as an extra.
 * onCreate then starts VisualizerActivity for a result, and onActivityResult turns that result
 * into a follow-up action before finishing. The one exception is a photo load failure, where
 * finishing waits until the alert is confirmed or cancelled.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.saveditems.SavedItemsActivity;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class LaunchingActivity extends BaseActivity {
    /**
     * Request code that tags results coming back from VisualizerActivity.
     */
    private static final int VISUALIZER_REQUEST = 1000;
    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Inject Bus bus;
    @Inject CompatibilityManager compatibilityManager;

    public static void launchVisualizer(FragmentActivity activity, LaunchInfo launchInfo) {
        if (launchInfo.getMode() == null) {
            VisualizerLaunchFragment launchFragment = VisualizerLaunchFragment.newInstance(launchInfo.getColourIds());
            launchFragment.show(activity.getSupportFragmentManager(), "VisualizerLaunchFragment");
        } else {
            activity.startActivity(getIntent(activity, launchInfo));
        }
    }

    private static Intent getIntent(Context context, LaunchInfo launchInfo) {
        Intent intent = new Intent(context, LaunchingActivity.class);
        // The same key is read back in onCreate; the two must match.
        intent.putExtra("com.norsazo.cooper.LAUNCH_INFO", launchInfo);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        if (args != null && args.containsKey("com.norsazo.cooper.LAUNCH_INFO")) {
            LaunchInfo launchInfo = args.getParcelable("com.norsazo.cooper.LAUNCH_INFO");

            // Only on first creation: after recreation the visualizer started earlier is still
            // running and its result will still arrive here, so starting it again would open a
            // second one.
            if (savedInstanceState == null) {
                startActivityForResult(VisualizerActivity.createIntent(this, launchInfo), VISUALIZER_REQUEST);
            }
        } else {
            // Without launch info there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch except the photo load failure ends by finishing, including the saved-items
        // branch, so this activity does not stay under SavedItemsActivity.
        boolean shouldFinish = true;

        if (requestCode == VISUALIZER_REQUEST && resultCode == VisualizerActivity.RESULT_FAILED) {
            compatibilityManager.onVisualizerFailure(this);
        } else if(requestCode == VISUALIZER_REQUEST && resultCode == VisualizerActivity.RESULT_VIEW_SAVED_ITEMS) {
            Intent intent = new Intent(this, SavedItemsActivity.class);
            startActivity(intent);
        } else if (requestCode == VISUALIZER_REQUEST && resultCode == VisualizerActivity.RESULT_PHOTO_LOAD_FAILED) {
            // Finishing is left to the dialog's OK and cancel handlers so the alert stays visible.
            shouldFinish = false;

            getAnalytics().trackEvent(Analytics.EventCategory.ERRORS, "VisualizerPhotoLoadFailed", null);

            AlertDialogs.newCustomTitleBuilder(this,
                    getString(android.R.string.dialog_alert_title),
                    android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.alert_visualizer_photo_load_failed_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }).create().show();
        } else {
            // Other request codes or result codes go to the base class, and this activity still
            // finishes afterwards.
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (shouldFinish) {
            finish();
        }
    }


}
