package com.norsazo.cooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsazo.colour.Colour;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Job 1 and 2: the app starts from its launcher, runs both data updates and opens the main screen.
 * Run alone (see README) it is the app's start: it prints the home screen's texts and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void startRunsBothUpdatesIntoHomeScreen() throws Exception {
        Activity home = AppStart.launch();

        assertTrue(home instanceof HomeActivity);
        // The splash screen is gone, so back on the home screen leaves the app.
        assertTrue(AppStart.splash.isFinishing());
        assertEquals(home.getResources().getStringArray(R.array.globalTabOrder).length,
                home.getActionBar().getTabCount());
        List<String> texts = AppStart.texts(home);
        System.out.println("Home screen shows: " + texts);
        System.out.println("Saved " + AppStart.screenshot(home, "home"));

        CooperApplication app = CooperApplication.get(home);
        List<String> colourNames = new ArrayList<>();
        for (Colour colour : app.colourData.getColours()) {
            colourNames.add(colour.getName());
        }
        // Local colours from assets/json, and the one the stand-in server's newer version adds.
        assertTrue(colourNames.toString(), colourNames.contains("Pure Brilliant White"));
        assertTrue(colourNames.toString(), colourNames.contains("Web Update Blue"));

        // Products: the Products tab's browse button lists the categories of the product data.
        home.getActionBar().setSelectedNavigationItem(1);
        AppStart.idle();
        home.findViewById(R.id.browse_products_button).performClick();
        AppStart.idle();
        assertTrue(AppStart.texts(home).toString(), AppStart.texts(home).contains("Interior (4)"));

        // Turned while on that list, the screen comes back to the same tab and list.
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        turned.get().getActionBar().setSelectedNavigationItem(1);
        AppStart.idle();
        turned.get().findViewById(R.id.browse_products_button).performClick();
        AppStart.idle();
        turned.recreate();
        AppStart.idle();
        assertEquals("Products", turned.get().getTitle().toString());
        assertEquals(1, turned.get().getActionBar().getSelectedNavigationIndex());
        assertTrue(AppStart.texts(turned.get()).toString(), AppStart.texts(turned.get()).contains("Interior (4)"));
    }
}
