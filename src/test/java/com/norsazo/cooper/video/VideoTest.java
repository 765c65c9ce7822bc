/*
 * Opens the VIDEOS tab and waits until the grid shows the two video titles in the expected order.
 * It then clicks the second title and waits for its preview image to load. Finally it checks the
 * detail texts and the player address that the play button starts. StandInServer is started once
 * for the class, before the test.
 */
package com.norsazo.cooper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Job 38: the Videos tab lists the videos the data update stores, described by the oEmbed service
 * of the configured video feed, and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void videosTabListsStoredVideosAndOpensOne() throws Exception {
        final Activity home = AppStart.launch();
        AppStart.selectTab(home, "VIDEOS");
        final GridView grid = (GridView) home.findViewById(R.id.gridView);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equals compares order and size, so an extra, missing or reordered title
                // keeps the condition false.
                return AppStart.texts(grid).equals(Arrays.asList("Painting a feature wall", "Preparing woodwork"));
            }
        });

        // Position 1 is the second title, "Preparing woodwork", which the later text check
        // expects. getChildAt counts from the first visible child, so child index and position
        // agree only while the grid is unscrolled.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppStart.idle();
        final ImageView preview = (ImageView) home.findViewById(R.id.preview);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso's dispatcher batches on the app's clock.
                AppStart.idleFor(100);
                // The drawable is a BitmapDrawable only once an image has been decoded into it.
                // The top-left pixel must then equal this exact opaque ARGB value, so a
                // placeholder or a different image keeps the wait going.
                return preview.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF00796B;
            }
        });
        // Lets the image fade in.
        AppStart.idleFor(500);
        AppStart.screenshot(home, "video");
        assertTrue(AppStart.texts(home).containsAll(Arrays.asList("Preparing woodwork",
                "Cleaning, sanding and priming skirting boards and doors before you paint.")));

        home.findViewById(R.id.buttonPlayVideo).performClick();
        // getNextStartedActivity returns the intent the play button started, and its data string
        // must be this video's player address.
        assertEquals("https://player.vimeo.com/video/100002",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
