/*
 * Splash screen that runs the startup data updates in a fixed chain and then opens HomeActivity.
 * Each resume subscribes to the bus and starts the local update. When the local update finishes,
 * saved items are migrated and the web update starts; when the web update finishes, invalid saved
 * items are removed and the home screen opens. Progress events change the loading text. The
 * activity hears these events only between onResume and onPause, because it unregisters from the
 * bus when paused.
 */
package com.norsazo.cooper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.dataupdate.DataUpdateController;
import com.norsazo.cooper.dataupdate.Local;
import com.norsazo.cooper.dataupdate.Web;
import com.norsazo.cooper.infrastructure.PhoneGapSavedItemsMigration;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Set;

import javax.inject.Inject;

public class SplashScreenActivity extends BaseActivity {

    @Inject @Web
    DataUpdateController webUpdateController;

    @Inject @Local
    DataUpdateController localUpdateController;

    @Inject
    Bus bus;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    PhoneGapSavedItemsMigration savedItemsMigration;

    @Inject
    SavedItemsRepository savedItemsRepository;

    @Inject
    Set<ConversionTracker> conversionTrackers;

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        final TextView loadingText = (TextView) viewById(R.id.loading_text);
        final ProgressBar loadingProgress = (ProgressBar) viewById(R.id.loading_indicator);

        String loadingTextDisplay = getString(R.string.loadingTextDisplay);
        // The string resource picks the loading text style: "dark" and "light" set a text
        // appearance, "none" hides both the text and the spinner, and any other value keeps the
        // layout's defaults.
        switch (loadingTextDisplay) {
            case "dark":
                loadingText.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
                break;
            case "light":
                loadingText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                break;
            case "none":
                loadingText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
        }

        // Every injected tracker sees the create and resume callbacks, and an empty set simply
        // skips the loops.
        for (ConversionTracker tracker : conversionTrackers) {
            tracker.trackActivityOnCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
        // Only the local update starts here; the web update waits for the local one to finish, as
        // handled in dataUpdateFinished.
        localUpdateController.startUpdatingData();

        for (ConversionTracker tracker : conversionTrackers) {
            tracker.trackActivityOnResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Don't display an options menu here as we're on the splash screen.
        return false;
    }

    @Subscribe
    public void dataUpdateFinished(final DataUpdateController.DataUpdateFinishedEvent e) {
        // Senders are compared by identity against the two injected controllers, so a finished
        // event from any other controller is ignored. Migration runs before the web update starts.
        if (e.sender == localUpdateController) {
            savedItemsMigration.migrateSavedItems();
            webUpdateController.startUpdatingData();
        } else if (e.sender == webUpdateController) {
            savedItemsRepository.deleteInvalidSavedItems();
            showHomeScreen();
        }
    }

    @Subscribe
    public void dataUpdateStartedUpdatingSection(final DataUpdateController.DataUpdateProgressEvent e) {
        updateLoadingText(e.section);
    }

    private void updateLoadingText(String sectionName) {
    	final TextView loadingMessageView = (TextView) viewById(R.id.loading_text);
    	String message;
    	// A null section shows the generic loading message; otherwise the section name is looked
    	// up as a key in the dataUpdateMessages key/value array.
    	if (sectionName == null) {
    	    message = getString(R.string.loading_message);
    	} else {
    	    message = dataLocalization.localizedValue(sectionName, R.array.keyvalue_dataUpdateMessages);
    	}
        loadingMessageView.setText(message);
    }

    /**
     * The splash activity finishes here, so back on the home screen leaves the app instead of
     * returning to the splash screen and its updates.
     */
    private void showHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
