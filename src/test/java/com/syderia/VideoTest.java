/*
 * Drives video recording on the main activity by clicking its buttons and checks the recorder, the
 * mm:ss time label, toasts and button states. startRecording fills the shared controller, activity
 * and label fields, and every test calls it first. The @After method depends on those fields and
 * stops any recording still running. recorder() reads CameraView's private recorder field, so a
 * null value means no recording is active. Several tests use real Thread.sleep calls, so their
 * results depend on wall-clock time.
 */
package com.syderia;

import android.media.MediaRecorder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.stamper.video.CameraView;
import com.camera.stamper.video.StoragePaths;
import com.camera.watermark.stamper.litenew.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {

    /**
     * Kept so that tests can drive lifecycle pause and resume on the same activity.
     */
    private ActivityController<WaterMarkActivity> controller;
    private WaterMarkActivity activity;
    private TextView label;

    /**
     * Switches to video mode, which shows the pause button, then presses the shutter. It waits
     * until a recorder exists and reports STATE_RECORDING. While recording, the main_camera view
     * is hidden.
     */
    private void startRecording() throws Exception {
        controller = Robolectric.buildActivity(WaterMarkActivity.class).setup();
        activity = controller.get();
        label = activity.findViewById(R.id.main_video_time);
        click(activity, R.id.main_video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_video_pause).getVisibility());
        click(activity, R.id.camera_btn);
        waitFor(() -> recorder() != null && shadowOf(recorder()).getState() == ShadowMediaRecorder.STATE_RECORDING);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_camera).getVisibility());
    }

    @After
    public void stopRecording() throws Exception {
        // Needs activity from startRecording. Waiting for a null recorder leaves no recording
        // running into the next test.
        activity.onBackPressed();
        waitFor(() -> recorder() == null);
    }

    /**
     * Returns null before the first recording and again after a stop.
     */
    private MediaRecorder recorder() throws Exception {
        Field field = CameraView.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(activity.findViewById(R.id.camera_view));
    }

    private int pauseImage() {
        ImageView pause = activity.findViewById(R.id.main_video_pause);
        // Gives the resource id the drawable was made from, which tells the resume icon
        // (icon_begin) from the pause icon (video_pause).
        return shadowOf(pause.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordingCountsTheTimeAndSavesTheClip() throws Exception {
        startRecording();
        String path = shadowOf(recorder()).getOutputPath();
        // The expected form is the root path, then "record/", then digits and ".mp4", for example
        // "record/123.mp4".
        assertTrue(path, path.matches(StoragePaths.getRootPath() + "record/\\d+\\.mp4"));
        // Waiting for each second in turn shows that the label counts up one second at a time.
        waitFor(() -> label.getText().toString().equals("00:01"));
        waitFor(() -> label.getText().toString().equals("00:02"));
        waitFor(() -> label.getText().toString().equals("00:03"));

        click(activity, R.id.camera_btn);
        // The path is taken before stopping, because recorder() is null afterwards.
        waitFor(() -> ("Saved: " + path).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00:00", label.getText().toString());
        assertNull(recorder());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_camera).getVisibility());
    }

    @Test
    public void theBackKeyStopsARecording() throws Exception {
        startRecording();
        // Down and up are both sent so that the activity sees a full back-key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> recorder() == null);
        // No activity is started for a result, so the back key only ends the recording here.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_camera).getVisibility());
    }

    @Test
    public void aClipUnderTwoSecondsIsNotKept() throws Exception {
        startRecording();
        // 1.1 s passes the first tick but stays below the two-second minimum, so the clip is
        // refused.
        Thread.sleep(1100);
        click(activity, R.id.camera_btn);
        waitFor(() -> "The video is too short".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00:00", label.getText().toString());
    }

    @Test
    public void pauseAndResumeByTheUserAndInTheBackground() throws Exception {
        startRecording();
        waitFor(() -> label.getText().toString().equals("00:01"));
        click(activity, R.id.main_video_pause);
        assertEquals(R.mipmap.icon_begin, pauseImage());
        Thread.sleep(1200);
        waitFor(() -> true);
        // The label is read after a 1.2 s wait and then again after another 1.2 s. Equal values
        // show that the counter stands still while paused.
        String pausedAt = label.getText().toString();
        Thread.sleep(1200);
        waitFor(() -> true);
        assertEquals(pausedAt, label.getText().toString());

        // A pause the user made stays over a trip to the background.
        controller.pause().resume();
        assertEquals(R.mipmap.icon_begin, pauseImage());
        click(activity, R.id.main_video_pause);
        assertEquals(R.drawable.video_pause, pauseImage());
        // Resuming by button makes the counter move past pausedAt again.
        waitFor(() -> !label.getText().toString().equals(pausedAt));

        // A lifecycle pause alone pauses the recording, and resume restores it because the user
        // had not paused.
        controller.pause();
        assertEquals(R.mipmap.icon_begin, pauseImage());
        controller.resume();
        assertEquals(R.drawable.video_pause, pauseImage());
    }

    @Test
    public void theToggleTakesAStillWhileRecording() throws Exception {
        startRecording();
        click(activity, R.id.camera_toggle);
        File photos = new File(StoragePaths.getRootPath() + "photo");
        // listFiles is null while the folder is missing, so the check waits for the folder to
        // exist and hold exactly one photo.
        waitFor(() -> photos.listFiles() != null && photos.listFiles().length == 1);
        // A camera id still 0 shows that the toggle took a still instead of switching cameras.
        assertEquals(0, ((CameraView) activity.findViewById(R.id.camera_view)).getCameraId());
    }
}
