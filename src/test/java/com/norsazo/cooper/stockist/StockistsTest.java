/*
 * Exercises the stockist tab of the home activity end to end under Robolectric, with
 * StandInGeocoder resolving place names and StandInServer answering the stockist requests. Each
 * test first calls openStockistsTab, which sets the home field every instance helper reads, then
 * drives the fragment in the main frame through typed places, location fixes, map touches, spinner
 * choices and list taps. Answers arrive asynchronously, so the helpers poll with AppStart.waitFor
 * instead of asserting at once. Activities started for a result are brought up with
 * AppStart.start, and their results are handed back to home with receiveResult. Expected camera
 * targets are the coordinates in the geocoder's table.
 */
package com.norsazo.cooper.stockist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Jobs 30 to 32: find stockists near a typed place or the device's location, their results on a
 * map and a list, and a stockist's detail; the stores come from the stockist stand-in server
 * (stubs/standin/data/stockists.json), places from {@link StandInGeocoder}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StandInGeocoder.class)
public class StockistsTest {

    /**
     * Names as the server gives them; tests compare both these bare names and list rows built from
     * them with a distance.
     */
    private static final String NEWPORT_SHOP = "Newport Decorating Supplies";
    private static final String CAERLEON_SHOP = "Caerleon Colour Store";
    private static final String CARDIFF_SHOP = "Cardiff Paint Centre";
    private static final String BRISTOL_SHOP = "Bristol Trade Paints";
    private static final String RYDE_SHOP = "Ryde Paint & Paper";

    /**
     * Set anew by openStockistsTab in each test; every instance helper reads it, so none may run
     * before that call.
     */
    private FragmentActivity home;

    /**
     * Started once for the class; serviceDownShowsAnAlertAndGivesTheControlsBack stops it and
     * starts it again in its finally block, so tests after it still reach it.
     */
    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void findsStockistsNearATypedPlaceChosenFromTwo() {
        openStockistsTab();

        // Only spaces: the app stays on the find screen with its controls shown.
        search("   ");
        assertTrue(current() instanceof FindStockistFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_controls).getVisibility());

        // "Newport" matches two rows of the geocoder table, so a chooser list appears instead of
        // results.
        search("Newport");
        ListView places = waitFor(ChooseAddressFragment.class).getListView();
        // The chooser rows read "name, area" in the table's order.
        assertEquals(Arrays.asList("Newport, Gwent", "Newport, Isle of Wight"), AppStart.texts(home).subList(0, 2));
        // Row 1 is the Isle of Wight, so the results map must centre on that row's coordinates.
        places.performItemClick(places.getChildAt(1), 1, 1);
        assertCameraOn(waitFor(StockistResultsFragment.class), 50.7010, -1.2883);

        // The results screen's own search box offers two places in ChooseAddressActivity.
        StockistResultsFragment results = (StockistResultsFragment) current();
        EditText searchBox = (EditText) results.getView().findViewById(R.id.search_edit_text);
        searchBox.setText("newport");
        // Firing the search action starts ChooseAddressActivity; waitForStartedActivity polls
        // because the place lookup does not answer within this call.
        searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent chooseAddress = waitForStartedActivity();
        Activity chooser = AppStart.start(chooseAddress);
        assertEquals("Choose an address", chooser.getTitle().toString());
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        // Row 0 is Newport, Gwent, so once the result is delivered the camera moves back to the
        // Gwent coordinates.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(home).receiveResult(chooseAddress, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertCameraOn(results, 51.5842, -2.9977);
    }

    @Test
    public void findsStockistsNearMeOnceAFreshAccurateFixArrives() {
        openStockistsTab();
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);

        // No provider is enabled yet, so the button only shows the disabled-provider alert.
        home.findViewById(R.id.button_near_location).performClick();
        assertEquals(home.getString(R.string.alert_message_location_provider_disabled), latestAlert());

        // The last known fix is handed over first: a coarse one is not used, and the search times out.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Accuracy 5000 m and age 0: recent but too coarse to be used.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(5000, 0));
        home.findViewById(R.id.button_near_location).performClick();
        // While waiting for a better fix, the loading layout stays up and no results appear.
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_loading).getVisibility());
        // Advancing the main looper's clock by 30 s lets the location timeout fire without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(home.getString(R.string.alert_message_location_timeout), latestAlert());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_controls).getVisibility());

        // An old one is not used either; the next fresh, accurate fix is.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(100, 60000));
        home.findViewById(R.id.button_near_location).performClick();
        settle();
        assertTrue(current() instanceof FindStockistFragment);
        // Accuracy 100 m and age 0 is accepted; the fix lies at Cardiff's coordinates, so the
        // Cardiff shop comes first at 1 mile.
        shadowOf(locationManager).simulateLocation(fix(100, 0));
        StockistResultsFragment results = waitFor(StockistResultsFragment.class);
        assertEquals(CARDIFF_SHOP + " (1 mile away)", showList(results).get(0));
    }

    @Test
    public void resultsSwitchBetweenMapAndListAndFollowThePannedMap() {
        openStockistsTab();
        StockistResultsFragment results = searchNewportGwent();

        // The server answers in its own order; the list is nearest first, rounded up to whole miles.
        assertEquals(Arrays.asList(CARDIFF_SHOP, BRISTOL_SHOP, NEWPORT_SHOP, CAERLEON_SHOP), listedNames(results));
        assertEquals(Arrays.asList(NEWPORT_SHOP + " (1 mile away)", CAERLEON_SHOP + " (3 miles away)",
                CARDIFF_SHOP + " (11 miles away)", BRISTOL_SHOP + " (20 miles away)"), showList(results));

        ((TextView) results.getView().findViewById(R.id.radioMap)).performClick();
        AppStart.idle();
        StockistMapFragment map = (StockistMapFragment) results.getChildFragmentManager().findFragmentById(R.id.frameLayout);
        assertCameraOn(results, 51.5842, -2.9977);
        // A 300-pixel drag moves the centre east; after a second of looper time the held stockists
        // must change to the Bristol shop alone.
        drag(map.getView(), 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForListedNames(results, BRISTOL_SHOP);

        // The list button starts ChooseStockistActivity with the held stockists; only Bristol is
        // left, now 9 miles from the panned centre.
        results.getView().findViewById(R.id.stockist_list_button).performClick();
        Intent chooseStockist = shadowOf(home).getNextStartedActivity();
        Activity chooser = AppStart.start(chooseStockist);
        assertEquals("Choose a stockist", chooser.getTitle().toString());
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        assertEquals(Arrays.asList(BRISTOL_SHOP + " (9 miles away)"), rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Choosing the row and delivering its result opens that stockist's detail in the main
        // frame.
        shadowOf(home).receiveResult(chooseStockist, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppStart.idle();
        assertTrue(current() instanceof StockistDetailFragment);
        assertEquals(BRISTOL_SHOP, ((TextView) home.findViewById(R.id.textview_stockist_name)).getText().toString());
    }

    @Test
    public void stockistDetailShowsItsMapAndCallsOrAddsToContacts() {
        // The telephony feature and a ready SIM are set before the home screen launches, since the
        // detail's call button is used below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        openStockistsTab();
        StockistResultsFragment results = searchNewportGwent();
        // Tapping the shop's marker selects it and centres the map on it; tapping its info window
        // above the marker opens the detail.
        StockistMapFragment resultsMap = (StockistMapFragment) results.getChildFragmentManager()
                .findFragmentById(R.id.frameLayout);
        View mapView = resultsMap.getView();
        // An 8 dp marker radius in pixels; tapping one radius above the shop's point lands on the
        // marker's body.
        float markerRadius = 8 * home.getResources().getDisplayMetrics().density;
        // The shop's coordinates projected into pixels of the results map's view.
        PointF shop = screenPoint(resultsMap, 51.5890, -2.9930);
        tap(mapView, shop.x, shop.y - markerRadius);
        // With the shop now at the view's centre, four radii, 32 dp, above it lands inside its
        // info window.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 4 * markerRadius);

        StockistDetailFragment detail = (StockistDetailFragment) current();
        assertEquals(Arrays.asList(NEWPORT_SHOP,
                "21 Commercial Street,\nNewport,\nGwent,\nNP20 1HG\nUnited Kingdom",
                "hello@newportdeco.example", "http://newportdeco.example", "+44 (0)1633 000 300"),
                AppStart.texts(home).subList(0, 5));
        StockistDetailMapFragment map = (StockistDetailMapFragment) detail.getChildFragmentManager()
                .findFragmentById(R.id.mapFrame);
        // The detail's own map is centred exactly on the shop.
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(51.5890, target.latitude, 1e-6);
        assertEquals(-2.9930, target.longitude, 1e-6);
        assertEquals(View.GONE, home.findViewById(R.id.button_find_on_map).getVisibility());

        home.findViewById(R.id.button_call_stockist).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps every digit of the shown number, including the bracketed 0, and drops
        // the rest: "+44 (0)1633 000 300" becomes 4401633000300.
        assertEquals("tel:4401633000300", dial.getDataString());
        home.findViewById(R.id.button_add_to_contacts).performClick();
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals(NEWPORT_SHOP, contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // The contact receives the number as shown, unlike the dial URI.
        assertEquals("+44 (0)1633 000 300", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void rangeOfStoresThatMixColoursKeepsOnlyThose() {
        openStockistsTab();
        StockistResultsFragment results = searchNewportGwent();

        Spinner range = (Spinner) results.getView().findViewById(R.id.spinner_product_range);
        // Item 1 of the range spinner keeps only stores that mix colours: Cardiff and Newport,
        // held in the server's order.
        range.setSelection(1);
        AppStart.idle();

        waitForListedNames(results, CARDIFF_SHOP, NEWPORT_SHOP);
        // The third text on screen is the chosen range's label.
        assertEquals("Stores that mix colours", AppStart.texts(home).get(2));
        assertEquals(Arrays.asList(NEWPORT_SHOP + " (1 mile away)", CARDIFF_SHOP + " (11 miles away)"), showList(results));

        // Back to all stores while the list shows; a row of the list opens that stockist's detail.
        range.setSelection(0);
        AppStart.idle();
        waitForListedNames(results, CARDIFF_SHOP, BRISTOL_SHOP, NEWPORT_SHOP, CAERLEON_SHOP);
        // A second idle lets the list fragment rebuild its adapter once all four stockists are
        // held again.
        AppStart.idle();
        ListView list = (ListView) results.getChildFragmentManager().findFragmentById(R.id.frameLayout)
                .getView().findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // The distance-sorted rows are Newport 1, Caerleon 3, Cardiff 11 and Bristol 20 miles, so
        // position 2 is Cardiff.
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppStart.idle();
        assertTrue(current() instanceof StockistDetailFragment);
        assertEquals(CARDIFF_SHOP, ((TextView) home.findViewById(R.id.textview_stockist_name)).getText().toString());
    }

    @Test
    public void placesWithoutStockistsOrOutsideTheCountries() {
        openStockistsTab();

        // Paris resolves in the geocoder table but lies outside the served countries, so the app
        // reports no places found and gives the controls back.
        search("Paris");
        AppStart.waitFor(alertShown(home.getString(R.string.alert_message_no_places_found)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_controls).getVisibility());

        // Inverness resolves, but no stockist is near it: the results screen opens with an empty
        // list.
        search("Inverness");
        StockistResultsFragment results = waitFor(StockistResultsFragment.class);
        assertEquals(new ArrayList<String>(), showList(results));
    }

    @Test
    public void serviceDownShowsAnAlertAndGivesTheControlsBack() {
        openStockistsTab();
        search("Newport");
        ListView places = waitFor(ChooseAddressFragment.class).getListView();

        // Stops the server the class started, so the next stockist request gets no answer; the
        // finally block starts it again.
        StandInServer.start().stop();
        try {
            places.performItemClick(places.getChildAt(0), 0, 0);
            // While the request is pending the chooser's adapter is cleared; after the failure
            // alert it comes back with both places.
            assertNull(places.getAdapter());
            AppStart.waitFor(alertShown(home.getString(R.string.alert_message_no_http_request_response)));
            assertEquals(2, places.getAdapter().getCount());

            home.onBackPressed();
            AppStart.idle();
            // Clearing the recorded dialogs means the next wait can only be met by a new alert,
            // not the one already shown.
            ShadowAlertDialog.reset();
            // Cardiff matches a single place; its stockist request fails too, and the find screen
            // stays current.
            search("Cardiff");
            AppStart.waitFor(alertShown(home.getString(R.string.alert_message_no_http_request_response)));
            assertTrue(current() instanceof FindStockistFragment);
            assertEquals(View.VISIBLE, home.findViewById(R.id.layout_controls).getVisibility());
        } finally {
            StandInServer.start();
        }
    }

    // Steps

    private void openStockistsTab() {
        // A device's system announces the network state with a sticky broadcast to every receiver.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        home = (FragmentActivity) AppStart.launch();
        List<String> tabs = Arrays.asList(home.getResources().getStringArray(R.array.globalTabOrder));
        // The tab is chosen by its name in the tab-order array, so its position there does not
        // matter.
        home.getActionBar().setSelectedNavigationItem(tabs.indexOf("STOCKISTS"));
        AppStart.idle();
        assertTrue(current() instanceof FindStockistFragment);
    }

    /**
     * Types into the find screen's place box and presses search; callers wait themselves when the
     * answer comes later.
     */
    private void search(String place) {
        ((EditText) home.findViewById(R.id.edittext_location)).setText(place);
        home.findViewById(R.id.button_search).performClick();
        AppStart.idle();
    }

    /**
     * Row 0 is Newport, Gwent, so every test using this starts from results centred on 51.5842,
     * -2.9977.
     */
    private StockistResultsFragment searchNewportGwent() {
        search("Newport");
        ListView places = waitFor(ChooseAddressFragment.class).getListView();
        places.performItemClick(places.getChildAt(0), 0, 0);
        return waitFor(StockistResultsFragment.class);
    }

    private Fragment current() {
        // The fragment in the home activity's main frame; null before one has been added.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /**
     * Polls until the main frame holds the given class, then returns what it holds, cast to that
     * class.
     */
    private <T extends Fragment> T waitFor(final Class<T> fragmentClass) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragmentClass.isInstance(current());
            }
        });
        return fragmentClass.cast(current());
    }

    private Intent waitForStartedActivity() {
        // A one-element array lets the anonymous callable keep the intent it found; each poll
        // takes at most one recorded start from the home shadow.
        final Intent[] started = new Intent[1];
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(home).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Polls until the camera target is within 1e-6 degrees of both coordinates, reading the map
     * fragment afresh on each poll.
     */
    private void assertCameraOn(final StockistResultsFragment results, final double latitude, final double longitude) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment map = results.getChildFragmentManager().findFragmentById(R.id.frameLayout);
                LatLng target = ((StockistMapFragment) map).getMap().getCameraPosition().target;
                return Math.abs(target.latitude - latitude) < 1e-6 && Math.abs(target.longitude - longitude) < 1e-6;
            }
        });
    }

    /**
     * The stockists the results screen holds, in the service's order, as its list button hands
     * them to ChooseStockistActivity.
     */
    private List<String> listedNames(StockistResultsFragment results) {
        // Clicking starts an activity, and taking its intent here consumes it, so a caller that
        // wants the started chooser must click again.
        results.getView().findViewById(R.id.stockist_list_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        List<String> names = new ArrayList<>();
        for (Stockist stockist : intent.<Stockist>getParcelableArrayListExtra("com.norsazo.cooper.STOCKISTS_ARRAY")) {
            names.add(stockist.getName());
        }
        return names;
    }

    /**
     * Repeats listedNames until the names match exactly and in order; every poll clicks the list
     * button and takes one started intent.
     */
    private void waitForListedNames(final StockistResultsFragment results, final String... names) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listedNames(results).equals(Arrays.asList(names));
            }
        });
    }

    /** Switches the results to the list and gives its rows. */
    private List<String> showList(StockistResultsFragment results) {
        ((TextView) results.getView().findViewById(R.id.radioList)).performClick();
        AppStart.idle();
        return rows((ListView) results.getChildFragmentManager().findFragmentById(R.id.frameLayout)
                .getView().findViewById(android.R.id.list));
    }

    /** Each stockist row as "name distance", whether or not it is scrolled into view. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With no recycled view, getView builds a fresh row for each position; the row is only
            // read, never attached to the list.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.stockist_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.stockist_distance)).getText());
        }
        return rows;
    }

    /** A network fix in Cardiff. */
    private static Location fix(float accuracy, long ageMillis) {
        // The age is given only through getTime, counted back from the wall clock; elapsed
        // realtime is set so the fix counts as complete.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(51.4816);
        location.setLongitude(-3.1791);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() - ageMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Drags the map to the left by the given pixels, which moves its centre east. */
    private static void drag(View mapView, float pixels) {
        // The drag is centred on the view: with 300 pixels it runs from centre + 150 to centre -
        // 150, through centre itself.
        float x = mapView.getWidth() / 2f + pixels / 2;
        float y = mapView.getHeight() / 2f;
        // Events are 10 ms apart within one gesture, all sharing the same down time.
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x - pixels / 2, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x - pixels, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x - pixels, y, 0));
        AppStart.idle();
    }

    private static void tap(View mapView, float x, float y) {
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle();
    }

    /** Where a place shows on the map's view (Web Mercator between the visible region's corners). */
    private static PointF screenPoint(StockistMapFragment map, double latitude, double longitude) {
        VisibleRegion region = map.getMap().getProjection().getVisibleRegion();
        // The longitude's fraction across the view, measured between the top corners, farLeft and
        // farRight.
        double x = (longitude - region.farLeft.longitude) / (region.farRight.longitude - region.farLeft.longitude);
        // Latitudes are Mercator-scaled because the map's vertical scale grows with latitude; the
        // top edge (far) gives 0 and the bottom edge (near) gives 1.
        double y = (mercatorY(latitude) - mercatorY(region.farLeft.latitude))
                / (mercatorY(region.nearLeft.latitude) - mercatorY(region.farLeft.latitude));
        return new PointF((float) x * map.getView().getWidth(), (float) y * map.getView().getHeight());
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        // This is twice the usual Mercator y, since ln((1+sin φ)/(1-sin φ)) = 2·ln tan(π/4+φ/2);
        // the factor cancels in the ratio above.
        return Math.log((1 + sin) / (1 - sin));
    }

    private static String latestAlert() {
        // Idles first so a dialog posted by queued work counts; the answer is null when no dialog
        // has been shown since the last reset.
        AppStart.idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Gives a search that should not have started the time one takes, then runs the main looper. */
    private static void settle() {
        try {
            // A real 500 ms sleep, because advancing the looper's clock would not give work off
            // the main thread time to run.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure rather than a silently shorter wait.
            throw new AssertionError(e);
        }
        AppStart.idle();
    }

    /**
     * Meant for AppStart.waitFor: every poll compares the message with that of the latest dialog.
     */
    private static Callable<Boolean> alertShown(final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(latestAlert());
            }
        };
    }
}
