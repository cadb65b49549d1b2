/*
 * Tests the app's start and exit flow and its event reports on full activities. Events are read
 * back from VendorServer.events, which fills asynchronously, so the checks wait with waitFor. The
 * back key opens ExitActivity for a result, and that result, handed back to the camera by hand,
 * decides whether the camera finishes. Start counts and the rating flag are read from preferences
 * through PrefUtils.
 */
package com.syderia;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.KeyEvent;

import com.camera.stamper.font.config.StampSettings;
import com.camera.stubs.VendorServer;
import com.camera.util.EventTracker;
import com.camera.view.RateDialog;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.activity.ExitActivity;
import com.syderia.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppLifeTest extends AppTestBase {

    /**
     * Returns the first recorded event of the given type, or null when none has arrived yet.
     */
    private static JSONObject event(String type) throws Exception {
        for (JSONObject event : VendorServer.events) {
            if (event.getString("type").equals(type)) {
                return event;
            }
        }
        return null;
    }

    /**
     * The caller's one-element array receives the request so the exit screen's result can be
     * returned later. onKeyDown returns false for back, and request code 9 marks the exit request.
     */
    private ExitActivity pressBack(WaterMarkActivity camera, ShadowActivity.IntentForResult[] request) {
        assertFalse(camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        request[0] = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(9, request[0].requestCode);
        return Robolectric.buildActivity(ExitActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void exitIsConfirmedOrCancelled() throws Exception {
        WaterMarkActivity camera = startCamera();
        StampSettings.customText = "Hello";
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ExitActivity exit = pressBack(camera, request);
        click(exit, R.id.exit_no);
        assertTrue(exit.isFinishing());
        // The exit screen's result is handed to the camera by hand; after No, the camera stays
        // open.
        shadowOf(camera).receiveResult(request[0].intent, shadowOf(exit).getResultCode(), null);
        assertFalse(camera.isFinishing());

        exit = pressBack(camera, request);
        click(exit, R.id.exit_yes);
        assertEquals(9, shadowOf(exit).getResultCode());
        // Result code 9 from Yes finishes the camera and clears the custom stamp text. A
        // start_time event that carries a time is reported afterwards.
        shadowOf(camera).receiveResult(request[0].intent, 9, null);
        assertTrue(camera.isFinishing());
        assertNull(StampSettings.customText);
        waitFor(() -> event("start_time") != null);
        assertTrue(event("start_time").getJSONObject("extra").has("time"));
    }

    @Test
    public void eventReportsReachTheServer() throws Exception {
        WaterMarkActivity camera = startCamera();
        // Clearing the list drops events sent while the camera started, so each lookup below finds
        // this test's reports.
        VendorServer.events.clear();
        click(camera, R.id.main_camera);
        EventTracker.reportEvent(camera, "plain_event");
        EventTracker.reportAdError(camera, "no fill");
        waitFor(() -> event("camera_show") != null && event("plain_event") != null && event("out_ad_error") != null);
        JSONObject shown = event("camera_show");
        assertEquals("com.camera.watermark.stamper.litenew", shown.getString("pkg"));
        assertEquals("1.0", shown.getString("versionName"));
        // The camera_show report carries the package, the version name and a dot flag.
        assertTrue(shown.getBoolean("dot"));
        assertEquals("no fill", event("out_ad_error").getJSONObject("extra").getString("error"));
    }

    @Test
    public void firstStartMakesTheShortcutAndTheSecondAsksForARating() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Setup already ran the application's onCreate once, which counted one start and pinned
        // one shortcut.
        assertEquals(1, PrefUtils.getInt(app, "start_num", 0));
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("Watermark Camera", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        startCamera();
        assertNull(ShadowDialog.getLatestDialog());

        // A second onCreate must not pin a duplicate shortcut. The camera started after it shows
        // the rating dialog and records show_star.
        app.onCreate();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        startCamera();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(PrefUtils.getBoolean(app, "show_star", false));
    }
}
