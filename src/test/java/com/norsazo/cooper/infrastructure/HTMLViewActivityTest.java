/*
 * Opens the acknowledgements page from the Connect tab and checks the HTML that the page activity
 * hands to its WebView. It checks the title from the connect_acknowledgements string, a base URL
 * of the raw resource folder, and that every double-brace parameter is replaced. The tab is chosen
 * by its index in globalTabOrder, and the looper then runs so that the tab's views exist before
 * the click.
 */
package com.norsazo.cooper.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import standin.StandInServer;

/**
 * Job 39: an HTML page from a raw resource with its {{key}} parameters filled in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HTMLViewActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void acknowledgementsPageFillsItsParameters() throws Exception {
        Activity home = AppStart.launch();
        home.getActionBar().setSelectedNavigationItem(Arrays.asList(
                home.getResources().getStringArray(R.array.globalTabOrder)).indexOf("CONNECT"));
        AppStart.idle();
        home.findViewById(R.id.button_acknowledgements).performClick();
        // The intent is taken straight from the home activity's shadow, and AppStart.start turns
        // it into a live activity.
        Activity page = AppStart.start(shadowOf(home).getNextStartedActivity());

        assertEquals(home.getString(R.string.connect_acknowledgements), page.getTitle().toString());
        ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_res/raw/", loaded.baseUrl);
        // A filled width and height pair shows that parameters were substituted; any opening
        // double brace left over means a key was not filled.
        assertTrue(loaded.data, loaded.data.contains("width=\"287\" height=\"143\""));
        assertFalse(loaded.data, loaded.data.contains("{{"));
    }
}
