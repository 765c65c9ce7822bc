/*
 * Checks which visualizer mode CompatibilityManager reports once LaunchingActivity has been
 * started the way the photo visualizer starts it. Every test first gives the device a camera and
 * OpenGL ES 2, then varies brand, model or camera to get a listed or an unlisted device. Each test
 * waits for a preference key before asking for the mode. The last test feeds a failed visualizer
 * result back and asks again on the same manager.
 */
package com.norsazo.cooper.visualizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.norsazo.cooper.AppStart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The compatibility verdict the visualizer launch rests on: the compatibility list's verdict for
 * the device comes first; without one, a camera, OpenGL ES 2 and no recorded failure give the live
 * visualizer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompatibilityManagerTest {
    /**
     * This plain host activity is created for each test instance. It is the context used to launch
     * LaunchingActivity and to read the mode and the default preferences.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Before
    public void deviceWithCameraAndOpenGlEs2() {
        giveTheDeviceACameraAndOpenGlEs2();
    }

    /**
     * The method is package-private and static so that VisualizerTest can give its device the same
     * capabilities. 0x20000 is how Android encodes GL ES 2.0, with the major version in the upper
     * 16 bits and the minor version in the lower 16.
     */
    static void giveTheDeviceACameraAndOpenGlEs2() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ConfigurationInfo configuration = new ConfigurationInfo();
        configuration.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(configuration);
    }

    @Test
    public void blackListedDeviceGetsOnlyThePhotoVisualizer() {
        // This brand and model pair is the one these tests treat as black-listed, and
        // VisualizerTest uses the same pair.
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("GT-I9300");

        assertEquals(CompatibilityManager.VisualizerMode.PHOTO, modeOnceTheListIsRead(launchingActivity()));
    }

    @Test
    public void whiteListedDeviceGetsTheLiveVisualizerWithoutACamera() {
        // This runs after the @Before method, so it takes back the camera just given; the list's
        // verdict has to win without one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 7");

        assertEquals(CompatibilityManager.VisualizerMode.LIVE, modeOnceTheListIsRead(launchingActivity()));
    }

    @Test
    public void unlistedDeviceLosesTheLiveVisualizerAfterItFails() {
        LaunchingActivity launching = launchingActivity();
        assertEquals(CompatibilityManager.VisualizerMode.LIVE, modeOnceTheListIsRead(launching));

        // The visualizer that LaunchingActivity started for result is answered with RESULT_FAILED,
        // and AppStart.idle then lets the activity handle that result.
        shadowOf(launching).receiveResult(shadowOf(launching).getNextStartedActivityForResult().intent,
                VisualizerActivity.RESULT_FAILED, null);
        AppStart.idle();

        // The device and the list are unchanged, so only the recorded failure can move the mode
        // from LIVE to PHOTO.
        assertEquals(CompatibilityManager.VisualizerMode.PHOTO,
                launching.compatibilityManager.getMostAdvancedVisualizerMode(activity));
    }

    /** LaunchingActivity as the photo visualizer starts it; it has fetched the compatibility list. */
    private LaunchingActivity launchingActivity() {
        // An empty colour list and a file URI are enough for newPhotoInstance here. The intent it
        // starts is taken from the host and used to build and set up LaunchingActivity directly.
        LaunchingActivity.launchVisualizer(activity, LaunchInfo.newPhotoInstance(Collections.<Integer>emptyList(),
                Uri.parse("file:///photo.jpg"), LaunchInfo.PhotoType.INTERIOR));
        return Robolectric.buildActivity(LaunchingActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    private CompatibilityManager.VisualizerMode modeOnceTheListIsRead(LaunchingActivity launching) {
        final SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition is true only once the expiry key exists. That keeps the mode query
                // from running before the compatibility list has been stored.
                return preferences.contains("com.norsazo.cooper.COMPATIBILITY_LIST_EXPIRY");
            }
        });
        return launching.compatibilityManager.getMostAdvancedVisualizerMode(activity);
    }
}
