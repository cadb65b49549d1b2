/*
 * Starts the main activity from the app's launcher intent under Robolectric and checks what the
 * camera screen offers. collect walks the window's view tree into a list of "text:" and "button:"
 * entries. The first test adds a line with the preview state, prints the list and checks that the
 * expected entries are in it. The second test denies the camera permission and answers the
 * permission request with a refusal. It then checks that no camera opens, a toast appears, the
 * permission is asked again and the activity finishes.
 */
package com.syderia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.stamper.video.CameraController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the launcher makes it; the README's start command runs the first test, which
 * prints what the camera screen shows.
 */
public class StartTest extends AppTestBase {

    /**
     * Walks the tree depth-first and adds entries in visit order.
     */
    private static void collect(View view, List<String> screen) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, so hidden
        // controls never reach the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text adds nothing. A Button is a TextView, so a labelled button is
        // listed as "text:".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.add("text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            // An ImageButton is an ImageView, so clickable icon buttons land here. With no content
            // description this gives "button: null".
            screen.add("button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    @Test
    public void startShowsTheCameraScreen() {
        // Built from the manifest's launcher entry, so the activity is started the way the home
        // screen would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.camera.watermark.stamper.litenew");
        // setup() runs create, start, postCreate, resume and visible, so the view tree and camera
        // are in their resumed state.
        WaterMarkActivity activity = Robolectric.buildActivity(WaterMarkActivity.class, launch).setup().get();
        List<String> screen = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), screen);
        boolean previewing = shadowOf(CameraController.getInstance().getCamera()).isPreviewing();
        // For the back camera this gives, for example, "preview: camera 0 running".
        screen.add("preview: camera " + ShadowCamera.getLastOpenedCameraId() + (previewing ? " running" : " stopped"));
        System.out.println(String.join("\n", screen));
        // containsAll ignores order and extra entries, so other visible views do not fail the
        // test.
        assertTrue(screen.containsAll(Arrays.asList("text: Photo", "text: Video", "button: Shutter",
                "text: Timestamp", "text: Decorate", "text: Picture", "button: Timer", "button: Flash",
                "button: Settings", "preview: camera 0 running")));
    }

    @Test
    public void refusedCameraPermissionIsAskedAgainAndTheScreenCloses() throws Exception {
        // Makes checkSelfPermission report CAMERA as denied for the whole app.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        WaterMarkActivity activity = startCamera();
        assertNull(CameraController.getInstance().getCamera());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(first.requestedPermissions).contains(Manifest.permission.CAMERA));
        // The system ends the pending request before it delivers the answer.
        Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        // While this flag is set, Activity does not pass a second requestPermissions call on. The
        // re-request checked below would then never be recorded.
        pending.set(activity, false);
        activity.onRequestPermissionsResult(0, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission is needed to run this application", ShadowToast.getTextOfLatestToast());
        // A different PermissionsRequest object means a new request was made after the refusal.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }
}
