/*
 * Shows one saved visualization full-screen with chips for its colours, and offers sharing, tester
 * ordering, deletion and redecorating from the action bar. The launching intent carries only the
 * image File, which onCreate resolves through the saved-items repository. That visualization and
 * the bitmap built from it are then shared by every menu handler. Tapping the image toggles the
 * system UI; the flag is saved in the instance state and reapplied in onResume. Colour chips are
 * added only after the first global layout, because their size depends on the measured window.
 */
package com.norsazo.cooper.visualizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.SharingService;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.views.ColourSchemeView;
import com.norsazo.cooper.views.PaintColourView;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class VisualizationDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the Serializable File that createIntent writes and onCreate reads.
     */
    private static final String VISUALIZATION_FILE_EXTRA
            = "com.norsazo.cooper.VISUALIZATION_FILE";

    /**
     * Bundle key used to carry interfaceShown across activity recreation.
     */
    private static final String INTERFACE_SHOWN_STATE
            = "com.norsazo.cooper.INTERFACE_SHOWN_STATE";


    @Inject
    InterfaceStyle interfaceStyle;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    ColourDataRepository colourRepo;

    @Inject
    SavedItemsRepository savedItemsRepo;

    @Inject
    SharingService sharingService;

    @Inject
    ShoppingBasket shoppingBasket;

    /**
     * Set in onCreate; the menu preparation and every menu handler dereference it, so they rely on
     * onCreate having completed.
     */
    private SavedItemsRepository.Visualization visualization;

    private Bitmap visualizationBitmap;

    /**
     * Defaults to true, so a fresh launch shows the interface; it is only overwritten from a saved
     * bundle.
     */
    private boolean interfaceShown = true;


    @Override
    public String getAnalyticsName() {
        return "VisualizationDetails";
    }

    public static Intent createIntent(Context context, SavedItemsRepository.Visualization visualization) {
        Intent intent = new Intent(context, VisualizationDetailActivity.class);
        // Only the full-size image file travels in the intent; onCreate maps it back to a
        // visualization through getVisualizationWithFile.
        intent.putExtra(VISUALIZATION_FILE_EXTRA, visualization.getFullsizeImageFile());
        return intent;
    }

    private void setInterfaceShown(boolean shown) {
        interfaceShown = shown;
        setSystemUIMode(interfaceShown? SystemUIMode.NORMAL : SystemUIMode.MINIMAL);
    }


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_visualization_detail);

        // A missing extra fails at once with a NullPointerException carrying this message, instead
        // of failing later inside the repository lookup.
        File visualizationFile = Preconditions.checkNotNull((File)getIntent().getSerializableExtra(VISUALIZATION_FILE_EXTRA),
                "Visualization file should not be null");

        visualization = savedItemsRepo.getVisualizationWithFile(visualizationFile);

        visualizationBitmap = visualization.createVisualizationBitmap();
        ImageView visualizationImage = (ImageView) findViewById(R.id.visualization_image);
        visualizationImage.setImageBitmap(visualizationBitmap);
        visualizationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInterfaceShown(!interfaceShown);
            }
        });

        // Restoring only sets the field; the matching UI mode is applied by onResume, which runs
        // after onCreate.
        if (state != null) {
            interfaceShown = state.getBoolean(INTERFACE_SHOWN_STATE, true);
        }

        // Before the first layout pass the decor view reports zero width and height, which would
        // give getChipDimension meaningless sizes, so chip creation waits for a real layout.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Stop listening for the event (by removing the listener)
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Because the listener removes itself first, chips are added exactly once; later
                // layout passes would otherwise append duplicate chips.
                ColourSchemeView colourSchemeView = (ColourSchemeView) findViewById(R.id.colour_scheme_view);
                LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(getChipDimension(), getChipDimension());

                addColoursToSchemeView(colourSchemeView, chipLayoutParams);
            }
        });

    }

    /**
     * Sizes chips so three fit across the window's shorter side after padding on both edges, with
     * spacing between them. Example: shortest side 1080, padding 24, spacing 12 gives (1080 - 48 +
     * 12) / 3 - 12 = 336, and 3 × 336 + 2 × 12 = 1032 = 1080 - 48.
     */
    private int getChipDimension() {
        int schemePadding = getResources().getDimensionPixelOffset(R.dimen.visualization_chips_padding);
        int schemeSpacing = interfaceStyle.getColourSchemeChipSpacing();
        int shortestDimension = Math.min(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
        return ((shortestDimension - schemePadding*2) + schemeSpacing) / 3 - schemeSpacing;
    }

    private void addColoursToSchemeView(ColourSchemeView schemeView, LinearLayout.LayoutParams layoutParams) {
        // Chips come from getUniqueColourIds, whereas the analytics labels, tester ordering and
        // deletion use getColourIds.
        List<Colour> colours = colourRepo.getColoursWithIds(visualization.getUniqueColourIds());
        for (Colour colour : colours) {
            // Every call appends new views; it fills both the on-screen scheme view and the
            // inflated share layout.
            PaintColourView paintColourView = new PaintColourView(this, null);
            paintColourView.setColour(dataLocalization, colour);
            paintColourView.setSize(PaintColourView.ChipSize.SMALL);
            schemeView.addView(paintColourView, layoutParams);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the current or restored flag to the window each time the activity returns to the
        // foreground.
        setInterfaceShown(interfaceShown);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INTERFACE_SHOWN_STATE, interfaceShown);
    }


    @Override
    public int getPreferredOrientation() {
        // UNSPECIFIED leaves the orientation choice to the system, so this screen can rotate.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.visualization_detail_action_bar, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Starts from the superclass result and becomes true whenever an item is hidden.
        boolean finalResponse = super.onPrepareOptionsMenu(menu);

        List<Integer> availableColourIds = visualization.getColourIds();
        // With no colours the order item is hidden. With exactly one colour, the ordering ability
        // is checked for that colour; with several, a general check is used. Only
        // LOCAL_ORDER_PREPARATION and COLOUR_SPECIFIC_WEBSITE keep the item visible.
        if (availableColourIds.size() > 0) {
            OrderTestersActivity.TesterOrderingAbility testerOrdering;
            if (availableColourIds.size() == 1) {
                testerOrdering = OrderTestersActivity.getTesterOrderingAbility(
                    this, colourRepo.getColourWithId(availableColourIds.get(0)));
            } else {
                testerOrdering = OrderTestersActivity.getTesterOrderingAbility(this);
            }

            switch (testerOrdering) {
                case LOCAL_ORDER_PREPARATION:
                case COLOUR_SPECIFIC_WEBSITE:
                    break;
                default:
                    // Tester ordering is not supported, hide the tester ordering option
                    menu.findItem(R.id.menu_order_samples).setVisible(false);
                    finalResponse = true;
            }

        } else {
            // No colours to order
            menu.findItem(R.id.menu_order_samples).setVisible(false);
            finalResponse = true;
        }

        if (!visualization.hasPhotoData()) {
            // Remove the decorate visualization option if no photo data is available
            menu.findItem(R.id.menu_decorate_visualization).setVisible(false);
            finalResponse = true;
        }

        return finalResponse;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true for the four items handled here; any other item's result comes from the
        // superclass.
        boolean handled = true;

        if (item.getItemId() == R.id.menu_share_visualization) {
            shareVisualization();
        } else if (item.getItemId() == R.id.menu_order_samples) {
            orderSamples();
        } else if (item.getItemId() == R.id.menu_delete) {
            deleteVisualization();
        } else if (item.getItemId() == R.id.menu_decorate_visualization) {
            redecorateVisualization();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @SuppressLint("InflateParams")
    private void shareVisualization() {
        // The analytics label is built from getColourIds, not from the unique ids used for the
        // chips.
        getAnalytics().trackEvent(Analytics.EventCategory.SHARE_ITEM, "ShareVisualization",
                Analytics.getLabelForColours(colourRepo.getColoursWithIds(visualization.getColourIds())));

        // The output bitmap matches the visualization's size; drawing goes into it through
        // sharingCanvas and drawViewToBitmap.
        Bitmap sharingBitmap = Bitmap.createBitmap(visualizationBitmap.getWidth(), visualizationBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas sharingCanvas = new Canvas(sharingBitmap);

        // Inflated with a null root because this view is never attached to a window, only drawn
        // into a bitmap, hence the lint suppression.
        View visualizationView = LayoutInflater.from(this).inflate(R.layout.share_visualization, null);
        ImageView visualizationImage = (ImageView) visualizationView.findViewById(R.id.visualization_image);
        visualizationImage.setImageBitmap(visualizationBitmap);

        // Share chips are a sixth of the image height; for example, a 1200-pixel-tall image gives
        // 200-pixel chips.
        int chipDimensions = visualizationBitmap.getHeight() / 6;
        ColourSchemeView schemeView = (ColourSchemeView) visualizationView.findViewById(R.id.colour_scheme_view);
        LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(chipDimensions, chipDimensions);
        addColoursToSchemeView(schemeView, chipLayoutParams);

        SharingService.drawViewToBitmap(sharingBitmap, getResources(), visualizationView);

        // The logo is drawn after the view on the same bitmap, so it lies on top of the image and
        // chips.
        SharingService.drawShareLogo(getResources(), sharingCanvas);

        startActivity(sharingService.createIntentForSharing(sharingBitmap, null, getString(R.string.title_how_to_share)));
    }

    private void orderSamples() {
        // Repeats the ordering-ability check from onPrepareOptionsMenu, so the branch matches the
        // one that made the item visible; any other ability value falls through the switch and
        // does nothing.
        List<Integer> availableColourIds = visualization.getColourIds();

        OrderTestersActivity.TesterOrderingAbility testerOrdering;
        if (availableColourIds.size() == 1) {
            testerOrdering = OrderTestersActivity.getTesterOrderingAbility(
                    this, colourRepo.getColourWithId(availableColourIds.get(0)));
        } else {
            testerOrdering = OrderTestersActivity.getTesterOrderingAbility(this);
        }

        switch (testerOrdering) {
            case LOCAL_ORDER_PREPARATION:
                // Local ordering puts every real colour of the visualization into the basket
                // before the ordering screen opens; an empty slot's Colour.NONE stays out.
                for (int colourId : availableColourIds) {
                    Colour colour = colourRepo.getColourWithId(colourId);
                    if (colour != Colour.NONE) {
                        shoppingBasket.addItem(colour);
                    }
                }
                OrderTestersActivity.startOrderingTesters(this, getAnalytics());
                break;
            // Opens ordering for the first colour id only, however many colours the visualization
            // has.
            case COLOUR_SPECIFIC_WEBSITE:
                OrderTestersActivity.startOrderingTesters(
                        this, getAnalytics(), colourRepo.getColourWithId(availableColourIds.get(0)));
                break;
        }
    }

    private void deleteVisualization() {
        // Removal happens only through the confirm button; the cancel button has a null listener,
        // so it just dismisses the dialog.
        AlertDialogs.newCustomTitleBuilder(this, null, 0)
                .setMessage(R.string.alert_visualization_delete_message)
                .setNegativeButton(R.string.alert_visualization_delete_cancel, null)
                .setPositiveButton(R.string.alert_visualization_delete_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tracked before removal, while the visualization's colour ids are still
                        // read from the object being deleted.
                        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveVisualization",
                            Analytics.getLabelForColours(colourRepo.getColoursWithIds(visualization.getColourIds())));

                        savedItemsRepo.removeItem(visualization);
                        // Closes the screen, because the item it displays has just been removed.
                        finish();
                    }
                })
                .create().show();
    }

    private void redecorateVisualization() {
        // Reopens the visualizer on the existing photo; the menu item is visible only when
        // hasPhotoData is true.
        LaunchInfo launchInfo = LaunchInfo.existingPhotoInstance(visualization);
        LaunchingActivity.launchVisualizer(this, launchInfo);
    }
}
