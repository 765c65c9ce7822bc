/*
 * Runs the live visualizer screen: up to three decoration colour buttons, a capture button and an
 * adjustment toggle sit around a VisualizerFragment that renders the decoration. Button state
 * (colour, dark mode, selection) lives in decorationColourButtons, and each change is pushed to
 * the fragment as a list of DecorationColour values plus the index of the active slot. currentMode
 * drives both the instruction notice and the fragment's own mode through setVisualizerMode. Colour
 * choices come back through onActivityResult, where the request code carries the slot index.
 * Capturing blocks input with a counter until the save animation and the save callback have both
 * finished.
 */
package com.norsazo.cooper.visualizer;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.Extras;
import com.norsazo.cooper.colour.chooser.ChooseColourActivity;
import com.norsazo.cooper.colour.chooser.ChooseColourFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;
import com.squareup.otto.Bus;
import com.string.core.StringOGL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okio.ByteString;

/**
 * Implements the orientation listener to re-lay out and rotate its controls, and VisualizerHost to
 * receive callbacks from the fragment.
 */
public class VisualizerActivity extends BaseActivity
        implements OrientationManager.OrientationManagerListener, VisualizerFragment.VisualizerHost {

    /**
     * Bundle keys for the per-button colour ids, dark-mode flags and selected index. The lists are
     * written in button order, so index i in each refers to the same button.
     */
    private static final String COLOUR_IDS_STATE = "com.norsazo.cooper.COLOUR_IDS";
    private static final String DARK_MODE_STATE = "com.norsazo.cooper.DARK_MODE";
    private static final String SELECTED_BUTTON_INDEX_STATE = "com.norsazo.cooper.SELECTED_BUTTON_INDEX";

    /**
     * Result codes passed to the caller through setResult before finish: one when the user chooses
     * to view saved items, one on a StringOGL failure reported by the fragment, and one when the
     * photo cannot be loaded.
     */
    public static final int RESULT_VIEW_SAVED_ITEMS = 990;
    public static final int RESULT_FAILED = 991;
    public static final int RESULT_PHOTO_LOAD_FAILED = 992;

    /**
     * Upper bound on colour buttons. It also sizes the request-code ranges, so single-colour
     * requests use 1000 to 1002 and nearest-colour requests use 2000 to 2002.
     */
    public static final int MAX_DISPLAYED_COLOURS = 3;

    /**
     * Timings in milliseconds for the save feedback. The snapshot shrinks over 1000, and the
     * message fades in over 250, then fades out over 1000 / 2 = 500 starting at 1000.
     */
    private static final int SAVE_ANIMATION_DURATION = 1000;
    private static final int SAVED_MESSAGE_FADE_IN_DURATION = 250;
    private static final int SAVED_MESSAGE_FADE_OUT_DURATION = SAVE_ANIMATION_DURATION / 2;

    /**
     * Base request codes. The slot index is added to them so the result handler knows which button
     * to update.
     */
    private static final int REQUEST_CHOOSE_COLOUR = 1000;
    private static final int REQUEST_CHOOSE_COLOURS = 2000;
    private static final String TAG = VisualizerActivity.class.getName();

    @Override
    public String getAnalyticsName() {
        return "VisualizerLiveView";
    }

    /**
     * Screen modes. updateVisualizerFragmentMode maps each one to a VisualizerFragment mode of the
     * same name and to its own instruction notice.
     */
    public enum Mode {
        NO_COLOUR_SELECTED,
        DECORATING,
        PICKING_COLOUR,
        ADJUSTMENT
    }

    /**
     * Stays null until onCreate sets it, and is reapplied to each new fragment in
     * setVisualizerFragment.
     */
    private Mode currentMode;

    // Dependency injected components
    @Inject
    ColourDataRepository colourRepo;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    InterfaceStyle interfaceStyle;

    @Inject
    SavedItemsRepository savedItemsRepo;

    @Inject
    Bus bus;

    private RotatableImageButton capturePhotoButton;
    private AdjustmentModeButton adjustmentModeButton;
    private RotatableTextButton clearAdjustmentModeButton;
    private VisualizerNotification instructionsNotice;
    private VisualizerNotification alarmsNotice;
    private VisualizerNotification darkModeNotice;

    private LinearLayout colourButtonsLayout;

    /**
     * Cached by getLaunchInfo on its first successful lookup.
     */
    private LaunchInfo launchInfo;

    private OrientationManager orientationManager;
    /**
     * Last applied device orientation. The snapshot rotation and the saved-message animation use
     * it directly as degrees, and 0 means no rotation.
     */
    private int orientation = 0;

    /**
     * Set after a save completes, which adds the saved-items choice to the exit dialog.
     */
    private boolean visualizationSaved = false;
    /**
     * Nesting count of operations that block input. The blocker view stays clickable until every
     * begin has a matching end.
     */
    private int visualizerBusyCounter = 0;

    /**
     * Alarms currently ON, in the order they arrived. The last one is the one shown.
     */
    private List<StringOGL.AnalysisAlarm> activeAnalysisAlarms = Lists.newArrayList();
    /**
     * Buttons in slot order. A button's index here is its slot number both in the fragment and in
     * request codes.
     */
    private List<DecorationColourButton> decorationColourButtons = Lists.newArrayList();

    /**
     * Pending task that hides the dark-mode notice, kept so that a newer notice can cancel it.
     */
    private Runnable darkModeRunnable;

    /**
     * Preconditions throws IllegalArgumentException when the launch info carries more than three
     * colours.
     */
    public static Intent createIntent(Context ctx, LaunchInfo launchInfo) {
        Intent intent = new Intent(ctx, VisualizerActivity.class);
        Preconditions.checkArgument(launchInfo.getDecorationColours().size() <= MAX_DISPLAYED_COLOURS, "Cannot pass in more than the supported number of colours:  " + MAX_DISPLAYED_COLOURS);
        intent.putExtra("com.norsazo.cooper.LAUNCH_INFO", launchInfo);
        return intent;
    }

    @Override
    public LaunchInfo getLaunchInfo() {

        // Reads the parcelable and caches it. It returns null when the intent has no extras or no
        // launch-info key, and repeats the lookup on later calls in that case.
        if(launchInfo == null) {
            Bundle extras = getIntent().getExtras();

            if(extras != null && extras.containsKey("com.norsazo.cooper.LAUNCH_INFO")){
                launchInfo = extras.getParcelable("com.norsazo.cooper.LAUNCH_INFO");
            }
        }

        return launchInfo;
    }

    // -------------------------------------------------------------------------- State Saving, Creation and Destruction of Activity

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores colour ids and dark-mode flags in button order, plus the selected index, or -1
        // when no button is selected. onCreate reads them back in the same order.
        ArrayList<Integer> colourIds = Lists.newArrayList();
        ArrayList<Boolean> darkModeStates = Lists.newArrayList();
        int selectedButtonIndex = -1;
        for (DecorationColourButton decorationColourButton : decorationColourButtons) {
            colourIds.add(decorationColourButton.getColour().getId());
            darkModeStates.add(decorationColourButton.isDarkModeEnabled());
            if (decorationColourButton.isSelected()) {
                selectedButtonIndex = decorationColourButtons.indexOf(decorationColourButton);
            }
        }

        outState.putIntegerArrayList(COLOUR_IDS_STATE, colourIds);
        outState.putBooleanArray(DARK_MODE_STATE, Booleans.toArray(darkModeStates));
        outState.putInt(SELECTED_BUTTON_INDEX_STATE, selectedButtonIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visualizer);

        super.onCreate(savedInstanceState);

        // A capture takes one snapshot and uses it for both the on-screen animation and the save.
        // Each path blocks input and releases its block separately.
        capturePhotoButton = (RotatableImageButton) findViewById(R.id.button_take_photo);
        capturePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerCapture", null);

                Bitmap snapshot = getVisualizerFragment().getSnapshot();

                animateSnapshotSaving(snapshot);
                saveSnapshot(snapshot);
            }
        });

        adjustmentModeButton = (AdjustmentModeButton) findViewById(R.id.button_adjustment_mode);
        adjustmentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's selected state is the current adjustment state, so a click flips
                // it.
                if(v.isSelected()) {
                    getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerExitMaskingTapeMode", null);
                } else {
                    getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerEnterMaskingTapeMode", null);
                }

                setEnableAdjustmentMode(!v.isSelected());
            }
        });

        clearAdjustmentModeButton = (RotatableTextButton) findViewById(R.id.button_clear_adjustment_mode);
        clearAdjustmentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerClearTape", null);

                showClearAdjustmentsConfirmation();

            }
        });

        // Colours come from the saved state first, otherwise from the launch info with the first
        // slot selected. With neither, the lists stay empty and only the empty choose-colour
        // button appears later.
        List<Integer> decorationColourIds = Lists.newArrayList();
        List<Boolean> darkModeStates = Lists.newArrayList();
        int selectedButtonIndex = -1;

        if(savedInstanceState != null && savedInstanceState.containsKey(COLOUR_IDS_STATE)) {
            decorationColourIds = savedInstanceState.getIntegerArrayList(COLOUR_IDS_STATE);
            darkModeStates = Booleans.asList(savedInstanceState.getBooleanArray(DARK_MODE_STATE));
            selectedButtonIndex = savedInstanceState.getInt(SELECTED_BUTTON_INDEX_STATE, -1);
        } else if (getLaunchInfo() != null) {
            for (DecorationColour colour : getLaunchInfo().getDecorationColours()) {
                decorationColourIds.add(colour.getColourId());
                darkModeStates.add(colour.isDarkModeEnabled());
            }
            selectedButtonIndex = 0;
        }

        colourButtonsLayout = (LinearLayout) findViewById(R.id.colour_buttons_layout);

        boolean selectedCreated = false;

        for (int i = 0; i < decorationColourIds.size(); i++) {

            // addDecorationColourButton appends to decorationColourButtons, so button i lines up
            // with entry i of both lists.
            Colour colour = colourRepo.getColourWithId(decorationColourIds.get(i));
            DecorationColourButton button = addDecorationColourButton(colour);

            // The size check lets an empty dark-mode list pass without being indexed.
            if (darkModeStates.size() > 0 && darkModeStates.get(i)) {
                button.toggleDarkMode();
            }

            // selectedButtonIndex counts down once per button, so the first coloured button at or
            // after the saved index becomes selected. Example: with saved index 1 and colours A,
            // B, the test sees 1 at i=0 and fails, then sees 0 at i=1 and selects B. With -1, the
            // first coloured button is selected. If the saved button is empty, a later coloured
            // one is chosen instead.
            if (selectedButtonIndex-- <= 0 && colour != Colour.NONE && !selectedCreated) {
                setSelectedDecorationColourButton(button);
                selectedCreated = true;
            }
        }

        // Orientation 0 is passed because no orientation has been applied yet. The call also adds
        // the empty choose-colour button when a slot is free, and sets whether capture is enabled.
        populateColourButtonsLayout(0);

        // On a first launch the fragment does not exist yet, so this only records the mode.
        // setVisualizerFragment applies it afterwards.
        if (getSelectedDecorationColour() == Colour.NONE) {
            setVisualizerMode(Mode.NO_COLOUR_SELECTED);
        } else {
            setVisualizerMode(Mode.DECORATING);
        }

        orientationManager = new OrientationManager(this, this);

        alarmsNotice = (VisualizerNotification) findViewById(R.id.alarms);

        darkModeNotice = (VisualizerNotification) findViewById(R.id.dark_mode_notices);

        // On recreation the FragmentManager restores the existing fragment, so a new one is
        // created only when there is no saved state.
        if (savedInstanceState == null) {
            setVisualizerFragment(VisualizerFragment.newInstance());
        }
    }

    /**
     * Clearing runs only from the positive button. The negative button just dismisses the dialog.
     */
    private void showClearAdjustmentsConfirmation() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_visualizer_clear_tape)
                .setPositiveButton(R.string.alert_visualizer_clear_tape_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerConfirmClearTape", null);

                        getVisualizerFragment().clearAdjustments();
                    }
                })
                .setNegativeButton(R.string.alert_visualizer_cancel, null)
                .create()
                .show();
    }

    @Override
    protected void onPause() {
        // Stops orientation callbacks while paused. onResume enables them again.
        orientationManager.disable();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setSystemUIMode(SystemUIMode.MINIMAL);

        // The fragment is resynchronised with the buttons on every resume, since colour results
        // delivered through onActivityResult just before this may have changed them.
        int selectedButtonIndex = getSelectedDecorationColourButtonIndex();
        if(getVisualizerFragment() != null) {
            getVisualizerFragment().setDecorationColours(getDecorationColours());
            getVisualizerFragment().setActiveColourSlot(selectedButtonIndex);
        }

        // Leaves NO_COLOUR_SELECTED only when a button is selected and its slot's DecorationColour
        // reports it is not empty. Other modes are left as they are.
        if (selectedButtonIndex != -1 && !getDecorationColours().get(selectedButtonIndex).isEmpty() && getVisualizerMode() == Mode.NO_COLOUR_SELECTED) {
            setVisualizerMode(Mode.DECORATING);
        }

        orientationManager.enable();
    }

    private void startPickingColour() {
        setVisualizerMode(Mode.PICKING_COLOUR);
    }

    // -------------------------------------------------------------------------- VisualizerHost Implementation

    @Override
    public void onStringOGLFailure() {
        // Reports RESULT_FAILED to the caller and closes when the fragment signals a StringOGL
        // failure.
        setResult(RESULT_FAILED);
        finish();
    }

    @Override
    public void onPhotoLoadFailed() {
        setResult(RESULT_PHOTO_LOAD_FAILED);
        finish();
    }

    @Override
    public void setAnalysisAlarmState(StringOGL.AnalysisAlarm alarm, StringOGL.AlarmState state) {
        // ON appends, and any other state removes one matching entry. An alarm switched on twice
        // therefore stays listed until it is switched off twice.
        if(state == StringOGL.AlarmState.ON) {
            activeAnalysisAlarms.add(alarm);
        } else {
            activeAnalysisAlarms.remove(alarm);
        }

        if(activeAnalysisAlarms.isEmpty()) {
            alarmsNotice.setNotice(null);
        } else {

            // The most recently raised alarm wins. Alarms other than LOWLIGHT and ROTATION leave
            // the notice unchanged.
            StringOGL.AnalysisAlarm alarmToShow = Iterables.getLast(activeAnalysisAlarms);

            switch (alarmToShow) {
                case LOWLIGHT:
                    alarmsNotice.setNotice(R.string.visualizer_notification_alarm_low_light);
                    break;

                case ROTATION:
                    alarmsNotice.setNotice(R.string.visualizer_notification_alarm_rotation);
                    break;
            }
        }

    }

    private void displayDarkModeNotice(boolean enable) {
        darkModeNotice.setNotice(enable ? R.string.visualizer_notification_dark_mode_on : R.string.visualizer_notification_dark_mode_off);

        // Cancelling the pending hide first means each toggle restarts the 8000 ms window, so an
        // older task cannot hide a newer notice early.
        darkModeNotice.removeCallbacks(darkModeRunnable);

        int delay = 8000;
        darkModeRunnable = new Runnable() {
            @Override public void run() {
                // Cleared before hiding, so the field never points at a task that has already run.
                darkModeRunnable = null;
                darkModeNotice.setNotice(null);
            }
        };
        darkModeNotice.postDelayed(darkModeRunnable, delay);
    }

    /**
     * Looks the view up lazily, because updateVisualizerFragmentMode can call this before anything
     * else has cached it.
     */
    private VisualizerNotification getInstructionsNotice() {
        if(instructionsNotice == null) {
            instructionsNotice = (VisualizerNotification) findViewById(R.id.instructions);
        }
        return instructionsNotice;
    }

    protected void setVisualizerFragment(VisualizerFragment newVisualizer) {

        FragmentManager fm = getSupportFragmentManager();
        // executePendingTransactions makes the replacement take effect now, so
        // getVisualizerFragment returns the new fragment for the mode, colour and slot updates
        // that follow. commitAllowingStateLoss lets the commit go through even after state has
        // been saved.
        fm.beginTransaction().replace(R.id.visualizer_frame, newVisualizer).commitAllowingStateLoss();
        fm.executePendingTransactions();

        // Reapplies currentMode, because mode changes made while no fragment existed only updated
        // the field.
        setVisualizerMode(currentMode);

        newVisualizer.setDecorationColours(getDecorationColours());
        newVisualizer.setActiveColourSlot(getSelectedDecorationColourButtonIndex());
    }

    protected VisualizerFragment getVisualizerFragment() {
        return (VisualizerFragment) getSupportFragmentManager().findFragmentById(R.id.visualizer_frame);
    }

    @Override
    public void onHideInstructions() {
        getInstructionsNotice().setNotice(null);
    }

    @Override public void onShowFollowUpInstructions() {
        getInstructionsNotice().setNotice(R.string.visualizer_notification_follow_up_instructions);
    }

    @Override
    public void onClosestColoursPicked(List<Colour> closestColours) {
        ArrayList<Integer> colourIds = Lists.newArrayList();
        for (Colour colour : closestColours) {
            colourIds.add(colour.getId());
        }
        // The request code encodes the selected slot as 2000 plus its index, so
        // handleChooseColoursResult knows which button the picked colours belong to.
        startActivityForResult(NearestColoursActivity.createIntent(this, colourIds), REQUEST_CHOOSE_COLOURS + getSelectedDecorationColourButtonIndex());
    }

    // -------------------------------------------------------------------------- OrientationManagerListener Implementation

    @Override
    public void setOrientation(int newOrientation) {
        // Acts only on an actual change. Inverted portrait is ignored, and large screens never
        // re-lay out or rotate here.
        if (orientation != newOrientation && newOrientation != OrientationManager.ORIENTATION_PORTRAIT_INVERTED && !getResources().getBoolean(R.bool.large_screen)) {

            setColourButtonLayoutForOrientation(newOrientation);

            // The notification layout is looked up each time and may be absent, hence the null
            // check below.
            List<Rotatable> rotatables = Lists.<Rotatable>newArrayList(capturePhotoButton, adjustmentModeButton, clearAdjustmentModeButton, (Rotatable) findViewById(R.id.notification_layout));
            rotatables.addAll(decorationColourButtons);

            for(Rotatable rotatable : rotatables) {
                if(rotatable != null) {
                    rotatable.setOrientation(newOrientation);
                }
            }

            // Stored only after the views are updated, so the change test above compares against
            // what is on screen.
            orientation = newOrientation;
        }
    }

    /**
     * Each orientation anchors the colour row to a different edge and stacks it vertically in
     * portrait or horizontally in landscape. Large screens anchor it to the bottom in portrait and
     * landscape-right. An orientation not listed adds no rules, leaving the row at the layout's
     * default position.
     */
    private void setColourButtonLayoutForOrientation(int newOrientation) {
        boolean isLargeScreen = getResources().getBoolean(R.bool.large_screen);

        RelativeLayout.LayoutParams colourLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        switch (newOrientation) {

            case OrientationManager.ORIENTATION_PORTRAIT:
                colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if(isLargeScreen) {
                    colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    colourLayoutParams.addRule(RelativeLayout.ABOVE, R.id.toolbar);
                }
                colourButtonsLayout.setOrientation(LinearLayout.VERTICAL);
                break;

            case OrientationManager.ORIENTATION_LANDSCAPE_RIGHT:
                if(isLargeScreen) {
                    colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    colourLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.toolbar);
                } else {
                    colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                colourButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                break;

            case OrientationManager.ORIENTATION_LANDSCAPE_LEFT:
                colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                colourLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                colourButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                break;
        }

        colourButtonsLayout.setLayoutParams(colourLayoutParams);
        populateColourButtonsLayout(newOrientation);
    }

    protected void populateColourButtonsLayout(int orientation) {
        // Rebuilds the row from scratch: it removes every view, makes sure a free empty slot
        // exists, then adds the buttons.
        colourButtonsLayout.removeAllViews();
        addChooseColourOptionIfNeeded();
        List<DecorationColourButton> buttonsToAdd = Lists.newArrayList(decorationColourButtons);

        // Reversed in portrait, in landscape-right and on large screens, so slot 0 is added last.
        // Example: slots A, B, empty are added as empty, B, A.
        if (orientation == OrientationManager.ORIENTATION_PORTRAIT || orientation == OrientationManager.ORIENTATION_LANDSCAPE_RIGHT || getResources().getBoolean(R.bool.large_screen)) {
            Collections.reverse(buttonsToAdd);
        }

        for (DecorationColourButton decorationButton : buttonsToAdd) {
            colourButtonsLayout.addView(decorationButton);
        }

        // Runs after every rebuild, since the set of coloured buttons may have changed.
        refreshCapturePhotoEnabled();
    }

    // -------------------------------------------------------------------------- Snapshot Saving

    private void animateSnapshotSaving(final Bitmap snapshot) {
        final View savedMessage = findViewById(R.id.snapshot_save_message);
        final ImageView snapshotView = (ImageView) findViewById(R.id.snapshot_view);

        // The first of two blocks taken per capture, released when the message animation ends.
        beginBlockingUserInteractions();

        Animation savedMessageAnimation = getSavedMessageAnimation();
        savedMessageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            @Override public void onAnimationEnd(Animation animation) {
                savedMessage.setVisibility(View.GONE);
                endBlockingUserInteractions();
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });

        Animation savedImageAnimation = getSavedImageAnimation();
        savedImageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            // The snapshot bitmap is recycled here, once the animation no longer draws it.
            @Override public void onAnimationEnd(Animation animation) {
                snapshotView.setVisibility(View.GONE);
                snapshotView.setImageBitmap(null);
                snapshot.recycle();
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });

        savedMessage.setVisibility(View.VISIBLE);
        savedMessage.startAnimation(savedMessageAnimation);

        snapshotView.setImageBitmap(snapshot);
        snapshotView.setVisibility(View.VISIBLE);
        snapshotView.startAnimation(savedImageAnimation);
    }

    private void saveSnapshot(final Bitmap snapshot) {
        // The second block per capture, released either in the save callback or in the
        // out-of-memory path.
        beginBlockingUserInteractions();

        try {
            // The rotated bitmap and the colour list are taken now, before the asynchronous
            // callback, so they reflect the state at the moment of capture.
            final Bitmap rotatedBitmap = createDeviceOrientationSnapshot(snapshot);
            final List<DecorationColour> decorationColours = getDecorationColours();

            getVisualizerFragment().savePhotoData(new VisualizerFragment.SavePhotoCallback() {
                @Override
                public void onPhotoDataReady(ByteString photoData) {
                    savedItemsRepo.saveNewVisualization(rotatedBitmap, photoData, decorationColours);

                    // Turns on the saved-items choice in the exit dialog.
                    visualizationSaved = true;

                    endBlockingUserInteractions();
                    rotatedBitmap.recycle();
                }
            });
        } catch (OutOfMemoryError oom) {
            // Running out of memory while copying or rotating posts an error event on the bus,
            // asks for garbage collection and releases this block. The animation releases its own
            // block separately.
            getAnalytics().trackEvent(Analytics.EventCategory.ERRORS, "VisualizerCaptureOutOfMemory", null);

            bus.post(new ErrorEvent(this, getString(R.string.alert_visualizer_snapshot_oom)));
            System.gc();
            endBlockingUserInteractions();
        }
    }

    private Bitmap createDeviceOrientationSnapshot(Bitmap originalSnapshot) {
        Matrix m = new Matrix();
        // Example: an orientation of 90 yields a bitmap rotated 90 degrees with width and height
        // swapped, while -1 leaves the matrix as identity.
        if (orientation != -1) {
            m.postRotate(orientation);
        }

        // Portrait needs no rotation, so the snapshot is only copied
        return orientation == 0 ? originalSnapshot.copy(originalSnapshot.getConfig(), false)
                : Bitmap.createBitmap(originalSnapshot, 0, 0, originalSnapshot.getWidth(),
                        originalSnapshot.getHeight(), m, true);
    }

    private Animation getSavedMessageAnimation() {
        AnimationSet animSet = new AnimationSet(this, null);

        // Applies a constant rotation of -orientation about the centre, held for 1 ms, so the
        // message turns against the current orientation. Example: at 90 the message is drawn at
        // -90 degrees.
        RotateAnimation rotate = new RotateAnimation(-orientation, -orientation, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1);
        animSet.addAnimation(rotate);

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(SAVED_MESSAGE_FADE_IN_DURATION);
        animSet.addAnimation(fadeIn);

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(SAVED_MESSAGE_FADE_OUT_DURATION);
        // The fade-out starts after 1000 ms and lasts 500 ms, so the message is gone 1500 ms after
        // capture, and onAnimationEnd then releases the input block.
        fadeOut.setStartOffset(SAVE_ANIMATION_DURATION);
        animSet.addAnimation(fadeOut);

        return animSet;
    }

    private Animation getSavedImageAnimation() {
        AnimationSet animSet = new AnimationSet(this, null);

        // Shrinks from full size to nothing about the centre while fading out, both over 1000 ms.
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(SAVE_ANIMATION_DURATION);
        animSet.addAnimation(scale);

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(SAVE_ANIMATION_DURATION);
        animSet.addAnimation(fadeOut);

        return animSet;
    }

    private void beginBlockingUserInteractions() {
        // Each call adds one to the count and makes the blocker view clickable so it swallows
        // touches.
        visualizerBusyCounter++;

        findViewById(R.id.interface_blocker).setClickable(true);
    }

    private void endBlockingUserInteractions() {
        // Only the last matching end releases the blocker. Example: a capture raises the count to
        // 2, the save callback lowers it to 1, and the end of the message animation lowers it to
        // 0.
        if (--visualizerBusyCounter == 0) {
            findViewById(R.id.interface_blocker).setClickable(false);
        }
    }

    /**
     * Adjustment mode hides the capture and colour buttons and shows the clear button. Leaving it
     * returns to NO_COLOUR_SELECTED or DECORATING, depending on whether the selected button has a
     * colour.
     */
    protected void setEnableAdjustmentMode(boolean enable) {

        adjustmentModeButton.setSelected(enable);

        capturePhotoButton.setVisibility(enable ? View.GONE : View.VISIBLE);
        colourButtonsLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
        clearAdjustmentModeButton.setVisibility(enable ? View.VISIBLE : View.GONE);

        if(enable) {
            setVisualizerMode(Mode.ADJUSTMENT);
        } else if(getSelectedDecorationColour() == Colour.NONE) {
            setVisualizerMode(Mode.NO_COLOUR_SELECTED);
        } else {
            setVisualizerMode(Mode.DECORATING);
        }
    }

    // -------------------------------------------------------------------------- Colour Selection/Decorations

    private List<DecorationColour> getDecorationColours() {

        // Builds one DecorationColour per button in slot order, combining the colour id and
        // dark-mode flag with the fragment's used flag for that slot. A fragment must be attached,
        // since each element queries it.
        return FluentIterable.from(decorationColourButtons)
                .transform(new Function<DecorationColourButton, DecorationColour>() {

                    @Override
                    public DecorationColour apply(DecorationColourButton button) {

                        // indexOf gives the slot number because each button appears once in the
                        // list.
                        int slotNumber = decorationColourButtons.indexOf(button);
                        boolean[] usedSlots = getVisualizerFragment().areSlotsUsed();
                        return new DecorationColour(button.getColour().getId(), button.isDarkModeEnabled(), usedSlots[slotNumber]);
                    }
                })
                .toList();
    }

    // -------------------------------------------------------------------------- Options Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Don't use the android menu

        return true;
    }

    // -------------------------------------------------------------------------- Choose Colour Handling

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 1000 to 1002 come from tapping a single button, and 2000 to 2002 from picking
        // nearest colours. The offset is the button index. Example: 2001 gives index 1 and goes to
        // handleChooseColoursResult.
        if(requestCode >= REQUEST_CHOOSE_COLOUR && requestCode < REQUEST_CHOOSE_COLOUR + MAX_DISPLAYED_COLOURS) {

            int buttonIndex = requestCode - REQUEST_CHOOSE_COLOUR;
            handleChooseColourResult(resultCode, data, buttonIndex);

        } else if(requestCode >= REQUEST_CHOOSE_COLOURS && requestCode < REQUEST_CHOOSE_COLOURS + MAX_DISPLAYED_COLOURS) {

            int buttonIndex = requestCode - REQUEST_CHOOSE_COLOURS;
            handleChooseColoursResult(resultCode, data, buttonIndex);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleChooseColourResult(int resultCode, Intent data, int buttonIndex) {

        // RESULT_OK applies the chosen colour to the tapped slot. Choosing NONE deselects that
        // slot and returns to NO_COLOUR_SELECTED.
        if (resultCode == RESULT_OK) {

            Colour colour = colourRepo.getColourWithId(Extras.colourIdFromResult(data));

            DecorationColourButton clickedButton = decorationColourButtons.get(buttonIndex);
            clickedButton.setColour(dataLocalization, colour);

            if (colour == Colour.NONE) {

                setVisualizerMode(Mode.NO_COLOUR_SELECTED);
                setDecorationButtonSelected(clickedButton, false);
            } else {

                setSelectedDecorationColourButton(clickedButton);
                setVisualizerMode(Mode.DECORATING);
                setDecorationButtonSelected(clickedButton, true);
            }

            // The rebuild adds a fresh empty slot if the tapped one was the empty slot and a slot
            // is free, and refreshes whether capture is enabled.
            populateColourButtonsLayout(orientation);

        } else if (resultCode == ChooseColourFragment.RESULT_PICK_COLOUR){

            // Picking from the room first selects the tapped slot, so onClosestColoursPicked later
            // encodes that slot's index, and then switches to PICKING_COLOUR.
            Log.d(TAG, "Pick colour from visualizer chosen");

            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerPickFromRoom", null);

            DecorationColourButton clickedButton = decorationColourButtons.get(buttonIndex);
            setSelectedDecorationColourButton(clickedButton);
            startPickingColour();
        }
    }

    private void handleChooseColoursResult(int resultCode, Intent data, int buttonIndex) {

        // A null id list, or any result other than OK, goes back to PICKING_COLOUR.
        if(resultCode == RESULT_OK) {

            ArrayList<Integer> coloursIds = Extras.colourIdsFromResult(data);

            if(coloursIds == null) {
                setVisualizerMode(Mode.PICKING_COLOUR);
                return;
            }

            // A single colour replaces only the slot that was active when picking started.
            if(coloursIds.size() == 1) {

                Colour colour = colourRepo.getColourWithId(coloursIds.get(0));

                DecorationColourButton clickedButton = decorationColourButtons.get(buttonIndex);
                clickedButton.setColour(dataLocalization, colour);

                getVisualizerFragment().setDecorationColours(getDecorationColours());

            } else {

                // More than one colour replaces every slot. Buttons and fragment slots are
                // cleared, then each pass adds an empty button and gives it the next colour, up to
                // three. Example: ids 5 and 7 produce buttons 5 and 7, and the rebuild below adds
                // an empty third slot.
                decorationColourButtons.clear();
                getVisualizerFragment().clearSlots();

                for (int i = 0; i < coloursIds.size() && i < MAX_DISPLAYED_COLOURS; i++) {

                    addChooseColourOptionIfNeeded();

                    Colour colour = colourRepo.getColourWithId(coloursIds.get(i));
                    decorationColourButtons.get(i).setColour(dataLocalization, colour);
                }

                // The first picked colour becomes the selected button and the active slot.
                setSelectedDecorationColourButton(decorationColourButtons.get(0));

                getVisualizerFragment().setDecorationColours(getDecorationColours());
                getVisualizerFragment().setActiveColourSlot(0);
            }

            setVisualizerMode(Mode.DECORATING);
            populateColourButtonsLayout(orientation);

        } else {
            startPickingColour();
        }

    }


    // -------------------------------------------------------------------------- Decoration Colour Button Creation/Listeners

    private void addChooseColourOptionIfNeeded() {

        // Appends an empty button only when a slot is free and no empty button exists, so the row
        // holds at most one empty slot.
        if(decorationColourButtons.size() < MAX_DISPLAYED_COLOURS) {

            for(DecorationColourButton button : decorationColourButtons) {

                if(button.getColour() == Colour.NONE) {
                    return;
                }
            }

            DecorationColourButton newButton = addDecorationColourButton(Colour.NONE);
            // The new button takes the current orientation, since setOrientation rotated only the
            // buttons that existed at that time.
            newButton.setOrientation(orientation);
        }
    }

    private DecorationColourButton addDecorationColourButton(Colour colour) {
        // Creates the button and registers it in decorationColourButtons but does not place it in
        // the row. populateColourButtonsLayout does that.
        final DecorationColourButton button = new DecorationColourButton(this, interfaceStyle);

        button.setColour(dataLocalization, colour);
        button.setLayoutParams(getDefaultLayoutParams());

        // Render bounds stay at the default size even while a selected button's layout grows.
        button.setRenderBounds(new Rect(0, 0, getDefaultDecorationButtonSize(), getDefaultDecorationButtonSize()));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                decorationColourButtonClicked(button);
            }
        });

        button.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                decorationColourButtonLongClicked(button);
                return true;
            }
        });

        decorationColourButtons.add(button);

        return button;
    }

    private int getDefaultDecorationButtonSize() {
        return getResources().getDimensionPixelSize(R.dimen.decoration_colour_button_dimens);
    }

    private LinearLayout.LayoutParams getDefaultLayoutParams() {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getDefaultDecorationButtonSize(), getDefaultDecorationButtonSize());
        int space = getResources().getDimensionPixelOffset(R.dimen.decoration_colour_button_spacing);
        // The same spacing is applied on all four sides.
        buttonParams.setMargins(space, space, space, space);

        return buttonParams;
    }

    /**
     * Capture is enabled when at least one button has a colour, and disabled when every slot is
     * empty.
     */
    private void refreshCapturePhotoEnabled() {

        for(DecorationColourButton button : decorationColourButtons) {
            if(button.getColour() != Colour.NONE) {
                capturePhotoButton.setEnabled(true);
                return;
            }
        }

        capturePhotoButton.setEnabled(false);
    }

    private void decorationColourButtonClicked(DecorationColourButton clickedButton) {

        // Tapping an empty slot or the already-selected one opens the chooser for that slot, while
        // tapping another coloured slot just selects it. The boolean passed says whether the slot
        // already has a colour.
        if(clickedButton.getColour() == Colour.NONE || clickedButton.isSelected()) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerChooseColour", null);

            Intent chooseColourIntent = ChooseColourActivity.createIntent(this, clickedButton.getColour() != Colour.NONE);
            chooseColourIntent.setAction("com.norsazo.actions.CHOOSE_COLOUR");

            startActivityForResult(chooseColourIntent, REQUEST_CHOOSE_COLOUR + decorationColourButtons.indexOf(clickedButton));
        } else {
            setSelectedDecorationColourButton(clickedButton);
            setVisualizerMode(Mode.DECORATING);
        }
    }

    private void decorationColourButtonLongClicked(DecorationColourButton clickedButton) {
        // A long press toggles dark mode only on coloured slots. It then pushes the new colours to
        // the fragment and swaps the instruction notice for the dark-mode notice.
        if(clickedButton.getColour() != Colour.NONE) {
            clickedButton.toggleDarkMode();
            getVisualizerFragment().setDecorationColours(getDecorationColours());
            onHideInstructions();
            displayDarkModeNotice(clickedButton.isDarkModeEnabled());
        }
    }

    private void setSelectedDecorationColourButton(DecorationColourButton newSelectedButton) {
        // Deselects every other button first so at most one stays selected, then tells the
        // fragment which slot is active if a fragment is attached.
        for (DecorationColourButton decorationButton : decorationColourButtons) {
            if (decorationButton != newSelectedButton) {
                setDecorationButtonSelected(decorationButton, false);
            }
        }

        setDecorationButtonSelected(newSelectedButton, true);

        if(getVisualizerFragment() != null) {
            getVisualizerFragment().setActiveColourSlot(decorationColourButtons.indexOf(newSelectedButton));
        }
    }

    private void setDecorationButtonSelected(final DecorationColourButton button, boolean isSelected) {

        // The size animates only on a real change, so reselecting a selected button does not
        // restart it. Example: a default of 100 px grows to round(120.0) = 120 px when selected
        // and shrinks back when deselected.
        if(isSelected != button.isSelected()) {

            final int defaultSize = getDefaultDecorationButtonSize();
            final int selectedSize = Math.round((float) defaultSize * 1.2f);

            ValueAnimator sizeAnimator = ValueAnimator.ofInt(isSelected ? defaultSize : selectedSize,
                    isSelected ? selectedSize : defaultSize);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int currentSize = (Integer) animation.getAnimatedValue();

                    // Reuses the button's own layout params, so the margins set in
                    // getDefaultLayoutParams are kept while width and height change.
                    ViewGroup.LayoutParams lp = button.getLayoutParams();
                    lp.width = currentSize;
                    lp.height = currentSize;
                    button.setLayoutParams(lp);
                }
            });

            sizeAnimator.start();
        }

        button.setSelected(isSelected);
    }

    private int getSelectedDecorationColourButtonIndex() {
        // Returns the slot of the first selected button, or -1 when none is selected.
        for (DecorationColourButton decorationButton : decorationColourButtons) {
            if (decorationButton.isSelected()) {
                return decorationColourButtons.indexOf(decorationButton);
            }
        }

        return -1;
    }

    private Colour getSelectedDecorationColour() {
        int index = getSelectedDecorationColourButtonIndex();

        // No selection counts as NONE, so callers treat it like an empty slot.
        return (index == -1) ? Colour.NONE : decorationColourButtons.get(index).getColour();
    }

    // -------------------------------------------------------------------------- Visualizer Mode Functions

    protected void setVisualizerMode(Mode mode) {
        // The mode is stored even without a fragment, so setVisualizerFragment can apply it later.
        currentMode = mode;
        updateVisualizerFragmentMode();
    }

    protected void updateVisualizerFragmentMode() {

        // Before a fragment exists this does nothing, including leaving the instruction notice
        // untouched.
        if(getVisualizerFragment() == null) {
            return;
        }

        // Each mode sets its own instruction notice and the fragment mode of the same name.
        switch (currentMode) {
            case NO_COLOUR_SELECTED:

                getInstructionsNotice().setNotice(R.string.visualizer_live_notification_no_colour);

                getVisualizerFragment().setMode(VisualizerFragment.Mode.NO_COLOUR_SELECTED);
                break;

            case DECORATING:

                getInstructionsNotice().setNotice(R.string.visualizer_notification_decorating);
                getVisualizerFragment().setMode(VisualizerFragment.Mode.DECORATING);
                break;

            case PICKING_COLOUR:

                getInstructionsNotice().setNotice(R.string.visualizer_notification_picking_colour);
                getVisualizerFragment().setMode(VisualizerFragment.Mode.PICKING_COLOUR);
                break;

            case ADJUSTMENT:

                getInstructionsNotice().setNotice(R.string.visualizer_notification_masking_tape);
                getVisualizerFragment().setMode(VisualizerFragment.Mode.ADJUSTMENT);
                break;
        }
    }

    protected Mode getVisualizerMode() {
        return currentMode;
    }

    // -------------------------------------------------------------------------- Exit visualizer

    @Override
    public void onBackPressed() {

        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerExitVisualizer", null);

        // Back never closes the screen directly. It asks for confirmation, and the negative button
        // only dismisses the dialog.
        AlertDialog.Builder alertBuilder = AlertDialogs.newCustomTitleBuilder(this, null, android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.alert_visualizer_exit_message)
                .setPositiveButton(R.string.alert_visualizer_exit_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerConfirmExitVisualizer", null);

                                finish();
                            }
                        })
                .setNegativeButton(R.string.alert_visualizer_exit_reject, null);

        // The saved-items choice appears only once a visualization has been saved in this
        // activity. Choosing it returns RESULT_VIEW_SAVED_ITEMS.
        if(visualizationSaved) {
            alertBuilder.setNeutralButton(R.string.alert_visualizer_exit_saved_items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "VisualizerExitToSavedItems", null);

                            setResult(RESULT_VIEW_SAVED_ITEMS);
                            finish();
                        }
                    });
        }

        alertBuilder.show();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
