/*
 * Exercises the camera screen end to end against the cameras registered by AppTestBase. Photos are
 * checked as files in the storage photo folder and waited for with waitFor, since they appear
 * after the click returns. TextRecordingCanvas replaces Canvas for these tests, so text stamped
 * onto saved photos can be read from its static TEXTS list. Timed behaviour is stepped by
 * advancing the main looper's clock.
 */
package com.syderia;

import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.stamper.camera.AspectFrameLayout;
import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.video.CameraController;
import com.camera.stamper.video.CameraView;
import com.camera.stamper.video.StoragePaths;
import com.camera.util.DateFormats;
import com.camera.view.RateDialog;
import com.camera.watermark.stamper.litenew.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TextRecordingCanvas.class)
public class CameraScreenTest extends AppTestBase {

    private static File[] photos() {
        // listFiles gives null when the folder does not exist yet, which counts as no photos.
        File[] files = new File(StoragePaths.getRootPath() + "photo").listFiles();
        return files == null ? new File[0] : files;
    }

    private static int imageOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Reports which resource the drawable was created from, or 0 when the view shows nothing.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static Camera camera() {
        // Read on each call, since the controller's camera changes when the screen switches
        // cameras.
        return CameraController.getInstance().getCamera();
    }

    @Test
    public void photoCarriesTheWatermarkAndBecomesTheAlbumCover() throws Exception {
        final WaterMarkActivity activity = startCamera();
        final ImageView album = activity.findViewById(R.id.main_album);
        DateFormats.defaultPattern = "'shot' yyyy";
        StampSettings.customText = "Hello";
        // TEXTS is static and shared, so it is emptied here to hold only this photo's text.
        TextRecordingCanvas.TEXTS.clear();

        click(activity, R.id.camera_btn);
        waitFor(() -> photos().length == 1);
        assertTrue(photos()[0].getName().matches("\\d+\\.jpg"));
        // Right after saving, the album still shows the default image; the new photo's thumbnail
        // replaces it later.
        assertEquals(R.mipmap.img_dafault, imageOf(album));
        waitFor(() -> album.getDrawable() != null && imageOf(album) != R.mipmap.img_dafault);
        assertTrue(TextRecordingCanvas.TEXTS.contains("Hello"));
        assertTrue(TextRecordingCanvas.TEXTS.contains(DateFormats.formatDate("'shot' yyyy")));
        // The preview is running again after the capture.
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void selfTimerCountsDownThenShoots() throws Exception {
        WaterMarkActivity activity = startCamera();
        ImageView delay = activity.findViewById(R.id.camera_delay);
        // Each tap moves to the next delay: 3, 6 and 9 seconds, then off, then 3 again. The timer
        // therefore ends set to 3 seconds.
        int[] cycle = {R.drawable.icon_delay_3, R.drawable.icon_delay_6, R.drawable.icon_delay_9, R.drawable.icon_delay, R.drawable.icon_delay_3};
        for (int image : cycle) {
            click(delay);
            assertEquals(image, imageOf(delay));
        }
        View shutter = activity.findViewById(R.id.camera_btn);
        TextView count = activity.findViewById(R.id.main_delay_num);
        click(shutter);
        assertEquals("3", count.getText().toString());
        // While the count runs, the shutter is disabled.
        assertFalse(shutter.isEnabled());
        // Each second of looper time lowers the shown count by one, and no photo exists before the
        // count ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", count.getText().toString());
        assertEquals(0, photos().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After three seconds the count clears, the shutter is enabled again and the shot is
        // saved.
        assertEquals("", count.getText().toString());
        assertTrue(shutter.isEnabled());
        waitFor(() -> photos().length == 1);
    }

    @Test
    public void cameraControls() throws Exception {
        WaterMarkActivity activity = startCamera();
        CameraView cameraView = activity.findViewById(R.id.camera_view);

        // Starting from the camera's initial mode, each tap sets the flash to on, then auto, then
        // off.
        String[] flashModes = {"on", "auto", "off"};
        for (String mode : flashModes) {
            click(activity, R.id.camera_flash);
            assertEquals(mode, camera().getParameters().getFlashMode());
        }

        Camera.Parameters params = camera().getParameters();
        // With two preview sizes offered, the ratio button picks between them: the first tap
        // chooses 1280 wide, and the second goes back to 640.
        params.set("preview-size-values", "640x480,1280x720");
        camera().setParameters(params);
        click(activity, R.id.camera_rate);
        assertEquals(1280, camera().getParameters().getPreviewSize().width);
        AspectFrameLayout preview = activity.findViewById(R.id.cameraPreview_afl);
        preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        // At the wide ratio the preview frame is 1080 × 16 / 9 = 1920 high within the 1080 by 2400
        // space.
        assertEquals(1920, preview.getMeasuredHeight());
        click(activity, R.id.camera_rate);
        assertEquals(640, camera().getParameters().getPreviewSize().width);

        ShadowCamera back = shadowOf(camera());
        // Answering the focus request made when the preview opened clears it, so the check after
        // the touch reflects the touch alone.
        back.invokeAutoFocusCallback(true, camera());
        View focus = activity.findViewById(R.id.focusImageView);
        touch(cameraView);
        assertTrue(back.hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, focus.getVisibility());
        // A failed focus changes the focus marker to its failure image.
        back.invokeAutoFocusCallback(false, camera());
        assertEquals(R.drawable.focus_failed, imageOf((ImageView) focus));

        click(activity, R.id.camera_toggle);
        assertEquals(1, cameraView.getCameraId());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        touch(cameraView);
        // On the front camera, a touch requests no focus.
        assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
        click(activity, R.id.camera_toggle);
        assertEquals(0, cameraView.getCameraId());

        View options = activity.findViewById(R.id.camera_option_ll);
        click(activity, R.id.camera_option_btn);
        // The options button hides the option row, and a second tap shows it again.
        assertEquals(View.GONE, options.getVisibility());
        click(activity, R.id.camera_option_btn);
        assertEquals(View.VISIBLE, options.getVisibility());
    }

    private static void touch(View view) {
        // Only an ACTION_UP at (100, 200) is sent, with no preceding down event.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void fifthPhotoAsksForARatingOnce() throws Exception {
        WaterMarkActivity activity = startCamera();
        for (int shot = 1; shot <= 6; shot++) {
            Thread.sleep(2);
            click(activity, R.id.camera_btn);
            boolean rateShown = ShadowDialog.getLatestDialog() instanceof RateDialog;
            // The rating prompt first appears on the fifth shot and is still the latest dialog
            // after the sixth.
            assertEquals(shot >= 5, rateShown);
        }
        int rateDialogs = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RateDialog) {
                rateDialogs++;
            }
        }
        // Only one rating dialog is shown across all six shots.
        assertEquals(1, rateDialogs);
        // Besides the six files, the wait needs the sixth listed file to have content.
        waitFor(() -> photos().length == 6 && photos()[5].length() > 0);
    }
}
