package com.norsazo.cooper.connect;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    private void settle(Activity home, String name) throws Exception {
        for (int k = 0; k < 10; k++) { AppStart.idleFor(250); Thread.sleep(200); }
        AppStart.idle();
        System.out.println(name + ": " + AppStart.texts(home));
        AppStart.screenshot(home, name);
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppStart.launch();
        home.getActionBar().setSelectedNavigationItem(5);
        settle(home, "connect");
        home.findViewById(R.id.button_settings).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity settings = AppStart.start(next);
        settle(settings, "settings");

        home.getActionBar().setSelectedNavigationItem(6);
        settle(home, "news");
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(home, "article");
        home.onBackPressed();
        ((Spinner) home.findViewById(R.id.newsType)).setSelection(1);
        settle(home, "hot");

        home.getActionBar().setSelectedNavigationItem(7);
        settle(home, "videos");
        grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(home, "video");
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("STARTED " + next);
        }
    }
}
