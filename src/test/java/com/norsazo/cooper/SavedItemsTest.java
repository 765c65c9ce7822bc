/*
 * Fills saved items through the home screen's SavedItemsRepository and opens the list from the
 * action-bar menu. The first test then drives the list's rows: it deletes ticked colours, orders
 * testers for one, and opens a saved product on the home screen. Home is paused and resumed by
 * hand around the list, as the system would do while the list covers it. The second test pushes 21
 * colours through the recent list to check that it keeps the newest 20, and that a colour gone
 * from the data drops out at the next start.
 */
package com.norsazo.cooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.saveditems.SavedItemsActivity;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.StandInServer;

/**
 * Job 17: saved items, opened from the action bar; and the recent-colours limit they share a table
 * with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedItemsTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void savedItemsAreListedDeletedOrderedAndOpened() {
        HomeActivity home = (HomeActivity) AppStart.launch();
        SavedItemsRepository saved = home.getSavedItemsRepository();
        ColourDataRepository colours = CooperApplication.get(home).colourData;
        Colour sage = colours.getColourWithId(10);
        Colour yellow = colours.getColourWithId(3);
        Colour blue = colours.getColourWithId(8);
        saved.saveItem(sage);
        saved.saveItem(yellow);
        saved.saveItem(blue);
        // The first scheme of colour 3; the list shows schemes under their own header, apart from
        // the colours.
        saved.saveItem(colours.getSchemesForColourId(3).get(0));
        // A product saved together with a colour, here blue.
        SavedItemsRepository.ProductWithColour product = new SavedItemsRepository.ProductWithColour("P-INT-MATT");
        product.colour = blue;
        saved.saveItem(product);

        shadowOf(home).clickMenuItem(R.id.menu_saveditems);
        // The menu only sends the intent; the test takes it off the started queue and runs it with
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SavedItemsActivity.class.getName(), intent.getComponent().getClassName());
        // The pause here pairs with the resume at the end, so home goes through its resume path
        // once the list finishes.
        new Instrumentation().callActivityOnPause(home);
        Activity list = AppStart.start(intent);
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Saved items") && texts.contains("Colour schemes"));

        // Rows: order testers header, "Colours", then the colours newest first.
        tick(listView, 2);
        // The colours were saved as sage, yellow, then blue, so row 2 is blue and row 3 is yellow;
        // deleting them leaves only sage.
        tick(listView, 3);
        list.findViewById(R.id.menu_delete).performClick();
        AppStart.idle();
        assertEquals(Lists.newArrayList(sage), saved.getSavedItemsSortedByDate(Colour.class));

        // After the delete, row 2 holds sage; ordering testers for it starts OrderTestersActivity
        // and puts one item in the basket.
        tick(listView, 2);
        list.findViewById(R.id.menu_order_samples).performClick();
        assertEquals(OrderTestersActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, home.getShoppingBasket().getItemCount());

        // The second-to-last adapter row is the saved product. The child view at that index is
        // clicked, which needs every row to be laid out as a child.
        int productRow = listView.getAdapter().getCount() - 2;
        listView.performItemClick(listView.getChildAt(productRow), productRow, productRow);
        // Opening a product finishes the list; home shows the product's details once it has
        // resumed and idled.
        assertTrue(list.isFinishing());
        new Instrumentation().callActivityOnResume(home);
        AppStart.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof ProductDetailsFragment);
        assertTrue(AppStart.texts(home).contains("Interior Matt Emulsion"));
    }

    private static void tick(ListView listView, int row) {
        // Ticking a row's checkbox selects it for the delete and order-samples buttons.
        listView.getChildAt(row).findViewById(R.id.checkbox).performClick();
        AppStart.idle();
    }

    @Test
    public void recentColoursKeepTheTwentyNewest() {
        HomeActivity home = (HomeActivity) AppStart.launch();
        ColourDataRepository colours = CooperApplication.get(home).colourData;
        // The data has fewer than 21 colours: add some to the loaded ones.
        List<Colour> all = colours.getColours();
        // Extra colours take ids from 101 up until there are 21, and only id, code and name are
        // set. The test adds them to the list getColours returns and relies on the repository
        // seeing that list.
        for (int id = 101; all.size() < 21; id++) {
            all.add(new Gson().fromJson("{\"id\":" + id + ",\"code\":\"X" + id + "\",\"name\":\"Extra " + id + "\"}", Colour.class));
        }

        SavedItemsRepository saved = home.getSavedItemsRepository();
        // Saved oldest first, all[0] to all[20]. With room for 20, all[0] drops out, and newest
        // first the list runs from all[20] down to all[1].
        for (Colour colour : all.subList(0, 21)) {
            saved.saveRecentColour(colour);
        }

        List<Colour> recent = saved.getRecentColoursSortedByDate();
        assertEquals(20, recent.size());
        assertEquals(all.get(20), recent.get(0));
        assertEquals(all.get(1), recent.get(19));
        assertFalse(recent.contains(all.get(0)));

        // A colour gone from the data leaves the recent colours at the next start.
        all.remove(20);
        // all[20] no longer exists in the data, so after the next start 19 recent colours remain
        // and all[19] is the newest. The repository from the first home reads the same store.
        AppStart.launch();
        recent = saved.getRecentColoursSortedByDate();
        assertEquals(19, recent.size());
        assertEquals(all.get(19), recent.get(0));
    }
}
