/*
 * Runs the scan loop. Once the activity is resumed and the preview surface exists, the back camera
 * is opened and asked for one preview frame. That frame goes to a DecodeTask on the executor,
 * whose result either requests the next frame or starts a lookup. While lookingUp is set no frames
 * are requested, and a failed lookup schedules rescan to restart them. onPause cancels pending
 * work and releases the camera, and onResume or surfaceCreated starts it again.
 */
package com.norsazo.cooper.barcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.barcode.camera.exposure.DefaultExposureInterface;
import com.norsazo.cooper.barcode.camera.exposure.ExposureInterface;
import com.norsazo.cooper.barcode.common.AsyncTaskExecInterface;
import com.norsazo.cooper.barcode.common.DefaultAsyncTaskExecInterface;
import com.norsazo.cooper.base.Extras;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Barcode scanner. Shows the camera preview, decodes preview frames one at a time until a barcode
 * is read, then looks the barcode up with the ProductBarcodeService. A product found finishes the
 * activity with RESULT_OK and the product code in the "com.norsazo.cooper.PRODUCT_CODE" extra; a
 * failed lookup is shown and scanning resumes.
 *
 * <p>The "SCAN_MODE" extra "PRODUCT_MODE" limits decoding to product barcode formats.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, ProductBarcodeService.CallbackHandler {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * How long the message of a failed lookup shows before the next frame is decoded, so the same
     * barcode is not looked up again at once.
     */
    private static final long RESCAN_DELAY_MS = 2000;

    @Inject
    ProductBarcodeService productBarcodeService;

    /**
     * Runs each DecodeTask off the main thread with the preview bytes as its argument.
     */
    private final AsyncTaskExecInterface taskExec = new DefaultAsyncTaskExecInterface();
    /**
     * Applies exposure settings, with the light flag false, each time the camera starts.
     */
    private final ExposureInterface exposureInterface = new DefaultExposureInterface();
    /**
     * Used by one DecodeTask at a time: a frame is only requested once the previous one is done.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    private SurfaceView previewView;
    private TextView statusView;

    /**
     * Open between onResume (once the surface exists) and onPause.
     */
    private Camera camera;
    /**
     * Clockwise rotation of the preview on screen relative to the camera's frames, in degrees.
     */
    private int displayOrientation;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume only starts the camera when
     * it is true, because setPreviewDisplay needs the surface.
     */
    private boolean hasSurface;
    /**
     * The decode in flight, kept so stopCamera can cancel it; cleared when it finishes.
     */
    private DecodeTask decodeTask;
    /**
     * True from a decoded barcode until the service has answered; no frames are decoded meanwhile.
     */
    private boolean lookingUp;

    /**
     * Posted after a failed lookup; shows the scanning status again and restarts the frame loop.
     */
    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            statusView.setText(R.string.capture_status_scanning);
            requestPreviewFrame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects productBarcodeService, which every lookup uses.
        CooperApplication.get(this).inject(this);

        setContentView(R.layout.activity_capture);
        previewView = (SurfaceView) findViewById(R.id.capture_preview_view);
        statusView = (TextView) findViewById(R.id.capture_status_view);

        // The hints stay fixed for the activity's lifetime; a missing extra gives empty hints, so
        // every format is tried.
        reader.setHints(decodeHints(getIntent().getStringExtra("SCAN_MODE")));
    }

    /**
     * Product mode limits decoding to the retail formats; any other mode tries every format.
     */
    private static Map<DecodeHintType, Object> decodeHints(String scanMode) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Calling equals on the literal keeps a null scanMode from throwing.
        if ("PRODUCT_MODE".equals(scanMode)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
        }
        return hints;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A lookup still running keeps its own status text across a pause and resume.
        if (!lookingUp) {
            statusView.setText(R.string.capture_status_scanning);
        }

        // The camera needs the surface; if it does not exist yet, surfaceCreated starts the camera.
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            // Registered only until the surface arrives; surfaceCreated then starts the camera.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Cancels a pending rescan so it does not run while paused.
        previewView.removeCallbacks(rescan);
        stopCamera();
        // With a surface the callback stays, so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback; startCamera also returns early when a camera is
        // already open.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview fills the surface whatever its size.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated before starting the camera.
        hasSurface = false;
    }

    private void startCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can call this; an already open camera is kept as it is.
        if (camera != null) {
            return;
        }

        int cameraId = findBackCameraId();
        try {
            camera = Camera.open(cameraId);

            Camera.Parameters parameters = camera.getParameters();
            // Exposure is set on the same parameters object, which is written back in one
            // setParameters call.
            exposureInterface.setExposure(parameters, false);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the camera lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);

            // Stored for onPreviewFrame, which turns frames when the preview is shown at 90 or 270
            // degrees.
            displayOrientation = getDisplayOrientation(cameraId);
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not start the camera", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            statusView.setText(R.string.capture_status_camera_failed);
            return;
        }

        // After a resume during a lookup, frames are not requested here; the lookup's outcome
        // decides whether scanning restarts.
        if (!lookingUp) {
            requestPreviewFrame();
        }
    }

    private void stopCamera() {
        // A decode still running is dropped; its result would belong to the closed camera.
        if (decodeTask != null) {
            // cancel(false) lets doInBackground finish but skips onPostExecute, so a dropped
            // result never requests a frame or starts a lookup.
            decodeTask.cancel(false);
            decodeTask = null;
        }
        if (camera != null) {
            // Clears any pending one-shot callback before the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The first back-facing camera, or camera 0 when the device has none.
     */
    private static int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int cameraId = 0; cameraId < Camera.getNumberOfCameras(); cameraId++) {
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return cameraId;
            }
        }
        // Also the result when the device reports no cameras.
        return 0;
    }

    /**
     * The rotation that shows the camera's frames upright for the current display rotation.
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back camera at 90 gives (90 - 0 + 360) % 360 = 90 with the display unrotated,
        // and 0 with it rotated 90.
        return (info.orientation - degrees + 360) % 360;
    }

    private void requestPreviewFrame() {
        if (camera != null) {
            // One-shot: one frame is delivered per request, so the next is only asked for after
            // the current decode ends, keeping reader to one task at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the current parameters for each frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frames are turned only when the preview is shown at 90 or 270 degrees; at 0 or 180 they
        // are decoded as delivered.
        decodeTask = new DecodeTask(size.width, size.height, displayOrientation % 180 != 0);
        taskExec.execute(decodeTask, data);
    }

    private void onBarcodeDecoded(String barcode) {
        Log.d(TAG, "Barcode decoded: " + barcode);
        // Stops new frame requests until the service answers through one of the two callbacks.
        lookingUp = true;
        statusView.setText(R.string.capture_status_looking_up);
        productBarcodeService.findProductIDUsingBarcode(barcode, this);
    }

    @Override
    public void onProductBarcodeIdentified(String productCode) {
        lookingUp = false;
        // No frame is requested after a success, so scanning ends here.
        Extras.finishWithResultFromProductCode(this, productCode);
    }

    @Override
    public void onProductBarcodeServiceFailed(FailureReason reason) {
        lookingUp = false;
        // Server and JSON failures share one message; only a missing product gets its own.
        if (reason == FailureReason.NO_PRODUCT_FOUND) {
            statusView.setText(R.string.capture_status_no_product);
        } else {
            statusView.setText(R.string.capture_status_service_failed);
        }
        // Posted on the preview view, so rescan runs on the main thread and onPause can remove it.
        previewView.postDelayed(rescan, RESCAN_DELAY_MS);
    }

    /**
     * Turns the luminance plane of a frame a quarter turn clockwise; the result is height wide
     * and width high.
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Example with width 3 and height 2: pixel (x 0, y 0) goes to index 0 * 2 + 2 - 0
                // - 1 = 1, the right end of the first output row, as a clockwise turn puts the
                // top-left corner at the top right.
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        return rotated;
    }

    /**
     * Decodes one NV21 preview frame off the main thread. Only its luminance plane is read. When
     * the preview is shown turned, the frame is turned the same way, so a barcode held level on
     * screen is level in the decoded image.
     */
    private class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final int width;
        private final int height;
        private final boolean rotate;

        DecodeTask(int width, int height, boolean rotate) {
            this.width = width;
            this.height = height;
            this.rotate = rotate;
        }

        @Override
        protected Result doInBackground(byte[]... frames) {
            // Only the first width * height bytes, the Y plane of NV21, are read; the chroma bytes
            // after them are ignored.
            byte[] data = frames[0];
            int dataWidth = width;
            int dataHeight = height;
            if (rotate) {
                data = rotateLuminance(data, width, height);
                dataWidth = height;
                dataHeight = width;
            }

            // The crop covers the whole frame, and the final false leaves it unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight,
                    0, 0, dataWidth, dataHeight, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // decodeWithState keeps the hints set in onCreate instead of resetting them on
                // each call.
                return reader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                // No barcode in this frame.
                return null;
            } finally {
                // Clears the reader's per-decode state whether or not a barcode was found, ready
                // for the next frame.
                reader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // Cleared first so stopCamera does not cancel a task that is already done.
            decodeTask = null;
            if (result == null) {
                // No barcode in this frame: ask for the next one, continuing the loop.
                requestPreviewFrame();
            } else {
                onBarcodeDecoded(result.getText());
            }
        }
    }
}
