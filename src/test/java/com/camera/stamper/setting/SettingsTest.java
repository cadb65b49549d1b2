package com.camera.stamper.setting;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.camera.stamper.video.CameraController;
import com.camera.stamper.video.StoragePaths;
import com.camera.stubs.VendorServer;
import com.camera.view.RateDialog;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.AppTestBase;
import com.syderia.WaterMarkActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private WaterMarkActivity camera;
    private SettingActivity settings;

    @Before
    public void openSettings() {
        camera = startCamera();
        settings = reopen();
    }

    private SettingActivity reopen() {
        click(camera, R.id.camera_more);
        Intent open = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    private <T extends android.app.Activity> T follow(int id, Class<T> screen) {
        click(settings, id);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesAndQualityAreKeptAndUsed() throws Exception {
        SwitchCompat mirror = settings.findViewById(R.id.setting_mode_switch);
        SwitchCompat sound = settings.findViewById(R.id.setting_sound_switch);
        assertFalse(mirror.isChecked());
        assertTrue(sound.isChecked());
        mirror.performClick();
        sound.performClick();
        click(settings, R.id.setting_quality_ll);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("High", menu.getMenu().getItem(2).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        assertEquals("High", text(settings, R.id.setting_quality_state));

        SettingActivity again = reopen();
        assertTrue(((SwitchCompat) again.findViewById(R.id.setting_mode_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.setting_sound_switch)).isChecked());
        assertEquals("High", text(again, R.id.setting_quality_state));

        click(camera, R.id.camera_btn);
        assertFalse(shadowOf(CameraController.getInstance().getCamera()).isShutterSoundEnabled());
        File photos = new File(StoragePaths.getRootPath() + "photo");
        waitFor(() -> photos.list() != null && photos.list().length == 1);
    }

    @Test
    public void rateOpensTheStorePage() {
        click(settings, R.id.setting_rate);
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rate_bar);
        assertEquals(0f, stars.getRating(), 0);
        stars.setRating(5);
        Intent store = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.camera.watermark.stamper.litenew", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        click(settings, R.id.setting_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_ok));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.camera.watermark.stamper.litenew"));
    }

    @Test
    public void feedbackIsSentOrRefused() throws Exception {
        Settings.Secure.putString(settings.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        FeedbackActivity feedback = follow(R.id.setting_feedback, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.feedback_content);
        EditText contact = feedback.findViewById(R.id.contact);
        for (EditText field : new EditText[]{content, contact}) {
            field.getText().insert(0, "\u0001");
            assertEquals("", field.getText().toString());
        }
        click(feedback, R.id.submit);
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());

        content.setText("Gr");
        content.setSelection(2);
        content.getText().insert(2, "\u0001");
        content.getText().insert(2, "eat");
        assertEquals("Great", content.getText().toString());
        click(feedback, R.id.submit);
        assertEquals("Please enter your contact", ShadowToast.getTextOfLatestToast());

        contact.setText("me@example.com");
        int before = VendorServer.opinions.size();
        click(feedback, R.id.submit);
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        JSONObject opinion = VendorServer.opinions.get(before);
        assertEquals("Great", opinion.getString("content"));
        assertEquals("me@example.com", opinion.getString("contact"));
        assertEquals("com.camera.watermark.stamper.litenew", opinion.getString("packageName"));
        assertEquals("a1b2", opinion.getString("uid"));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = follow(R.id.setting_about, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.about_version));
        click(about, R.id.toolbar_back);
        assertTrue(about.isFinishing());
    }
}
