/*
 * Drives the News tab against the StandInServer feed. It waits for the grid's titles and for the
 * first thumbnail to show the feed image, switches the news type spinner, and opens an article. It
 * also checks that the tab recovers after the server stops. The server is started both before and
 * after each test, so the outage test cannot leave a later test without a server. Titles are
 * compared as an ordered list, so extra, missing or reordered stories all keep the wait going.
 */
package com.norsazo.cooper.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Job 37: the News tab lists the feed's stories by type and opens an article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    @After
    public void serversUp() {
        StandInServer.start();
    }

    private static List<String> titlesShown(Activity home) {
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        return AppStart.texts(grid);
    }

    /**
     * Polls through AppStart.waitFor until the grid's texts equal the expected titles exactly and
     * in order.
     */
    private static void waitForTitles(final Activity home, final List<String> titles) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso's dispatcher batches on the app's clock.
                AppStart.idleFor(100);
                return titlesShown(home).equals(titles);
            }
        });
    }

    @Test
    public void newsTabShowsStoriesHotTopicsAndAnArticle() throws Exception {
        final Activity home = AppStart.launch();
        AppStart.selectTab(home, "NEWS");
        waitForTitles(home, Arrays.asList("Spring Colours Arrive", "Tester pots in every colour"));
        // The first row's thumbnail view is captured once and then polled. The drawable is cast to
        // BitmapDrawable, so a drawable of another type throws instead of waiting.
        final ImageView thumbnail = (ImageView) ((GridView) home.findViewById(R.id.gridView))
                .getChildAt(0).findViewById(R.id.thumbnail);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppStart.idleFor(100);
                // The story's thumbnail from the feed, not the placeholder.
                return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF8BC34A;
            }
        });
        // Lets the image fade in.
        AppStart.idleFor(500);
        AppStart.screenshot(home, "news");

        ((Spinner) home.findViewById(R.id.newsType)).setSelection(1);
        // Spinner position 1 selects the second news type, whose only story must be the small-room
        // article.
        waitForTitles(home, Arrays.asList("Painting A Small Room"));
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        // Clicking the first row opens the article inside the home activity, so the title and the
        // webview are both read from home.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppStart.idle();

        assertEquals("Painting A Small Room", home.getTitle().toString());
        String page = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2>Painting A Small Room</h2>"));
        // The image source must be an absolute URL on the same host and port as the feed server.
        assertTrue(page, page.contains("src=\"http://127.0.0.1:18080/web/images/iphone/news/main/small-room.png\""));
        assertTrue(page, page.contains("<p>Light colours on the walls"));
    }

    @Test
    public void feedDownShowsServerErrorThenNetworkReturnLoadsIt() throws Exception {
        final Activity home = AppStart.launch();
        // start returns the running server, which is stopped at once, so selecting the tab meets a
        // feed that does not answer.
        StandInServer.start().stop();
        AppStart.selectTab(home, "NEWS");
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppStart.texts(home).contains(home.getString(R.string.subtitle_news_server_not_responding));
            }
        });

        StandInServer.start();
        // The sticky CONNECTIVITY_ACTION broadcast is sent after the restart, so any retry it
        // causes finds the server up.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForTitles(home, Arrays.asList("Spring Colours Arrive", "Tester pots in every colour"));
    }
}
