/*
 * Walks the Products tab from a launched home activity the way a user does. The tab is chosen by
 * its place in globalTabOrder. Every later step is a ProductScreens.tap on visible text, followed
 * by a check of the fragment shown in fragment_frame. The expected names, counts and attribute
 * texts must match the StandInServer's data. The save test leaves home for the paint calculator
 * and comes back, pausing and resuming home by hand around the calculator.
 */
package com.norsazo.cooper.product;

import static com.norsazo.cooper.product.ProductScreens.nextStartedActivity;
import static com.norsazo.cooper.product.ProductScreens.shown;
import static com.norsazo.cooper.product.ProductScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.HomeActivity;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.colour.ColourListFragment;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * Jobs 11 to 14: the Products tab from the app's start, through categories, the filter wizard
 * and the product details to a save with a quantity from the paint calculator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsTabTest {

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    /**
     * Selects PRODUCTS by its index in globalTabOrder and runs the looper so the tab's fragment is
     * in place before any tap.
     */
    private static Activity productsTab() {
        Activity home = AppStart.launch();
        List<String> tabs = Arrays.asList(home.getResources().getStringArray(R.array.globalTabOrder));
        home.getActionBar().setSelectedNavigationItem(tabs.indexOf("PRODUCTS"));
        AppStart.idle();
        return home;
    }

    /** Browses Interior, Wood and Metal to the gloss's details. */
    private static Activity glossDetails() {
        Activity home = productsTab();
        tap(home, "Browse products");
        tap(home, "Interior (4)");
        tap(home, "Wood and Metal (2)");
        tap(home, "High Gloss Wood and Metal");
        return home;
    }

    @Test
    public void browsesCategoriesToAProduct() throws Exception {
        Activity home = productsTab();
        tap(home, "Browse products");
        assertTrue(shown(home) instanceof ProductCategoryListFragment);
        List<String> texts = AppStart.texts(home);
        // The counts in parentheses are part of the row texts that are checked.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Interior (4)", "Exterior (2)", "Primers (1)")));

        tap(home, "Interior (4)");
        // The chosen category's name becomes the activity title.
        assertEquals("Interior", home.getTitle().toString());
        tap(home, "Wood and Metal (2)");
        assertTrue(shown(home) instanceof ProductGridFragment);
        texts = AppStart.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("High Gloss Wood and Metal", "Multi-Surface Primer")));
        AppStart.screenshot(home, "products-grid");

        tap(home, "Multi-Surface Primer");
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        assertTrue(AppStart.texts(home).contains("Multi-Surface Primer"));
    }

    @Test
    public void filterWizardNarrowsProductsToTheAnswers() {
        Activity home = productsTab();
        tap(home, "Find a product");
        assertTrue(shown(home) instanceof FilterProductsFragment);
        tap(home, "Outside");
        tap(home, "Masonry");
        // After two answers, the masonry paint must be listed and the wood gloss absent, so the
        // answers filter the products and do not only reorder them.
        List<String> texts = AppStart.texts(home);
        assertTrue(texts.toString(), texts.contains("Weatherproof Masonry Paint"));
        assertTrue(texts.toString(), !texts.contains("High Gloss Wood and Metal"));

        tap(home, "Weatherproof Masonry Paint");
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        assertTrue(AppStart.texts(home).contains("Weatherproof Masonry Paint"));
    }

    /**
     * The grid's filter dialog: a build without the category list (showListOfProductCategories
     * false) opens the grid with no category from Browse products, as transitionToFragment is
     * called here.
     */
    @Test
    public void filterDialogOnTheUncategorisedGrid() {
        Activity home = productsTab();
        ((HomeActivity) home).transitionToFragment(ProductGridFragment.newInstance(null, false));
        AppStart.idle();
        // The filter menu item is clicked through the shadow activity, and the dialog it opens is
        // taken as the latest dialog.
        shadowOf(home).clickMenuItem(R.id.menu_filter);
        AppStart.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps search the dialog's own decor view, since the dialog's texts are in its window, not
        // the activity's.
        tap(dialog.getWindow().getDecorView(), "Inside");
        // Answering the first question moves the dialog on to its second.
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("Question 2"));
        tap(dialog.getWindow().getDecorView(), "Walls and ceilings");

        // Answering the last question closes the dialog and leaves the grid filtered to interior
        // wall paints.
        assertTrue(!dialog.isShowing());
        List<String> texts = AppStart.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Interior Matt Emulsion", "Interior Silk Emulsion")));
        assertTrue(texts.toString(), !texts.contains("Weatherproof Masonry Paint"));
    }

    @Test
    public void detailsShowAttributesOpenTheDatasheetAndTakeAColour() throws Exception {
        Activity home = glossDetails();
        List<String> texts = AppStart.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Finish", "Gloss", "17 m2 per litre")));

        tap(home, "Product datasheet");
        // The started intent wraps the viewer intent in EXTRA_INTENT; the inner one carries the
        // PDF type and a file URI.
        Intent viewer = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", viewer.getType());
        Uri pdf = viewer.getData();
        // The file the URI points to must match the server's datasheet byte for byte. The relative
        // path resolves against the test's working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/data/datasheets/P-WOOD-GLOSS-tds.pdf")),
                Files.readAllBytes(Paths.get(pdf.getPath())));

        tap(home, "Choose colour");
        assertTrue(shown(home) instanceof ColourListFragment);
        tap(home, "Ocean Blue");
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        texts = AppStart.texts(home);
        // The check on the joined string allows the colour name inside a longer text, and Choose
        // colour must no longer be offered.
        assertTrue(texts.toString(), texts.toString().contains("Ocean Blue") && !texts.contains("Choose colour"));
        AppStart.screenshot(home, "product-details-colour");
    }

    @Test
    public void savesTheProductWithTheQuantityFromThePaintCalculator() throws Exception {
        Activity home = glossDetails();
        tap(home, "Choose colour");
        tap(home, "Ocean Blue");
        tap(home, "Save product");
        assertTrue(shown(home) instanceof ProductSaveConfirmationFragment);

        tap(home, home.getString(R.string.title_activity_paint_calculator));
        // Home is paused by hand before the calculator starts and is resumed after it finishes, so
        // the quantity shown after the resume can be checked.
        new Instrumentation().callActivityOnPause(home);
        Activity calculator = AppStart.start(nextStartedActivity());
        // 4 m by 3 m as the dialog offers it, then 25 m by 2.5 m entered by mistake and mended to
        // 2.5 m by 2.4 m.
        measure(calculator, "Add a surface", -1, -1, -1, -1);
        measure(calculator, "Add a surface", 25, 5, 2, 5);
        // The second surface row is then labelled Surface 2, so the mistaken surface is reopened
        // through it and set to 2.5 by 2.4.
        measure(calculator, "Surface 2", 2, 5, 2, 4);
        // 12 m² from the first surface plus 2.5×2.4 = 6 m² gives 18 m², which the calculator turns
        // into 1.5 L.
        List<String> texts = AppStart.texts(calculator);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("12.0 m²", "6.0 m²", "18.0 m²", "1.5 L")));
        AppStart.screenshot(calculator, "paint-calculator");
        calculator.finish();
        new Instrumentation().callActivityOnResume(home);
        AppStart.idle();
        assertTrue(AppStart.texts(home).contains("Estimated quantity: 1.5 L"));

        home.findViewById(R.id.button_confirm_save).performClick();
        AppStart.idle();
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        // The first saved ProductWithColour in date order must be this save, with the product
        // code, the colour and the 1.5 L volume.
        SavedItemsRepository.ProductWithColour saved = ((BaseActivity) home).getSavedItemsRepository()
                .getSavedItemsSortedByDate(SavedItemsRepository.ProductWithColour.class).get(0);
        assertEquals("P-WOOD-GLOSS", saved.productCode);
        assertEquals("Ocean Blue", saved.colour.getName());
        assertEquals(1.5, saved.volume, 1e-9);
    }

    /**
     * Taps a row of the calculator, sets the dialog's pickers (metres, tens of centimetres; -1
     * keeps what it shows) and presses OK.
     */
    private static void measure(Activity calculator, String row, int widthM, int widthDm, int heightM, int heightDm) {
        // Values pair with the picker ids by index: width metres, width tenths, height metres,
        // height tenths.
        tap(calculator, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] ids = {R.id.width_majorunit_value, R.id.width_minorunit_value, R.id.height_majorunit_value,
                R.id.height_minorunit_value};
        int[] values = {widthM, widthDm, heightM, heightDm};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] >= 0) {
                ((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
            }
        }
        // OK is the positive button. The looper then runs so the calculator's rows and totals
        // update before the next tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }
}
