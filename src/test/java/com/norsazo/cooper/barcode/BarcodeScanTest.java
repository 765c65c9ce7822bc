/*
 * Drives the barcode scanner end to end. The test selects the Products tab, registers a back
 * camera turned 90 degrees, taps the scan button, brings up the preview surface and feeds the
 * camera one NV21 frame drawn from a ZXing-encoded EAN-13. Decoding and the lookup on
 * StandInServer finish asynchronously, so the tests poll with AppStart.waitFor until the scanner
 * finishes or shows its status. A known code ends with an OK result carrying the product code,
 * which the test hands back to home. An unknown code leaves the scanner open, and it returns to
 * scanning after two seconds.
 */
package com.norsazo.cooper.barcode;

import static com.norsazo.cooper.product.ProductScreens.nextStartedActivity;
import static com.norsazo.cooper.product.ProductScreens.shown;
import static com.norsazo.cooper.product.ProductScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;
import com.norsazo.cooper.product.ProductDetailsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Job 16: the scan button of the Products tab opens the scanner; a camera frame showing a
 * product's EAN-13 barcode is decoded, looked up on the barcode service and opens the product.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScanTest {
    /** The stand-in camera's preview size. */
    private static final int FRAME_WIDTH = 640;
    /**
     * The frame is landscape, 640 wide by 480 high.
     */
    private static final int FRAME_HEIGHT = 480;

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    /**
     * A preview frame (NV21) of a phone's back camera, whose sensor is turned a quarter from the
     * screen: the barcode shows level on screen, so it lies turned in the frame.
     */
    private static byte[] frameShowing(String ean13) throws Exception {
        // Screen image: the frame turned upright, FRAME_HEIGHT wide and FRAME_WIDTH high.
        BitMatrix barcode = new MultiFormatWriter().encode(ean13, BarcodeFormat.EAN_13, 400, 160);
        // Centres the 400 by 160 barcode on the portrait screen image: left = (480 - 400) / 2 = 40
        // and top = (640 - 160) / 2 = 240.
        int left = (FRAME_HEIGHT - barcode.getWidth()) / 2;
        int top = (FRAME_WIDTH - barcode.getHeight()) / 2;
        // NV21 holds a full-size luma plane followed by interleaved chroma at half size, 640 * 480
        // * 3 / 2 = 460800 bytes in all. A value of 128 leaves the chroma neutral, so the image is
        // greyscale.
        byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                // Frame pixel (x, y) shows on screen at (FRAME_HEIGHT - 1 - y, x).
                int screenX = FRAME_HEIGHT - 1 - y - left;
                int screenY = x - top;
                // For example, frame pixel (240, 439) gives screenX = 480 - 1 - 439 - 40 = 0 and
                // screenY = 240 - 240 = 0, which is the barcode's top-left corner.
                boolean bar = screenX >= 0 && screenX < barcode.getWidth() && screenY >= 0
                        && screenY < barcode.getHeight() && barcode.get(screenX, screenY);
                // Only the luma plane is written: dark for a bar, light everywhere else.
                frame[y * FRAME_WIDTH + x] = (byte) (bar ? 16 : 235);
            }
        }
        return frame;
    }

    /** Opens the scanner from the Products tab and lets its camera show the frame. */
    private static Activity scan(Activity home, String ean13) throws Exception {
        List<String> tabs = Arrays.asList(home.getResources().getStringArray(R.array.globalTabOrder));
        home.getActionBar().setSelectedNavigationItem(tabs.indexOf("PRODUCTS"));
        AppStart.idle();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A sensor turned 90 degrees matches the turn frameShowing draws.
        back.orientation = 90;
        // Registered as camera 0 before the tap, so the scanner finds it when it looks for a back
        // camera.
        ShadowCamera.addCameraInfo(0, back);

        tap(home, "Scan barcode");
        Activity capture = AppStart.start(nextStartedActivity());
        // The preview surface comes up, as the window system reports it.
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
        // Robolectric creates no real surface, so surfaceCreated is called on each callback the
        // scanner registered, as the window system would call it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The scanner's private camera field is read after the surface callbacks, and the frame
        // goes to that camera's preview callback.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frameShowing(ean13));
        return capture;
    }

    private static String status(Activity capture) {
        return ((TextView) capture.findViewById(R.id.capture_status_view)).getText().toString();
    }

    @Test
    public void aScannedBarcodeOpensItsProduct() throws Exception {
        Activity home = AppStart.launch();
        final Activity capture = scan(home, "5010212000021");
        // The decode and lookup finish asynchronously, so the main looper keeps idling until the
        // scanner finishes.
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return capture.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("P-INT-SILK", shadowOf(capture).getResultIntent().getStringExtra("com.norsazo.cooper.PRODUCT_CODE"));

        // The request home made with startActivityForResult is taken off the queue so that its
        // result can be delivered to home, as the system would deliver it.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppStart.idle();
        assertTrue(shown(home) instanceof ProductDetailsFragment);
        assertTrue(AppStart.texts(home).contains("Interior Silk Emulsion"));
    }

    @Test
    public void anUnknownBarcodeIsReportedAndScanningGoesOn() throws Exception {
        final Activity capture = scan(AppStart.launch(), "4006381333931");
        final String noProduct = capture.getString(R.string.capture_status_no_product);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(capture).equals(noProduct);
            }
        });
        assertFalse(capture.isFinishing());
        AppStart.screenshot(capture, "scan-unknown");
        // Two seconds on the main looper's clock bring back the scanning status, and the scanner
        // stays open throughout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(capture.getString(R.string.capture_status_scanning), status(capture));
    }
}
