/*
 * Walks the photo visualizer through the tab, photo picking, painting, capturing, and the saved
 * visualization's share, order, redecorate and delete actions. It also covers a photo that fails
 * to load and a result with too many colours. Most tests go through openPhotoVisualizer, which
 * writes a one-colour PNG into the content resolver and answers each started activity in turn. It
 * leaves LaunchingActivity in the launchingActivity field so later results can be passed to it.
 * Every started activity is taken from the shadow's queue and run with AppStart.start, and nearly
 * every click is followed by AppStart.idle so posted work runs before the next check.
 */
package com.norsazo.cooper.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;
import com.norsazo.cooper.colour.chooser.ChooseColourActivity;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository.Visualization;
import com.norsazo.cooper.saveditems.SavedItemsActivity;
import com.norsazo.cooper.saveditems.SavedItemsListFragment;
import com.norsazo.cooper.views.PaintColourView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Jobs 33 to 35: the Visualizer tab launches the photo visualizer, a session paints and captures,
 * and the saved visualization is shared, redecorated and deleted; then the error paths they rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest {
    /** Nearest to Poppy Red (200, 40, 45) of the colour data. */
    private static final int PHOTO_COLOUR = Color.rgb(200, 30, 40);
    /**
     * These are colour ids the assertions expect. POPPY_RED is the nearest colour to PHOTO_COLOUR,
     * and TERRACOTTA_CLAY is the first chip of the Heritage Interior collection.
     */
    private static final int POPPY_RED = 5;
    private static final int TERRACOTTA_CLAY = 4;

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void visualizerTabLaunchesPhotoVisualizer() throws Exception {
        // A device the compatibility list black-lists is told so on its first opening of the tab,
        // though its camera and OpenGL ES 2 alone would give it the live visualizer. The list's
        // answer is held until the tab is reading its verdict, and saved before the tab goes on.
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("GT-I9300");
        // The camera and GL ES 2 are given as well, so only the list's verdict can withhold the
        // live visualizer.
        CompatibilityManagerTest.giveTheDeviceACameraAndOpenGlEs2();
        final Activity home = AppStart.launch();
        // The listener below opens this latch when the reported-version key changes, which this
        // test takes as the tab reading its verdict.
        final CountDownLatch verdictBeingRead = new CountDownLatch(1);
        ProxySelector direct = ProxySelector.getDefault();
        // URL connections consult the default ProxySelector, so blocking in select holds any
        // request back until the latch opens or 20 seconds pass. Every URI then gets a direct
        // connection.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    verdictBeingRead.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interrupt visible to the calling
                    // code.
                    Thread.currentThread().interrupt();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        SharedPreferences.OnSharedPreferenceChangeListener listAnswers = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                // After opening the latch, the listener holds the committing thread for up to 2000
                // × 10 ms = 20 s, until the expiry key shows the list was saved. This way the tab
                // cannot move past its verdict before the answer is stored.
                if (key.equals("com.norsazo.cooper.VISUALIZER_COMPATIBILITY_REPORTED_VERSION")) {
                    verdictBeingRead.countDown();
                    try {
                        for (int i = 0; i < 2000 && !preferences.contains("com.norsazo.cooper.COMPATIBILITY_LIST_EXPIRY"); i++) {
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(home).registerOnSharedPreferenceChangeListener(listAnswers);
        // ProxySelector is global to the JVM. The finally block restores it and removes the
        // listener even if selecting the tab throws, so later tests are not held by the latch.
        try {
            AppStart.selectTab(home, "VISUALIZER");
        } finally {
            ProxySelector.setDefault(direct);
            PreferenceManager.getDefaultSharedPreferences(home).unregisterOnSharedPreferenceChangeListener(listAnswers);
        }
        AppStart.idle();
        // Under a black-listed verdict the notice is visible and the live option is not clickable.
        assertEquals(View.VISIBLE, home.findViewById(R.id.unavailable_live_visualizer_notice).getVisibility());
        assertFalse(home.findViewById(R.id.live_visualizer_layout).isClickable());
        System.out.println("Saved " + AppStart.screenshot(home, "visualizer-tab"));

        Activity visualizer = openPhotoVisualizer(home);

        // The path through the acquirer and the gallery has to yield a photo launch of type
        // INTERIOR.
        LaunchInfo launchInfo = ((VisualizerActivity) visualizer).getLaunchInfo();
        assertTrue(launchInfo.isPhotoVisualizer());
        assertEquals(LaunchInfo.PhotoType.INTERIOR, launchInfo.getPhotoType());
        // No colour has been chosen yet, so the no-colour notice text must be among the
        // visualizer's texts.
        assertTrue(AppStart.texts(visualizer).contains(visualizer.getString(R.string.visualizer_live_notification_no_colour)));
    }

    @Test
    public void sessionPaintsTwoSlotsAndCapturesToSavedItems() throws Exception {
        VisualizerActivity visualizer = openPhotoVisualizer(openVisualizerTab());

        // Slot 1 from a collection in the colour chooser.
        Activity chooser = AppStart.start(clickForResult(visualizer, colourButton(visualizer, 0)));
        viewWithText(chooser, "Heritage Interior").performClick();
        AppStart.idle();
        // viewOfClass searches depth-first, so this is the first chip in the collection, and it
        // has to be Terracotta Clay.
        PaintColourView chip = viewOfClass(chooser.getWindow().getDecorView(), PaintColourView.class);
        assertEquals(TERRACOTTA_CLAY, chip.getColour().getId());
        chip.performClick();
        AppStart.idle();
        // The chooser's result goes back to the visualizer, which fills slot 0 with the chosen
        // colour.
        AppStart.returnResult(chooser, visualizer);
        // Slot 2 sampled from the photo, taking the nearest colour.
        colourFromPhoto(visualizer, 1);
        touch(surface(visualizer), MotionEvent.ACTION_DOWN);
        touch(surface(visualizer), MotionEvent.ACTION_UP);
        System.out.println("Saved " + AppStart.screenshot(visualizer, "visualizer-session"));

        // Capturing stores one Visualization in the saved items repository, which the lines below
        // check.
        visualizer.findViewById(R.id.button_take_photo).performClick();
        AppStart.idle();

        List<Visualization> saved = visualizer.savedItemsRepo.getSavedItemsSortedByDate(Visualization.class);
        assertEquals(1, saved.size());
        // Only the first two slots are compared: slot 0 from the collection and slot 1 sampled
        // from the photo.
        assertEquals(Arrays.asList(TERRACOTTA_CLAY, POPPY_RED), saved.get(0).getColourIds().subList(0, 2));
        assertTrue(saved.get(0).hasPhotoData());
        Bitmap image = saved.get(0).createVisualizationBitmap();
        // The saved image has to match the GL surface's width, not the 40-pixel width of the
        // photo.
        assertEquals(surface(visualizer).getWidth(), image.getWidth());
    }

    @Test
    public void savedVisualizationSharesRedecoratesAndDeletes() throws Exception {
        VisualizerActivity visualizer = openPhotoVisualizer(openVisualizerTab());
        // Slot 0 gets Poppy Red, the colour the later order and redecorate steps look for.
        colourFromPhoto(visualizer, 0);
        visualizer.findViewById(R.id.button_take_photo).performClick();
        AppStart.idle();
        // Leaving the visualizer offers the saved items.
        visualizer.onBackPressed();
        AppStart.idle();
        // The neutral button of the dialog shown on leaving is the one that leads to saved items.
        // The visualizer's result then goes to LaunchingActivity, which starts SavedItemsActivity.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppStart.idle();
        AppStart.returnResult(visualizer, launchingActivity);
        Intent savedItemsIntent = shadowOf(launchingActivity).getNextStartedActivity();
        assertEquals(SavedItemsActivity.class.getName(), savedItemsIntent.getComponent().getClassName());
        Activity savedItems = AppStart.start(savedItemsIntent);
        ListView list = viewOfClass(savedItems.getWindow().getDecorView(), ListView.class);
        // The list has header views, so its adapter is a HeaderViewListAdapter and the saved-items
        // adapter is the wrapped one inside it.
        SavedItemsListFragment.SavedItemsListAdapter adapter = (SavedItemsListFragment.SavedItemsListAdapter)
                ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int row = 0;
        // Other kinds of saved item may sort ahead, so rows are skipped until the first
        // Visualization.
        while (!(adapter.getSavedItem(row) instanceof Visualization)) {
            row++;
        }
        // List positions count the headers but adapter rows do not. For example, one header and
        // row 0 give position 1.
        list.performItemClick(null, list.getHeaderViewsCount() + row, adapter.getItemId(row));
        Activity detail = AppStart.start(shadowOf(savedItems).getNextStartedActivity());
        assertTrue(detail instanceof VisualizationDetailActivity);
        System.out.println("Saved " + AppStart.screenshot(detail, "visualization-detail"));

        shadowOf(detail).clickMenuItem(R.id.menu_share_visualization);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent, whose EXTRA_STREAM is the shared image file;
        // its bytes must decode to a bitmap.
        Uri shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] sharedImage = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(shared.getPath()));
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(sharedImage, 0, sharedImage.length));

        // Ordering testers takes the one colour, not the empty slots.
        shadowOf(detail).clickMenuItem(R.id.menu_order_samples);
        Activity order = AppStart.start(shadowOf(detail).getNextStartedActivity());
        // There is one basket item even though the visualization has more slots, because only slot
        // 0 was coloured.
        assertEquals(1, ((VisualizationDetailActivity) detail).shoppingBasket.getItemCount());
        assertTrue(AppStart.texts(order).contains("Poppy Red"));

        // Redecorating reopens the saved photo with its colour.
        shadowOf(detail).clickMenuItem(R.id.menu_decorate_visualization);
        Activity relaunching = AppStart.start(shadowOf(detail).getNextStartedActivity());
        // The detail screen starts LaunchingActivity, and LaunchingActivity starts the visualizer
        // for result. That second intent is run to get the redecorating visualizer.
        VisualizerActivity redecorating = (VisualizerActivity) AppStart.start(
                shadowOf(relaunching).getNextStartedActivityForResult().intent);
        assertEquals("Poppy Red", colourButton(redecorating, 0).getColour().getName());
        // The visualizer has to stay open on the saved photo rather than end at once.
        assertFalse(redecorating.isFinishing());

        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        // The positive button of the delete confirmation finishes the detail screen and removes
        // the visualization. The repository is then read through the redecorating visualizer.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(detail.isFinishing());
        assertTrue(redecorating.savedItemsRepo.getSavedItemsSortedByDate(Visualization.class).isEmpty());
    }

    @Test
    public void photoThatFailsToLoadEndsWithAnAlert() throws Exception {
        // The gallery hands over bytes that are no picture.
        Activity home = openVisualizerTab();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // Opening the picked URI through the content resolver yields these text bytes, which
        // cannot be decoded as an image.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("no picture".getBytes()));
        VisualizerActivity visualizer = openPhotoVisualizer(home, picked);
        // Each check of finished moves the main looper on by 100 ms, so retried loads can run out
        // before the activity ends.
        AppStart.waitFor(finished(visualizer));
        assertEquals(VisualizerActivity.RESULT_PHOTO_LOAD_FAILED, shadowOf(visualizer).getResultCode());

        // LaunchingActivity shows the alert for this result and finishes only after its positive
        // button is pressed.
        AppStart.returnResult(visualizer, launchingActivity);
        AlertDialog alert = latestDialog();
        // The assertion message is the dialog's full text list, so a failure shows what the dialog
        // did contain.
        assertTrue(AppStart.texts(alert.getWindow().getDecorView()).toString(),
                AppStart.texts(alert.getWindow().getDecorView()).contains(
                        launchingActivity.getString(R.string.alert_visualizer_photo_load_failed_message)));
        assertFalse(launchingActivity.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(launchingActivity.isFinishing());
    }

    @Test
    public void moreColoursThanSlotsFillTheSlotsThereAre() throws Exception {
        VisualizerActivity visualizer = openPhotoVisualizer(openVisualizerTab());
        Activity nearest = sampleNearestColours(visualizer, 0);
        // A scheme of four colours chosen from the nearest colours.
        Intent fourColours = new Intent().putIntegerArrayListExtra("com.norsazo.cooper.COLOUR_IDS",
                new java.util.ArrayList<>(Arrays.asList(1, 3, 8, 10)));
        // Four ids come back from the nearest-colours screen, more than the visualizer has slots.
        // The buttons stay at MAX_DISPLAYED_COLOURS, and ids 1, 3 and 8 fill slots 0 to 2 in
        // order.
        shadowOf(visualizer).receiveResult(nearest.getIntent(), Activity.RESULT_OK, fourColours);
        AppStart.idle();

        LinearLayout buttons = (LinearLayout) visualizer.findViewById(R.id.colour_buttons_layout);
        assertEquals(VisualizerActivity.MAX_DISPLAYED_COLOURS, buttons.getChildCount());
        assertEquals(Arrays.asList(1, 3, 8), Arrays.asList(colourButton(visualizer, 0).getColour().getId(),
                colourButton(visualizer, 1).getColour().getId(), colourButton(visualizer, 2).getColour().getId()));
        // Launching with more colours than slots is refused.
        try {
            // createIntent checks the colour count itself. Reaching the next line means the four
            // ids were accepted, which fails the test.
            VisualizerActivity.createIntent(visualizer, LaunchInfo.newLiveInstance(Arrays.asList(1, 3, 8, 10)));
            throw new AssertionError("four colours accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }

    // ------------------------------------------------------------------ the way there

    private Activity launchingActivity;

    private static Activity openVisualizerTab() {
        Activity home = AppStart.launch();
        // The tab index comes from VISUALIZER's position in the globalTabOrder array, so the test
        // follows the array's order.
        home.getActionBar().setSelectedNavigationItem(Arrays.asList(
                home.getResources().getStringArray(R.array.globalTabOrder)).indexOf("VISUALIZER"));
        AppStart.idle();
        return home;
    }

    /** A photo of one colour in the gallery. */
    private VisualizerActivity openPhotoVisualizer(Activity home) {
        // A 40 by 30 bitmap filled with PHOTO_COLOUR means any tap samples that same colour. PNG
        // is lossless, so the value 100 has no effect and every pixel survives exactly.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOUR);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        return openPhotoVisualizer(home, picked);
    }

    /**
     * Photo visualizer, a photo from the gallery (the test plays the gallery), a room: the
     * visualizer LaunchingActivity starts.
     */
    private VisualizerActivity openPhotoVisualizer(Activity home, Uri picked) {
        // The photo visualizer option starts an acquirer for result, and the acquirer asks for
        // ACTION_GET_CONTENT. The test answers as the gallery with the picked URI, then hands the
        // acquirer's result back to home.
        home.findViewById(R.id.photo_visualizer_layout).performClick();
        AppStart.idle();
        Activity acquirer = AppStart.start(shadowOf(home).getNextStartedActivityForResult().intent);
        Intent gallery = shadowOf(acquirer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(acquirer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        AppStart.idle();
        AppStart.returnResult(acquirer, home);

        // The positive button of the dialog shown next leads home to start LaunchingActivity,
        // which starts the visualizer for result. That LaunchingActivity is kept in the field so
        // tests can pass the visualizer's result back to it.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        launchingActivity = AppStart.start(shadowOf(home).getNextStartedActivity());
        return (VisualizerActivity) AppStart.start(shadowOf(launchingActivity).getNextStartedActivityForResult().intent);
    }

    /** Chooser's "colour from photo", a tap on the wall, and the first nearest colour. */
    private static void colourFromPhoto(VisualizerActivity visualizer, int slot) {
        Activity nearest = sampleNearestColours(visualizer, slot);
        ListView list = viewOfClass(nearest.getWindow().getDecorView(), ListView.class);
        // The nearest colours are listed nearest first, so for PHOTO_COLOUR position 0 must be
        // Poppy Red.
        assertEquals(POPPY_RED, ((com.norsazo.colour.Colour) list.getItemAtPosition(0)).getId());
        list.performItemClick(null, 0, 0);
        AppStart.idle();
        AppStart.returnResult(nearest, visualizer);
    }

    /**
     * Clicking "Colour from photo" returns the chooser to the visualizer, which then needs a tap
     * on the photo to start the nearest-colours screen.
     */
    private static Activity sampleNearestColours(final VisualizerActivity visualizer, int slot) {
        Activity chooser = AppStart.start(clickForResult(visualizer, colourButton(visualizer, slot)));
        assertTrue(chooser instanceof ChooseColourActivity);
        viewWithText(chooser, "Colour from photo").performClick();
        AppStart.idle();
        AppStart.returnResult(chooser, visualizer);
        // Taps until the photo has loaded and a sample is taken.
        final Intent[] nearest = new Intent[1];
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo may still be loading, so each check taps again. A null intent means no
                // sample has been taken yet.
                touch(surface(visualizer), MotionEvent.ACTION_DOWN);
                touch(surface(visualizer), MotionEvent.ACTION_UP);
                nearest[0] = shadowOf(visualizer).getNextStartedActivity();
                return nearest[0] != null;
            }
        });
        return AppStart.start(nearest[0]);
    }

    private static Intent clickForResult(Activity activity, View view) {
        view.performClick();
        AppStart.idle();
        // The click has to start an activity for result; otherwise the shadow returns null and
        // reading .intent throws.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The colour buttons from the bottom up: the layout lists them in reverse. */
    private static DecorationColourButton colourButton(Activity visualizer, int slot) {
        LinearLayout buttons = (LinearLayout) visualizer.findViewById(R.id.colour_buttons_layout);
        // Slot 0 is the last child. For example, with three buttons, slot 1 is child 3 - 1 - 1 =
        // 1.
        return (DecorationColourButton) buttons.getChildAt(buttons.getChildCount() - 1 - slot);
    }

    private static GLSurfaceView surface(Activity visualizer) {
        // The GL surface is the first GLSurfaceView found depth-first under the visualizer frame.
        return viewOfClass(visualizer.findViewById(R.id.visualizer_frame), GLSurfaceView.class);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same, the position is the view's centre and
        // there is no meta state. Each event is followed by idling so its handling runs before the
        // next one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        AppStart.idle();
    }

    /** Picasso retries a failed load after a delay, so the clock moves on while waiting. */
    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return activity.isFinishing();
            }
        };
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cast expects an AlertDialog; if no dialog has been shown, the assertion fails with
        // this message.
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** The clickable view that holds a text (the text itself or a parent). */
    private static View viewWithText(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // This climbs to the nearest clickable ancestor, stopping at the root, whose parent is not
        // a View. The root is returned even if it is not clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View viewWithText(View view, String text) {
        // Texts are trimmed before an exact match. The search is depth-first, so the first match
        // in child order wins, and null means no view matched.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T viewOfClass(View view, Class<T> type) {
        // The view itself is tested before its children, which are searched in order; null comes
        // back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = viewOfClass(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
