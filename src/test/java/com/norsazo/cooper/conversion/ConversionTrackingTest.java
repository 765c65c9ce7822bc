/*
 * Launches the app once and checks everything that start triggers. The application's private
 * conversion WebView loads the raw conversion page, the SDK Settings values and the
 * MobileAppTracker instance are set up, the tracking send service is started, and a Home screen
 * hit reaches analytics. The Settings values, the tracker instance and the hit list live for the
 * whole process, so the test first clears or records them; each assertion then measures only what
 * this launch changed.
 */
package com.norsazo.cooper.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.CooperApplication;
import com.facebook.Settings;
import com.installtracker.TrackingSendService;
import com.mobileapptracker.MobileAppTracker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Job 41: the start runs the conversion page and each configured conversion tracker, and the
 * screens report to analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionTrackingTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void startRunsConversionPageTrackersAndAnalytics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK stand-ins are process-wide: note what earlier starts left.
        Settings.setApplicationId(null);
        Settings.setLimitEventAndDataUsage(app, false);
        // The earlier instance is kept only to prove that launch replaced it.
        MobileAppTracker earlierTracker = MobileAppTracker.getInstance();
        // Hits before this index belong to earlier launches and are skipped when screen names are
        // collected.
        int earlierHits = AppStart.analyticsHits().size();
        AppStart.launch();

        // conversionWebview is private in CooperApplication, so it is read through reflection from
        // the application instance.
        Field page = CooperApplication.class.getDeclaredField("conversionWebview");
        page.setAccessible(true);
        assertEquals("file:///android_res/raw/conversion.html",
                shadowOf((WebView) page.get(app)).getLastLoadedUrl());
        // getIdentifier returns 0 when no such resource exists, so this proves that the raw file
        // named by the URL is packaged.
        assertTrue(app.getResources().getIdentifier("conversion", "raw", app.getPackageName()) != 0);

        assertEquals("000000000000001", Settings.getApplicationId());
        assertTrue(Settings.getLimitEventAndDataUsage(app));
        assertNotNull(MobileAppTracker.getInstance());
        assertNotSame(earlierTracker, MobileAppTracker.getInstance());
        // Only the first started service is read, and it must be the install tracking send
        // service.
        Intent installTracking = shadowOf(app).getNextStartedService();
        assertEquals(TrackingSendService.class.getName(), installTracking.getComponent().getClassName());

        List<String> screens = new ArrayList<>();
        List<Map<String, String>> hits = AppStart.analyticsHits();
        for (Map<String, String> hit : hits.subList(earlierHits, hits.size())) {
            screens.add(hit.get("&cd"));
        }
        // Screen names come from the &cd key of each hit, and the list is printed if Home is
        // missing.
        assertTrue(screens.toString(), screens.contains("Home"));
    }
}
