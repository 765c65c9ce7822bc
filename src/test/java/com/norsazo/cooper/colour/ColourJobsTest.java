/*
 * Drives the colour screens end to end under Robolectric. Each test starts the app with
 * AppStart.launch, then clicks, touches or calls into the palette page's JavaScript interface. It
 * then checks which fragment sits in R.id.fragment_frame and what text is on screen. The static
 * helpers at the bottom are shared by every test: current reads the top fragment, clickText and
 * touch deliver input, and js invokes the page's interface by reflection. openPalette,
 * openColourDetail and openProduct chain into one another to reach deeper screens. Most helpers
 * end with AppStart.idle, so a test can assert straight after calling them.
 */
package com.norsazo.cooper.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Extras;
import com.norsazo.cooper.colour.capsure.CapsureColoursListFragment;
import com.norsazo.cooper.colour.chooser.ChooseColourActivity;
import com.norsazo.cooper.colour.chooser.ChooseColourFragment;
import com.norsazo.cooper.colour.collection.SmallCollectionFragment;
import com.norsazo.cooper.colour.collection.SmallCollectionListFragment;
import com.norsazo.cooper.infrastructure.PhotoAcquirerActivity;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementRecord;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Jobs 3 to 10, each from the app's start: the colour chooser, palettes, a product's colours,
 * collections, colour from a photo, the measuring device, colour detail and colour schemes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourJobsTest {

    /**
     * Started once for the whole class rather than per test, so every test below launches the app
     * after it is already running.
     */
    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @After
    public void forgetDeviceRecords() {
        // RECORDS is static and outlives each test, so the two records deviceColoursOpenDetail
        // adds would otherwise still be listed in any later test.
        CapsureBluetoothDevice.RECORDS.clear();
    }

    @Test
    public void chooserOpensPaletteAndTabsComeBack() throws Exception {
        Activity home = AppStart.launch();
        // The app opens on the chooser, which shows both the palette section and the Heritage
        // collection.
        assertTrue(current(home) instanceof ChooseColourFragment);
        assertTrue(AppStart.texts(home).containsAll(java.util.Arrays.asList("Palettes", "Heritage")));

        openPalette(home);
        assertTrue(current(home) instanceof ColourPaletteFragment);
        // Entering a palette switches the action bar from tabs to a drop-down list, and the back
        // press below must undo that.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, home.getActionBar().getNavigationMode());

        home.onBackPressed();
        AppStart.idle();
        assertTrue(current(home) instanceof ChooseColourFragment);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, home.getActionBar().getNavigationMode());
        // Back must return to the first tab, index 0, not merely restore tab mode.
        assertEquals(0, home.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void withoutCollectionsAndOnePaletteChooserBrowsesIt() throws Exception {
        // Internal storage wins over the shipped data files.
        writeDataFile("collections.json", "[]");
        // With an empty collection list and a single palette, the chooser shows an action frame
        // with a browse entry instead of the palette header.
        writeDataFile("arrangement.json", "{\"main\": [{\"name\": \"Whites\", \"rows\": [1, 2]}]}");
        Activity home = AppStart.launch();

        assertNotNull(home.findViewById(R.id.actions_frame));
        assertFalse(shows(home, home.getString(R.string.title_choose_palette)));
        clickText(home, "Browse colours");

        ColourPaletteFragment palette = (ColourPaletteFragment) current(home);
        // The browse action opens the only palette, and its id is the key main from the
        // arrangement written above.
        assertEquals("main", palette.getArguments().getString("com.norsazo.cooper.PALETTE_ID"));
    }

    @Test
    public void chooserFromVisualizerReturnsPickedColour() {
        AppStart.launch();
        // The intent the visualizer's colour button sends.
        Intent intent = ChooseColourActivity.createIntent(RuntimeEnvironment.getApplication(), false)
                .setAction("com.norsazo.actions.CHOOSE_COLOUR");
        // The chooser runs as its own activity here, so picking a colour finishes it with a result
        // instead of navigating inside the home activity.
        Activity chooser = AppStart.start(intent);

        clickText(chooser, "Heritage Interior");
        ((FragmentActivity) chooser).getSupportFragmentManager().executePendingTransactions();
        clickText(chooser, "Sage Green");

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Sage Green must come back as colour id 10 in the result intent.
        assertEquals(10, Extras.colourIdFromResult(shadowOf(chooser).getResultIntent()));
    }

    @Test
    public void paletteFromDialogPicksColourForProduct() throws Exception {
        Activity home = AppStart.launch();
        // Reaches the product page through colour 3's detail and its find products button, as
        // openProduct does.
        openProduct(home, 3, "Interior Matt Emulsion");

        home.findViewById(R.id.choose_colour_button).performClick();
        AppStart.idle();
        // The palette choice opens as a dialog with one child per palette; two are expected, and
        // the second is clicked.
        ViewGroup palettes = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.palette_layout);
        assertEquals(2, palettes.getChildCount());
        palettes.getChildAt(1).performClick();
        AppStart.idle();

        ColourPaletteFragment palette = (ColourPaletteFragment) current(home);
        // Selecting list item 1 applies a filter, which reaches the page as a javascript: URL
        // naming the ranges to show, here standard and trade.
        home.getActionBar().setSelectedNavigationItem(1);
        AppStart.idle();
        WebView page = (WebView) palette.getView().findViewById(R.id.webView);
        assertEquals("javascript:updateForNewContent([\"standard\",\"trade\"]);",
                shadowOf(page).getLastLoadedUrl());
        // "All colours" and the four moods of filters.json.
        assertEquals(5, home.getActionBar().getNavigationItemCount());

        // Choosing colour 7 on the page returns to the product in that colour, where
        // openColourDetail's path lands on colour detail instead.
        js(palette, "chooseColour", 7);
        assertTrue(current(home) instanceof ProductDetailsFragment);
        assertTrue(shows(home, "Lavender Haze"));
    }

    @Test
    public void lowAvailabilityProductListsItsColours() throws Exception {
        Activity home = AppStart.launch();
        // This product takes the other path from its colour button: no palette dialog, but a plain
        // list of its colours.
        openProduct(home, 3, "High Gloss Wood and Metal");

        home.findViewById(R.id.choose_colour_button).performClick();
        AppStart.idle();
        assertTrue(current(home) instanceof ColourListFragment);
        // Only the "standard" and "trade" colours of the product, grouped under their ranges.
        assertEquals("Blues", AppStart.texts(home).get(0));
        // Picking from the list returns to the product showing the picked colour.
        clickText(home, "Teal Lagoon");

        assertTrue(current(home) instanceof ProductDetailsFragment);
        assertTrue(shows(home, "Teal Lagoon"));
    }

    @Test
    public void collectionsLeadToColourDetail() {
        Activity home = AppStart.launch();
        // Clicking a collection's name on the chooser opens it directly.
        clickText(home, "Heritage Interior");
        assertTrue(current(home) instanceof SmallCollectionFragment);
        // A 2 by 3 grid whose one cell holds a graphic: five chips and the graphic.
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.collectionLayout);
        assertEquals(6, grid.getChildCount());

        // Tab 0 shows the sectioned list; the last child of the last section's row opens that
        // collection's list of subcollections.
        home.getActionBar().getTabAt(0).select();
        AppStart.idle();
        ListView sections = (ListView) current(home).getView().findViewById(R.id.list_view);
        ViewGroup heritage = (ViewGroup) sections.getChildAt(sections.getChildCount() - 1)
                .findViewById(R.id.linear_layout);
        heritage.getChildAt(heritage.getChildCount() - 1).performClick();
        AppStart.idle();
        assertTrue(current(home) instanceof SmallCollectionListFragment);
        ListView subcollections = (ListView) current(home).getView().findViewById(android.R.id.list);
        // The first subcollection sets the activity title, and a colour chip inside it then leads
        // to detail.
        subcollections.performItemClick(subcollections.getChildAt(0), 0, 0);
        AppStart.idle();
        assertEquals("Classic Warm", home.getTitle());
        clickText(home, "Poppy Red");

        assertEquals("Poppy Red", ((ColourDetailFragment) current(home)).getTitle());
    }

    @Test
    public void colourFromPhotoSamplesNearestColours() throws Exception {
        Activity home = AppStart.launch();
        clickText(home, "Colour from photo");
        // Gallery does not open a gallery directly: it starts PhotoAcquirerActivity for a result,
        // and that activity starts an ACTION_GET_CONTENT picker. Robolectric runs neither, so the
        // acquirer is built by hand from the captured intent.
        clickText(home, "Gallery");
        ShadowActivity.IntentForResult toAcquirer = shadowOf(home).getNextStartedActivityForResult();
        Activity acquirer = Robolectric.buildActivity(PhotoAcquirerActivity.class, toAcquirer.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(acquirer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.intent.getAction());

        File photo = new File(home.getCacheDir(), "wall.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Every pixel is RGB 35, 88, 165, the same value ColourRulesTest expects to have Ocean
        // Blue as its nearest colour.
        bitmap.eraseColor(Color.rgb(35, 88, 165));
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result makes the acquirer finish, and its result is then handed to the home
        // activity by hand, because Robolectric does not pass results between activities.
        shadowOf(acquirer).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(acquirer.isFinishing());
        shadowOf(home).receiveResult(toAcquirer.intent, shadowOf(acquirer).getResultCode(),
                shadowOf(acquirer).getResultIntent());
        AppStart.idle();

        final ImageView photoView = (ImageView) home.findViewById(R.id.photo);
        // The photo appears only after a delay, so the clock is advanced until the view holds a
        // drawable.
        waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photoView.getDrawable() != null;
            }
        });
        // The bitmap is one flat colour, so any point that lands on the photo samples the same
        // RGB; this one is 25 pixels below the centre.
        photoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                photoView.getWidth() / 2f, photoView.getHeight() / 2f + 25, 0));
        ViewGroup chips = (ViewGroup) home.findViewById(R.id.colour_menu_buttons);
        // The first chip offered is expected to be the nearest match.
        chips.getChildAt(0).performClick();
        AppStart.idle();

        assertEquals("Ocean Blue", ((ColourDetailFragment) current(home)).getTitle());

        // A picked photo that can't be copied ends the pick as cancelled.
        Activity failing = Robolectric.buildActivity(PhotoAcquirerActivity.class, toAcquirer.intent).setup().get();
        // gone.png is never written, so copying it fails. The acquirer's own next started request
        // is the one being answered.
        shadowOf(failing).receiveResult(shadowOf(failing).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(home.getCacheDir(), "gone.png"))));
        assertTrue(failing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failing).getResultCode());
    }

    @Test
    public void deviceColoursOpenDetail() {
        // Two records: the first code matches a palette colour and the second does not.
        CapsureBluetoothDevice.RECORDS.add(new CapsureBluetoothDeviceMeasurementRecord("50bb 17/327"));
        CapsureBluetoothDevice.RECORDS.add(new CapsureBluetoothDeviceMeasurementRecord("99XX 00/000"));
        Activity home = AppStart.launch();
        clickText(home, "Connect");
        // Connect opens the device screen, and its connect button then lists the records added
        // above.
        home.findViewById(R.id.button_capsure_connect).performClick();
        AppStart.idle();

        assertTrue(current(home) instanceof CapsureColoursListFragment);
        ListView list = (ListView) current(home).getView().findViewById(android.R.id.list);
        // Both records are listed, but the unmatched one carries a message and its row is
        // disabled, so it cannot open a detail.
        assertEquals(2, list.getCount());
        assertTrue(AppStart.texts(home).contains("99XX 00/000 is not in the palette"));
        assertFalse(list.getAdapter().isEnabled(1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.idle();

        // The code 50bb 17/327 resolves to Ocean Blue, which the share text in colourDetailActions
        // labels 50BB 17/327.
        assertEquals("Ocean Blue", ((ColourDetailFragment) current(home)).getTitle());
    }

    @Test
    public void colourDetailActions() throws Exception {
        final Activity home = AppStart.launch();
        // Colour 8 is reached through the palette page's chooseColour call.
        ColourDetailFragment detail = openColourDetail(home, 8);
        // The accuracy warning shows on the first detail of a version, and again from its button.
        assertNotNull(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                home.getString(R.string.alert_message_reproduction_warning)));
        // Dismissed first, so the check below proves the button reopened a dialog rather than the
        // first one staying up.
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.colour_accuracy_button).performClick();
        AppStart.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.save_button).performClick();
        // The save is checked in the fragment's own repository, not on screen.
        assertTrue(detail.savedItemsRepository.isItemSaved(colourWithId(detail, 8)));

        home.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser, and the real send intent is its EXTRA_INTENT, which carries
        // the name and code as text plus a stream.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ocean Blue 50BB 17/327"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        home.findViewById(R.id.paint_colour_view).performClick();
        // The full-screen activity is started by hand from the intent the swatch click recorded.
        Activity fullScreen = AppStart.start(shadowOf(home).getNextStartedActivity());
        assertTrue(shows(fullScreen, "Ocean Blue"));

        home.findViewById(R.id.order_button).performClick();
        // The order activity does not start at once, so the test polls with the clock moving. The
        // click also puts colour 8 in the shopping basket.
        waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        assertEquals(OrderTestersActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.shoppingBasket.hasItem(colourWithId(detail, 8)));
    }

    @Test
    public void schemesAndStripeSchemeBuilder() {
        Activity home = AppStart.launch();
        // Colour 3's detail offers schemes, and Sunny Day is one that holds Ocean Blue.
        openColourDetail(home, 3);
        home.findViewById(R.id.find_colour_schemes_button).performClick();
        AppStart.idle();
        clickText(home, "Sunny Day");
        assertTrue(current(home) instanceof ColourSchemeDetailFragment);
        assertTrue(shows(home, "Ocean Blue"));

        // Back returns to the scheme list so the stripe builder can be picked.
        home.onBackPressed();
        AppStart.idle();
        clickText(home, "Warm Stripes");
        assertTrue(current(home) instanceof StripeSchemeFragment);
        ViewGroup cards = (ViewGroup) home.findViewById(R.id.stripeCardLayout);
        // Card 2 is touched at 30 percent of its height and card 1 at 60 percent. With these
        // heights, the scheme built on continue is expected to hold Poppy Red.
        touch(cards.getChildAt(2), 0.3f);
        touch(cards.getChildAt(1), 0.6f);
        home.findViewById(R.id.continueButton).performClick();
        AppStart.idle();

        assertTrue(current(home) instanceof ColourSchemeDetailFragment);
        assertTrue(shows(home, "Poppy Red"));
    }

    /**
     * Files in internal storage take priority over the shipped ones, so this must run before
     * AppStart.launch. Mode 0 is Context.MODE_PRIVATE, which overwrites any existing file.
     */
    static void writeDataFile(String name, String json) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    static Fragment current(Activity activity) {
        // Null when the frame is empty. Tests cast the result to the screen they expect, so a
        // wrong screen fails with ClassCastException.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /** Clicks the palette icon of the first palette on the Colours tab. */
    static void openPalette(Activity home) {
        // Finds the palette section by its title text, then clicks the first child of the sibling
        // row that holds the palette icons.
        View header = AppStart.find(home.getWindow().getDecorView(), home.getString(R.string.title_choose_palette));
        ((ViewGroup) ((View) header.getParent()).findViewById(R.id.linear_layout)).getChildAt(0).performClick();
        AppStart.idle();
    }

    /**
     * Opens the first palette, then has its page choose the given colour id, just as a user would
     * from the start.
     */
    static ColourDetailFragment openColourDetail(Activity home, int colourId) {
        openPalette(home);
        js(current(home), "chooseColour", colourId);
        return (ColourDetailFragment) current(home);
    }

    /**
     * Goes through the colour's detail and its product list, then clicks the product by name. The
     * assert makes a wrong landing fail here rather than later.
     */
    static void openProduct(Activity home, int colourId, String productName) {
        openColourDetail(home, colourId);
        home.findViewById(R.id.find_products_button).performClick();
        AppStart.idle();
        clickText(home, productName);
        assertTrue(current(home) instanceof ProductDetailsFragment);
    }

    /**
     * Uses the detail fragment's own repository, so the colour checked against saved items and the
     * basket comes from the same data the fragment uses.
     */
    static Colour colourWithId(ColourDetailFragment detail, int colourId) {
        return detail.colourRepository.getColourWithId(colourId);
    }

    /** Plays the palette page: calls the JavaScript interface the fragment installs. */
    static void js(Fragment fragment, String method, Object... args) {
        WebView page = (WebView) fragment.getView().findViewById(R.id.webView);
        // The object the fragment registered under the name jsInterface; the WebView shadow hands
        // it back even though no page runs.
        Object jsInterface = shadowOf(page).getJavascriptInterface("jsInterface");
        try {
            // Every declared method with that name is invoked with the same args, and a name that
            // matches nothing does nothing.
            for (Method m : jsInterface.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method)) {
                    // Lets private or package-private methods be called.
                    m.setAccessible(true);
                    m.invoke(jsInterface, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including exceptions thrown inside the method and wrapped as
            // InvocationTargetException, become test failures.
            throw new AssertionError(e);
        }
        AppStart.idle();
    }

    static boolean shows(Activity activity, String text) {
        // True when AppStart.find locates the text anywhere under the window's decor view.
        return AppStart.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the view showing the text: its nearest clickable parent, or its row in a list. */
    static void clickText(Activity activity, String text) {
        View view = AppStart.find(activity.getWindow().getDecorView(), text);
        // The message lists every text on screen, to show what was there instead.
        assertNotNull("no " + text + " in " + AppStart.texts(activity), view);
        // Climbs until it reaches a view with a click listener or a row whose parent is an
        // AdapterView. A text with neither above it fails once the climb passes the top of the
        // tree.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // List rows have no listener of their own, so they are clicked through the list with
            // their position and row id 0.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
        AppStart.idle();
    }

    static void touch(View view, float heightFraction) {
        // Sends only a DOWN event, at the horizontal centre and at heightFraction of the height
        // from the top. For example, 0.3 on a card 200 pixels high touches y = 60.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f, view.getHeight() * heightFraction, 0));
    }

    /**
     * Like AppStart.waitFor, but moves the clock on too: image loading hands its results back after
     * a delay.
     */
    static void waitWithClock(final Callable<Boolean> condition) {
        // Each poll advances the clock 100 ms before testing the condition, so delayed posts get a
        // chance to run between checks.
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppStart.idleFor(100);
                return condition.call();
            }
        });
    }
}
