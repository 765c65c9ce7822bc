/*
 * Drives the search screen from the home screen under Robolectric, against the StandInServer
 * started once for the class. search opens the search activity from the action-bar item, types a
 * term and returns only when either the results list or the no-results text is visible. choose
 * taps a result and hands the finished search activity's result code and intent back to the home
 * activity with receiveResult, since nothing else delivers it. The first test chains three
 * searches on one home activity, and after each choice checks which detail fragment the home
 * screen shows; the second checks the empty outcome.
 */
package com.norsazo.cooper.search;

import static com.norsazo.cooper.product.ProductScreens.nextStartedActivity;
import static com.norsazo.cooper.product.ProductScreens.shown;
import static com.norsazo.cooper.product.ProductScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.product.ProductListForColourFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Job 15: the search from the home screen's action bar finds colours and products by part of a
 * name, and the home screen opens what was chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Runs once before any test in the class; both tests launch the home screen against this
     * server, so it must be up first.
     */
    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    /** Opens the search from the action bar and types the term; returns when it has answered. */
    private static Activity search(Activity home, String term) {
        // Clicking the menu item only records the started intent on the home shadow;
        // nextStartedActivity takes that intent and AppStart.start brings the activity up, so each
        // call of search works on its own new search activity.
        shadowOf(home).clickMenuItem(R.id.menu_search);
        final Activity search = AppStart.start(nextStartedActivity());
        ((EditText) search.findViewById(R.id.editText_search)).setText(term);
        // Typing does not answer at once; the wait ends when either outcome view turns visible, so
        // a term with matches and a term with none both return from here.
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.listwrapper).getVisibility() == View.VISIBLE
                        || search.findViewById(R.id.text_no_results).getVisibility() == View.VISIBLE;
            }
        });
        // Runs queued main-thread work once more so the rows are laid out before callers read the
        // screen's texts.
        AppStart.idle();
        return search;
    }

    /** Taps a result and hands the search's result back to the home screen. */
    private static void choose(Activity home, Activity search, String result) {
        // Tapping a result must finish the search activity, which is what sets the result code and
        // intent read below.
        tap(search, result);
        assertTrue(search.isFinishing());
        // The request is the intent home started for a result, so receiveResult matches the
        // search's answer to that pending request.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppStart.idle();
    }

    @Test
    public void findsAProductAndAColourByPartOfTheName() throws Exception {
        Activity home = AppStart.launch();

        // Part of a name: "silk" sits inside the product's name, not at its start.
        Activity search = search(home, "silk");
        List<String> texts = AppStart.texts(search);
        assertTrue(texts.toString(), texts.contains("Interior Silk Emulsion"));
        AppStart.screenshot(search, "search-products");
        choose(home, search, "Interior Silk Emulsion");
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        assertTrue(AppStart.texts(home).contains("Interior Silk Emulsion"));

        // A product in two categories is listed once.
        texts = AppStart.texts(search(home, "plaster"));
        // indexOf equal to lastIndexOf means the name appears exactly once among the screen's
        // texts.
        assertTrue(texts.toString(), texts.contains("Multi-Surface Primer")
                && texts.indexOf("Multi-Surface Primer") == texts.lastIndexOf("Multi-Surface Primer"));

        // The same home activity takes a second result after a product was already shown, so
        // choosing must work more than once.
        search = search(home, "ocean");
        choose(home, search, "Ocean Blue");
        assertTrue(shown(home) instanceof ColourDetailFragment);
        // The colour's products, and one of them in that colour.
        home.findViewById(R.id.find_products_button).performClick();
        AppStart.idle();
        assertTrue(shown(home) instanceof ProductListForColourFragment);
        tap(home, "Interior Matt Emulsion");
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        texts = AppStart.texts(home);
        // The product detail reached through the colour names that colour and no longer asks to
        // choose one, so the colour is carried along.
        assertTrue(texts.toString(), texts.toString().contains("Ocean Blue") && !texts.contains("Choose colour"));
    }

    @Test
    public void aTermThatMatchesNothingSaysSo() {
        // "zebra" matches nothing, so the wait inside search ends on the no-results text rather
        // than the list.
        Activity search = search(AppStart.launch(), "zebra");
        assertEquals(View.VISIBLE, search.findViewById(R.id.text_no_results).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.listwrapper).getVisibility());
    }
}
