/*
 * These tests drive the tester-ordering screen under Robolectric. Each one launches the home
 * activity, opens colour detail screens, presses order on each, and takes the ordering activity
 * that the press started. The first test adds two colours and pays by card, surviving a
 * save-and-restore of the activity. It then follows the payment web view's pages until the
 * order-complete fragment shows the order number. The second test checks the three price labels as
 * testers are added and removed; both tests assume each order press adds one tester that later
 * screens still list.
 */
package com.norsazo.cooper.ordertesters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.HomeActivity;
import com.norsazo.cooper.R;
import com.norsazo.cooper.colour.ColourDetailFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * Job 24: testers chosen from colour details, ordered in the app through the tester ordering
 * site's stand-in, and the delivery prices and totals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTestersTest {
    /**
     * Colour ids passed to ColourDetailFragment.newInstance; the first test expects them to be
     * listed as "Poppy Red" and "Ocean Blue" and sent as poppy_red,ocean_blue.
     */
    private static final int POPPY_RED = 5;
    private static final int OCEAN_BLUE = 8;
    /**
     * These are the eight delivery inputs. The postcode is left empty first so the test can check
     * that Next stays disabled while any field is blank.
     */
    private static final int[] DELIVERY_FIELDS = {R.id.editText_title, R.id.editText_first_name,
            R.id.editText_last_name, R.id.editText_email, R.id.editText_street, R.id.editText_town,
            R.id.editText_county, R.id.editText_postcode};

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    /** Two colours by card to the order-complete screen; Next waits for every delivery field. */
    @Test
    public void ordersTestersForTwoColoursByCard() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        // The first ordering screen is closed at once; only the second one is used, and it must
        // still list both colours.
        orderFromColourDetail(home, POPPY_RED).finish();
        OrderTestersActivity order = orderFromColourDetail(home, OCEAN_BLUE);
        assertTrue(AppStart.texts(order).containsAll(java.util.List.of("Poppy Red", "Ocean Blue")));

        order.findViewById(R.id.button_credit_card).performClick();
        AppStart.idle();
        // Turned after choosing card, the order still asks for the delivery details.
        Bundle saved = new Bundle();
        // Pausing, saving into a bundle and building a new activity from the same intent and that
        // bundle mimics recreation on rotation; from here the test uses only the rebuilt instance.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(order);
        instrumentation.callActivityOnSaveInstanceState(order, saved);
        order = Robolectric.buildActivity(OrderTestersActivity.class, order.getIntent()).setup(saved).get();
        AppStart.idle();
        order.findViewById(R.id.button_testers_terms_agree).performClick();
        AppStart.idle();
        for (int field : DELIVERY_FIELDS) {
            ((EditText) order.findViewById(field)).setText(field == R.id.editText_postcode ? "" : "Test");
        }
        // With seven fields set to "Test" and the postcode empty, Next must still be disabled.
        assertFalse(order.findViewById(R.id.button_testers_delivery_details_next).isEnabled());
        ((EditText) order.findViewById(R.id.editText_postcode)).setText("AB1 2CD");
        order.findViewById(R.id.button_testers_delivery_details_next).performClick();
        AppStart.idle();

        WebView payment = (WebView) order.findViewById(R.id.payment_webview);
        // The payment page is the URL the web view last loaded; it is fetched again here so its
        // text can be checked for both tester codes and the postcode.
        URL paymentUrl = new URL(shadowOf(payment).getLastLoadedUrl());
        String confirm = AppStart.loadPage(payment, paymentUrl.toString(), null);
        assertTrue(confirm, confirm.contains("Testers: poppy_red,ocean_blue") && confirm.contains("AB1 2CD"));
        // The first action attribute in the page is the form submitted next; a relative action is
        // resolved against the payment URL.
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(confirm);
        assertTrue(form.find());
        AppStart.loadPage(payment, new URL(paymentUrl, form.group(1)).toString(), "");

        assertTrue(top(order) instanceof OrderCompleteFragment);
        // The order number is whatever follows "x=" in the action, e.g. "done.jsp?x=42": indexOf
        // gives 9, plus 2 is 11, leaving "42".
        String orderId = form.group(1).substring(form.group(1).indexOf("x=") + 2);
        assertEquals(orderId, ((TextView) order.findViewById(R.id.text_order_number)).getText().toString());
        assertEquals(0, ((OrderCompleteFragment) top(order)).basket.getItemCount());
        AppStart.screenshot(order, "testers-complete");
    }

    /**
     * Post costs 2.95 per five testers; the capped courier (4.95 whatever the count) is offered only
     * while it is the cheapest. The total adds 1.00 a tester.
     */
    @Test
    public void courierIsOfferedOnlyWhileItsCappedPriceIsCheapest() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        OrderTestersActivity order = orderFromColourDetail(home, 1);
        // Child 1 of the group is the courier option. With one tester it is disabled, since post
        // at 2.95 is cheaper than 4.95; the total is 1.00 + 2.95 = 3.95.
        RadioGroup options = (RadioGroup) order.findViewById(R.id.delivery_opts_group);
        assertFalse(options.getChildAt(1).isEnabled());
        assertPrices(order, "£1.00", "£2.95", "£3.95");

        // Colours 2 to 6 each add one tester; 7 makes seven. Post is then two lots of five, 2 ×
        // 2.95 = 5.90, so the courier at 4.95 is enabled, and choosing it gives 7.00 + 4.95 =
        // 11.95.
        for (int colourId = 2; colourId <= 6; colourId++) {
            orderFromColourDetail(home, colourId).finish();
        }
        order = orderFromColourDetail(home, 7);
        options = (RadioGroup) order.findViewById(R.id.delivery_opts_group);
        assertPrices(order, "£7.00", "£5.90", "£12.90");
        assertTrue(options.getChildAt(1).isEnabled());
        options.getChildAt(1).performClick();
        assertPrices(order, "£7.00", "£4.95", "£11.95");

        // Down to five testers the courier is no longer offered, and post is chosen again.
        removeFirstTester(order);
        removeFirstTester(order);
        // Five testers fit one lot of post again, so the total is 5.00 + 2.95 = 7.95.
        assertPrices(order, "£5.00", "£2.95", "£7.95");
        // An empty basket can't be paid for.
        for (int left = 5; left > 0; left--) {
            removeFirstTester(order);
        }
        assertFalse(order.findViewById(R.id.button_credit_card).isEnabled());
        assertFalse(order.findViewById(R.id.button_paypal).isEnabled());
    }

    /** The first row's delete button, then yes in the confirmation. */
    private static void removeFirstTester(OrderTestersActivity order) {
        ListView list = (ListView) order.findViewById(android.R.id.list);
        // Skipping the header views gives the first tester row. The row is built fresh by the
        // adapter, and the click on its delete button opens the confirmation dialog.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    private static void assertPrices(OrderTestersActivity order, String testers, String delivery, String total) {
        assertEquals(testers, ((TextView) order.findViewById(R.id.testers_price)).getText().toString());
        assertEquals(delivery, ((TextView) order.findViewById(R.id.delivery_price)).getText().toString());
        assertEquals(total, ((TextView) order.findViewById(R.id.total_price)).getText().toString());
    }

    /** Opens a colour's details, orders it as a tester and returns the ordering screen. */
    private static OrderTestersActivity orderFromColourDetail(HomeActivity home, int colourId) {
        home.transitionToFragment(ColourDetailFragment.newInstance(colourId));
        AppStart.idleFor(100);
        home.findViewById(R.id.order_button).performClick();
        AppStart.idleFor(2000);
        // Robolectric records the started intent instead of launching it, so the intent is taken
        // from the application and built here.
        OrderTestersActivity order = (OrderTestersActivity) AppStart.start(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppStart.idle();
        return order;
    }

    private static Fragment top(OrderTestersActivity order) {
        // The screen on top is whichever fragment currently fills the rootViewGroup container.
        return order.getSupportFragmentManager().findFragmentById(R.id.rootViewGroup);
    }
}
