/*
 * Hosts the StringOGL paint visualiser on a GLSurfaceView inside a FrameLayout and relays between
 * it and the hosting activity, which must implement VisualizerHost. onCreate builds the whole view
 * tree and picks photo or live mode from the host's LaunchInfo. For photo mode it either restores
 * saved photo data or loads the photo URI through Picasso. The Mode field decides what StringOGL
 * does with each touch. StringOGL reports back through a delegate that turns sampled colours into
 * the closest catalogue colours, saved image bytes into a one-shot SavePhotoCallback, and alarm
 * changes into host calls on the main thread.
 */
package com.norsazo.cooper.visualizer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Uninterruptibles;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.string.core.StringOGL;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import javax.inject.Inject;

import okio.ByteString;

public class VisualizerFragment extends BaseFragment implements View.OnTouchListener {

    private static final String TAG = VisualizerFragment.class.getSimpleName();
    /**
     * Number of slots cleared by clearSlots; setDecorationColours uses the list size instead and
     * is not bounded by this.
     */
    private static final int MAX_SLOTS = 3;

    /**
     * Drives both the StringOGL mode set in updateStringOGLMode and how onTouch reacts. The
     * fragment starts in NO_COLOUR_SELECTED, where touches are consumed without reaching
     * StringOGL.
     */
    public enum Mode {
        NO_COLOUR_SELECTED, DECORATING, PICKING_COLOUR, ADJUSTMENT,
    }

    public interface VisualizerHost {

        LaunchInfo getLaunchInfo();

        void setAnalysisAlarmState(StringOGL.AnalysisAlarm alarmType, StringOGL.AlarmState alarmState);

        void onShowFollowUpInstructions();

        void onHideInstructions();

        void onStringOGLFailure();

        void onPhotoLoadFailed();

        void onClosestColoursPicked(List<Colour> colours);

    }

    public interface SavePhotoCallback {

        void onPhotoDataReady(ByteString imageByteString);

    }

    private ViewGroup parentView;
    private GLSurfaceView mSurfaceView;
    private VisualizerRenderer mVisualizerRenderer;
    private StringOGL mStringOGL;

    private VisualizerHost visualizerHost;
    private Mode mode = Mode.NO_COLOUR_SELECTED;
    /**
     * Set each time DECORATING is applied and cleared on the next ACTION_UP in that mode, so
     * follow-up instructions show once per entry into decorating.
     */
    private boolean shouldShowFollowUpInstructions;
    /**
     * Held only until StringOGL delivers saved image bytes, then cleared so that a later delivery
     * is not forwarded to the same callback.
     */
    private SavePhotoCallback savePhotoCallback;

    /**
     * Picasso holds Target instances weakly, so this field keeps the target reachable until the
     * bitmap arrives.
     */
    private Target photoLoadingTarget;

    @Inject
    ColourDataRepository colourRepo;

    @Inject @Threading.MainThread
    Executor mainThreadExecutor;

    @Inject
    SavedItemsRepository savedItemsRepo;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    public VisualizerFragment() {
    }

    public static VisualizerFragment newInstance() {
        VisualizerFragment fragment = new VisualizerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast with IllegalStateException when the activity lacks VisualizerHost; onCreate
        // and every delegate callback dereference visualizerHost.
        Preconditions.checkState(activity instanceof VisualizerHost,
                "Hosting activity must be an instance of VisualizerHost");
        if (activity instanceof VisualizerHost) {
            this.visualizerHost = (VisualizerHost) activity;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StringOGL.VisualisationMode visualizationMode;

        // A photo launch always uses PHOTO mode; otherwise the device's capabilities pick the most
        // advanced supported mode.
        if (visualizerHost.getLaunchInfo().isPhotoVisualizer()) {
            visualizationMode = StringOGL.VisualisationMode.PHOTO;
        } else {
            visualizationMode = CompatibilityManager.mostAdvancedVisualisationMode(getActivity());
        }

        parentView = new FrameLayout(getActivity());

        mSurfaceView = new GLSurfaceView(getActivity(), null);
        // Requests an OpenGL ES 2.0 context; GLSurfaceView requires this call before setRenderer
        // below.
        mSurfaceView.setEGLContextClientVersion(2);

        mStringOGL = new StringOGL(getActivity(),
                parentView,
                visualizationMode,
                mSurfaceView, new StringOGL.Delegate() {
                    @Override
                    public void handleColourSample(float[] r_g_b_a_interleaved) {
                        Log.d(TAG, "Colour sampled");

                        // The StringOGL gives us the RGB values normalised to 0..1,
                        // we want values in 0..255 to look up Colours
                        int r = Math.round(r_g_b_a_interleaved[0] * 255f);
                        int g = Math.round(r_g_b_a_interleaved[1] * 255f);
                        int b = Math.round(r_g_b_a_interleaved[2] * 255f);

                        // Worked example: a channel value of 0.5 becomes Math.round(127.5f) = 128.
                        // The alpha value at index 3 is ignored.
                        List<Colour> closestColoursForRGB;
                        // A resource flag restricts matching to colours that have schemes; either
                        // branch asks for the four closest colours.
                        if (getActivity().getResources().getBoolean(R.bool.matchOnlyColoursWithSchemes)) {
                            closestColoursForRGB = colourRepo.getClosestColoursWithSchemesForRGB(
                                        r,
                                        g,
                                        b,
                                        4
                                );
                        } else {
                            closestColoursForRGB = colourRepo.getClosestColoursForRGB(
                                        r,
                                        g,
                                        b,
                                        4
                                );
                        }
                        // Called on whatever thread StringOGL uses for this callback; unlike the
                        // alarm callback, it is not posted to mainThreadExecutor.
                        visualizerHost.onClosestColoursPicked(closestColoursForRGB);
                    }

                    @Override
                    public void failureNotification() {
                        Log.e(TAG, "Visualizer failureNotification() called back");
                        visualizerHost.onStringOGLFailure();
                    }

                    @Override
                    public void handleSavedImageData(byte[] savedImageData, int imageLength) {
                        if (savePhotoCallback != null) {
                            // Wraps only the first imageLength bytes of the buffer; nulling the
                            // callback afterwards makes each savePhotoData request deliver once.
                            savePhotoCallback.onPhotoDataReady(ByteString.of(savedImageData, 0, imageLength));
                            savePhotoCallback = null;
                        }

                    }

                    @Override
                    public void handleAnalysisAlarmStateChange(
                            final StringOGL.AnalysisAlarm alarm,
                            final StringOGL.AlarmState state) {
                        // Posted through mainThreadExecutor so the host receives alarm changes on
                        // the main thread, whatever thread StringOGL reports from.
                        mainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "Analysis Alarm: " + alarm.toString() + " changed to " + state.toString());
                                visualizerHost.setAnalysisAlarmState(alarm, state);
                            }
                        });
                    }
                });

        // Runs after mStringOGL exists because both branches hand image data to it; saved photo
        // data takes precedence over the launch photo URI.
        if (visualizerHost.getLaunchInfo().isPhotoVisualizer()) {
            SavedItemsRepository.Visualization existingVisualization = visualizerHost.getLaunchInfo().getVisualization(savedItemsRepo);
            if (existingVisualization != null && existingVisualization.getPhotoData() != null) {
                prepareExistingPhotoVisualizer(existingVisualization.getPhotoData());
            } else {
                prepareNewPhotoVisualizer();
            }
        }

        // Assign the rendererer to the surface
        mVisualizerRenderer = new VisualizerRenderer(mStringOGL);
        mSurfaceView.setRenderer(mVisualizerRenderer);

        // This fragment handles touch events on the surface
        mSurfaceView.setOnTouchListener(this);

        parentView.addView(mSurfaceView);

    }

    private void prepareNewPhotoVisualizer() {
        // Captured as final so the anonymous Target can read the photo type once the bitmap
        // arrives.
        final LaunchInfo launchInfo = visualizerHost.getLaunchInfo();
        photoLoadingTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                visualizerHost.onPhotoLoadFailed();
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The fragment may be destroyed, which nulls mStringOGL, before Picasso delivers
                // the bitmap.
                if (mStringOGL != null) {
                    switch (launchInfo.getPhotoType()) {

                        case EXTERIOR:
                            mStringOGL.loadImage(bitmap, StringOGL.WallType.EXTERIOR);
                            break;

                        // INTERIOR falls through to default, so it and any other photo type load
                        // as an interior wall.
                        case INTERIOR:

                        default:
                            mStringOGL.loadImage(bitmap, StringOGL.WallType.INTERIOR);
                            break;
                    }
                }
            }
        };
        Picasso.with(getActivity())
                .load(launchInfo.getPhotoUri())
                .into(photoLoadingTarget);
    }

    private void prepareExistingPhotoVisualizer(ByteString photoData) {
        // Hands over the whole byte array together with its size.
        mStringOGL.restoreImage(photoData.toByteArray(), photoData.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view built in onCreate, so each view creation reuses the same parentView and
        // surface.
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStringOGL.destroy();
        // Nulling the engine lets the pending photo target detect that the fragment is gone.
        mStringOGL = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause stops the engine before the surface; onResume mirrors this by resuming the surface
        // before the engine.
        mStringOGL.pause();
        mSurfaceView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        mSurfaceView.onResume();
        mStringOGL.resume();
    }

    /**
     * Applies the mode to StringOGL immediately; setting DECORATING again re-arms the follow-up
     * instructions.
     */
    public void setMode(Mode newMode) {
        this.mode = newMode;
        updateStringOGLMode();
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Hides UX elements, then blocks the caller until the renderer's snapshot future completes,
     * deferring interrupts. The finally block reapplies the current Mode, so the UX returns
     * whether or not the snapshot failed. An ExecutionException is rethrown as its cause, wrapped
     * unchecked if needed.
     */
    Bitmap getSnapshot() {
        mStringOGL.setMode(StringOGL.Mode.MODE_NO_UX_ELEMENTS);
        Future<Bitmap> viewBitmapFuture = mVisualizerRenderer.takeSnapshot();
        try {
            return Uninterruptibles.getUninterruptibly(viewBitmapFuture);
        } catch (ExecutionException e) {
            throw Throwables.propagate(e.getCause());
        } finally {
            updateStringOGLMode();
        }
    }

    private void updateStringOGLMode() {
        switch (getMode()) {

            // DECORATING arms the follow-up flag, then falls through to MODE_DEFAULT, which
            // NO_COLOUR_SELECTED also uses.
            case DECORATING:
                shouldShowFollowUpInstructions = true;
            default:
                mStringOGL.setMode(StringOGL.Mode.MODE_DEFAULT);
                break;

            case PICKING_COLOUR:
                mStringOGL.setMode(StringOGL.Mode.MODE_COLOUR_SAMPLE);
                break;

            case ADJUSTMENT:
                mStringOGL.setMode(StringOGL.Mode.MODE_MASKING_TAPE);
                break;

        }
    }

    void clearAdjustments() {
        mStringOGL.clearMaskingTape();
    }

    boolean[] areSlotsUsed() {
        return mStringOGL.getActiveSlots();
    }

    void clearSlots() {
        for (int i = 0; i < MAX_SLOTS; i++) {
            mStringOGL.clearSlot(i);
        }
    }

    void setDecorationColours(List<DecorationColour> decorationColours) {
        // The slot index equals the list position; for example, a two-item list sets slots 0 and 1
        // and leaves slot 2 as it was.
        for (int i = 0; i < decorationColours.size(); i++) {
            setColourForSlot(i, decorationColours.get(i));
        }
    }

    private void setColourForSlot(int slotIndex, DecorationColour decorationColour) {
        if (decorationColour.isEmpty()) {
            mStringOGL.clearSlot(slotIndex);
        } else {
            mStringOGL.setColourForSlot(getRGBComponentsForColourId(decorationColour.getColourId()),
                    decorationColour.isDarkModeEnabled(), slotIndex);
        }
    }

    /**
     * Scales 0..255 channels to 0..1 floats; for example, red 204 gives 0.8. For Colour.NONE the
     * array stays all zeros.
     */
    private float[] getRGBComponentsForColourId(int colourId) {
        float[] rgbComponents = new float[3];
        Colour colour = colourRepo.getColourWithId(colourId);
        if (colour != Colour.NONE) {
            rgbComponents[0] = (float) colour.getRed() / 255f;
            rgbComponents[1] = (float) colour.getGreen() / 255f;
            rgbComponents[2] = (float) colour.getBlue() / 255f;
        }
        return rgbComponents;
    }

    void setActiveColourSlot(int slotIndex) {
        mStringOGL.setCurrentSlot(slotIndex);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each drawing mode hides instructions on a different action, forwards the event to
        // StringOGL and consumes it.
        switch (getMode()) {
            case ADJUSTMENT:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    visualizerHost.onHideInstructions();
                }
                mStringOGL.processTouch(event);
                return true;
            case PICKING_COLOUR:
                // In colour picking, instructions hide on the first touch rather than on lift.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    visualizerHost.onHideInstructions();
                }
                mStringOGL.processTouch(event);
                return true;
            case DECORATING:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The first lift after entering DECORATING shows the follow-up instructions;
                    // later lifts hide them.
                    if (shouldShowFollowUpInstructions) {
                        shouldShowFollowUpInstructions = false;
                        visualizerHost.onShowFollowUpInstructions();
                    } else {
                        visualizerHost.onHideInstructions();
                    }
                }
                mStringOGL.processTouch(event);
                return true;
            // Consumed without reaching StringOGL, so touches do nothing until a colour is chosen.
            case NO_COLOUR_SELECTED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Outside photo mode there is no image, so the callback gets null at once. In photo mode the
     * bytes arrive later through handleSavedImageData, which then clears the callback.
     */
    public void savePhotoData(SavePhotoCallback callback) {
        savePhotoCallback = callback;

        if (visualizerHost.getLaunchInfo().isPhotoVisualizer()) {
            mStringOGL.saveImage();
        } else {
            savePhotoCallback.onPhotoDataReady(null);
            savePhotoCallback = null;
        }

    }

}
