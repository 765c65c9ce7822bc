/*
 * Drives the Connect tab of a launched home activity under Robolectric and checks what each of its
 * buttons asks the system to start. Every click is followed by lastStarted, which drains the
 * application's queue of started activities, so each assertion sees only the intent from the click
 * just made. The settings screen reached from the tab is then used to show that turning off usage
 * statistics stops analytics screen hits and that turning it back on restores them. The
 * StandInServer is started once for the class, before any test runs.
 */
package com.norsazo.cooper.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.HTMLViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInServer;

/**
 * Job 36: the Connect tab's actions and the settings screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    /** The activity the app asked for last; earlier requests are dropped. */
    private static Intent lastStarted() {
        Intent last = null;
        // Reads the shadow application's queue until getNextStartedActivity returns null. The
        // queue keeps every start since it was last read, so without draining it a test could read
        // an intent left by an earlier click. Returns null when nothing was started.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /**
     * Returns the first child of the grid whose texts, as collected by AppStart.texts, include the
     * title. A missing title fails the test with an AssertionError naming it, rather than
     * returning null.
     */
    private static View button(ViewGroup grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppStart.texts(grid.getChildAt(i)).contains(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + title);
    }

    @Test
    public void connectTabRunsEachAction() throws Exception {
        // The device can dial: the hotline button shows.
        Application app = RuntimeEnvironment.getApplication();
        // Both the telephony feature and a ready SIM state are set before AppStart.launch, so the
        // home activity is created on a device that reports both.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        Activity home = AppStart.launch();
        AppStart.selectTab(home, "CONNECT");
        // The printed texts and the screenshot help when reading a failed run; neither is asserted
        // on.
        System.out.println("Connect tab shows: " + AppStart.texts(home));
        AppStart.screenshot(home, "connect");
        // The exact form, including the two spaces before the parenthesis, is matched; the same
        // text is expected after "v: " in the feedback email body.
        assertTrue(AppStart.texts(home).contains("1.0  (1)"));

        home.findViewById(R.id.share_feedback_button).performClick();
        Intent email = lastStarted();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Arrays.asList("feedback@example.com"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The body is passed as the failure message so that a failure prints it whole. The version
        // line must end in a newline.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains("v: 1.0  (1)\n"));

        home.findViewById(R.id.call_hotline_button).performClick();
        assertEquals("tel:01000000000", lastStarted().getDataString());

        home.findViewById(R.id.button_legal).performClick();
        // Robolectric only records the start request, so AppStart.start creates the legal activity
        // from the captured intent.
        Activity legal = AppStart.start(lastStarted());
        assertEquals("Legal", legal.getTitle().toString());
        WebView page = (WebView) legal.findViewById(R.id.webView);
        // The page is given to the WebView as data with a base URL, not as a URL to load, so its
        // HTML is read from the shadow's last loadDataWithBaseURL call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<title>Legal</title>"));

        home.findViewById(R.id.button_acknowledgements).performClick();
        Intent acknowledgements = lastStarted();
        // The acknowledgements activity is not started here. Only its intent's component and raw
        // resource extra are checked, and the extra's default of 0 would fail the match.
        assertEquals(HTMLViewActivity.class.getName(), acknowledgements.getComponent().getClassName());
        assertEquals(R.raw.acknowledgements, acknowledgements.getIntExtra(HTMLViewActivity.RAW_RESOURCE_ID_EXTRA, 0));

        // The social button is found by its text inside social_buttons_grid, through the button
        // helper.
        button((ViewGroup) home.findViewById(R.id.social_buttons_grid), "Pinterest").performClick();
        assertEquals("https://www.pinterest.com/cooperpaints", lastStarted().getDataString());

        home.findViewById(R.id.button_settings).performClick();
        Activity settings = AppStart.start(lastStarted());
        // The settings screen must show exactly these four texts in this order, so an added
        // preference or a changed label fails here.
        assertEquals(Arrays.asList("Privacy", "Share usage statistics",
                "Send anonymous statistics about how the app is used", "Settings"), AppStart.texts(settings));
    }

    /**
     * Toggles the usage statistics checkbox off and on through the preference list, and counts
     * analytics hits around tab switches.
     */
    @Test
    public void usageStatisticsSettingStopsAndRestartsAnalytics() throws Exception {
        Activity home = AppStart.launch();
        AppStart.selectTab(home, "CONNECT");
        home.findViewById(R.id.button_settings).performClick();
        Activity settings = AppStart.start(lastStarted());
        // The preference fragment sits in android.R.id.content, and its rows live in the ListView
        // with id android.R.id.list.
        ListView list = (ListView) settings.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
        int position = 0;
        // Stops at the first CheckBoxPreference row. If the list holds none, position ends equal
        // to getCount.
        while (position < list.getCount() && !(list.getItemAtPosition(position) instanceof CheckBoxPreference)) {
            position++;
        }

        // The click goes through the list's item handling with a null view. The stored value is
        // read with true as its default, so a key that was never written fails too.
        list.performItemClick(null, position, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("share_usage_stats", true));
        // The count is taken after the setting is off, so any hit from the NEWS switch would raise
        // it.
        int hits = AppStart.analyticsHits().size();
        AppStart.selectTab(home, "NEWS");
        assertEquals(hits, AppStart.analyticsHits().size());

        // A second click turns the setting back on. The first hit after the saved count must then
        // be the VideoList screen, which shows both that nothing was recorded while the setting
        // was off and that the VIDEOS switch is reported.
        list.performItemClick(null, position, 0);
        AppStart.selectTab(home, "VIDEOS");
        assertEquals("VideoList", AppStart.analyticsHits().get(hits).get("&cd"));
    }
}
