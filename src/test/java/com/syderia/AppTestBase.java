/*
 * Base for the app's Robolectric tests. Before each test it registers two cameras, grants the
 * camera permission and starts VendorServer; after each test it puts static settings and
 * singletons back to their start values. Subclasses drive screens through startCamera and click.
 * They wait on asynchronous work with waitFor, which pumps the main looper while other threads
 * run. stampLines renders the watermark on a throwaway canvas to read its current lines.
 */
package com.syderia;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.gallery.GalleryManager;
import com.camera.stamper.location.service.LocationHelper;
import com.camera.stamper.video.CameraController;
import com.camera.stamper.video.CameraView;
import com.camera.stubs.VendorServer;
import com.camera.util.DateFormats;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device of every test: a back and a front camera, the camera permission granted and the
 * stand-in server running. The app's singletons and static settings start anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpDevice() throws Exception {
        // Camera 0 faces back with sensor orientation 90, and camera 1 faces front with
        // orientation 270.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VendorServer.start();
    }

    @After
    public void resetApp() throws Exception {
        StampSettings.reset();
        DateFormats.defaultPattern = "yyyy.MM.dd HH:mm:ss";
        WaterMarkActivity.captureMode = 0;
        WaterMarkActivity.aspectRatioMode = 0;
        GalleryManager.reset();
        // Each singleton's private static instance field is set to null by reflection, so state
        // from this test is not carried into the next.
        for (Class<?> singleton : new Class<?>[]{LocationHelper.class, CameraController.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider keeps the roots of the first test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // Set so that the app is allowed to turn the shutter sound off.
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(id, info);
    }

    protected WaterMarkActivity startCamera() {
        return Robolectric.buildActivity(WaterMarkActivity.class).setup().get();
    }

    /** Runs the main looper while real time passes, until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, so a condition that already holds returns at
        // once. Otherwise the loop fails with "timed out" after 10 seconds of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets other threads make progress. Idling the main looper for the same 10 ms
            // then runs whatever those threads posted to it.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** The lines the watermark draws now. */
    public static List<String> stampLines() {
        // A fresh 100 by 100 canvas at scale 1 holds only this draw's text, one entry per line.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        CameraView.drawWatermark(canvas, 100, 100, 1);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            lines.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return lines;
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        // performClick returns true only when a click listener ran, so clicking a view with no
        // handler fails. Idling afterwards runs work the handler posted to the main thread.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
