/*
 * Stacks a SurfaceView for the camera preview under a watermark overlay view, and drives the
 * shared CameraController. onResume opens the camera once the camera permission is held;
 * openCamera sets the display orientation, picks sizes and starts the preview, and the surface
 * callback restarts the preview when the surface appears. Clips go through MediaRecorder between
 * startRecord and stopRecord, which unlock and relock the camera in that order. drawWatermark is
 * static and reads StampSettings, so the live overlay and the saved photo draw the same stamp.
 */
package com.camera.stamper.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.camera.stamper.camera.CameraPermissions;
import com.camera.stamper.font.config.StampSettings;
import com.camera.util.DateFormats;
import com.syderia.WaterMarkActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera preview with the watermark overlay over it; takes photos and records clips. The
 * clip is what MediaRecorder records: the overlay is not burnt into it.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * The array order is what maps setFlashMode's numbers to the camera's flash constants.
     */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};
    // Landscape width over height of the sensor frames for aspect modes 0, 1 and 2.
    private static final double[] RATIOS = {4.0 / 3, 1.0, 16.0 / 9};

    private final SurfaceView surfaceView;
    private final View overlay;
    private final CameraController controller = CameraController.getInstance();
    /**
     * The value is used both as the id for Camera.open and in comparisons with the facing
     * constants, so switchCamera toggles between ids 0 and 1.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Set by applySizes and read by startRecord for the recorder's size and bit rate.
     */
    private Camera.Size videoSize;
    private MediaRecorder recorder;
    /**
     * Must be set through setSavePath before startRecord, because it becomes the recorder's output
     * file.
     */
    private String savePath;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The view is its own surface callback, so the preview starts once the surface exists.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        overlay = new WatermarkOverlay(context);
        // Added after the surface view, so it draws on top of the preview.
        addView(overlay);
    }

    public void onResume() {
        // The context must be an Activity, or the cast throws. Without the camera permission, only
        // the request is made and nothing opens.
        if (!CameraPermissions.hasPermission((Activity) getContext())) {
            CameraPermissions.requestPermission((Activity) getContext());
        } else {
            openCamera();
        }
    }

    public void onPause() {
        // Only the camera is freed here; unlike release, this leaves a recorder alone.
        controller.release();
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        controller.release();
    }

    public void openCamera() {
        Camera camera = controller.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The screen stays upright, so the preview turns by the sensor's angle, mirrored for the
        // front camera.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // E.g. a front sensor at 270 gives (360 - 270) % 360 = 90, and one at 0 stays 0
            // because of the % 360.
            camera.setDisplayOrientation((360 - info.orientation) % 360);
        } else {
            camera.setDisplayOrientation(info.orientation);
        }
        // Sizes are set before the preview starts; applySizes stops any running preview first.
        applySizes(WaterMarkActivity.aspectRatioMode, WaterMarkActivity.captureMode);
        restartPreview();
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Back and front in turn.
     */
    public void switchCamera() {
        // With a single camera, the id stays as it is and nothing reopens.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    /**
     * 0 off, 1 on, 2 auto.
     */
    public void setFlashMode(int mode) {
        Camera camera = controller.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // mode must be 0, 1 or 2, as an index into FLASH_MODES.
        params.setFlashMode(FLASH_MODES[mode]);
        camera.setParameters(params);
    }

    /**
     * The point is in a frame of screenWidth x screenHeight; the focus area is a square round it
     * in the camera's -1000..1000 space.
     */
    public void focus(Point point, Camera.AutoFocusCallback callback) {
        Camera camera = controller.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // Maps screen pixels to -1000..1000 with integer maths: on a 1080-wide screen, x 540
            // gives 540 * 2000 / 1080 - 1000 = 0, the centre.
            int x = point.x * 2000 / StoragePaths.screenWidth - 1000;
            int y = point.y * 2000 / StoragePaths.screenHeight - 1000;
            // The square spans 200 units. Clamping keeps a touch near an edge inside the range; at
            // x = -950, the left side becomes -1000.
            Rect area = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
            // There is a single area, with weight 1000, the top of the range Camera.Area accepts.
            params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(params);
        }
        try {
            // autoFocus may throw a RuntimeException; the callback then gets false, so the caller
            // still learns of the failure.
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            callback.onAutoFocus(false, camera);
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public void resetPreviewSize(int ratioMode, int captureMode) {
        applySizes(ratioMode, captureMode);
        restartPreview();
    }

    public void prepareVideoMode(int ratioMode) {
        // Capture mode 1 is video.
        resetPreviewSize(ratioMode, 1);
    }

    public void restartPreview() {
        controller.startPreview(surfaceView.getHolder());
    }

    /**
     * The preview, picture and video sizes nearest the mode's ratio; in video mode the preview
     * follows the video size's ratio.
     */
    private void applySizes(int ratioMode, int captureMode) {
        Camera camera = controller.getCamera();
        if (camera == null) {
            return;
        }
        // ratioMode must be 0, 1 or 2.
        double ratio = RATIOS[ratioMode];
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
        // getSupportedVideoSizes returns null when the camera has no separate video sizes; the
        // preview sizes are used instead.
        videoSize = nearest(videoSizes != null ? videoSizes : params.getSupportedPreviewSizes(), ratio);
        if (captureMode == 1) {
            // E.g. a 1920x1080 video size gives 1.78, so the preview then matches what will be
            // recorded rather than the mode's ratio.
            ratio = (double) videoSize.width / videoSize.height;
        } else {
            Camera.Size picture = nearest(params.getSupportedPictureSizes(), ratio);
            // A picture size is set only in photo mode.
            params.setPictureSize(picture.width, picture.height);
        }
        Camera.Size preview = nearest(params.getSupportedPreviewSizes(), ratio);
        params.setPreviewSize(preview.width, preview.height);
        // The recording hint is on only in video mode, which lets the camera prepare for
        // recording.
        params.setRecordingHint(captureMode == 1);
        // The preview is stopped before setParameters because a preview size change can fail while
        // a preview runs; restartPreview starts it again.
        camera.stopPreview();
        camera.setParameters(params);
    }

    /**
     * The size whose ratio is nearest; of equal ratios, the largest.
     */
    private static Camera.Size nearest(List<Camera.Size> sizes, double ratio) {
        // Ratios within 0.01 count as equal. E.g. for 4:3 (1.333), 1600x1200 and 1280x960 both
        // match and 1600x1200 wins by area, while 1280x720 (1.778) loses at 0.444 off. The first
        // size always becomes best, so a non-empty list never yields null.
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - ratio);
            // A size must be more than 0.01 nearer to displace the best, so a marginally nearer
            // but smaller size does not replace a larger one that is as close.
            boolean closer = diff < bestDiff - 0.01;
            boolean asClose = Math.abs(diff - bestDiff) <= 0.01;
            if (best == null || closer || (asClose && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public void takePicture(boolean shutterSound, Camera.PictureCallback callback) {
        Camera camera = controller.getCamera();
        // Needs an open camera.
        camera.enableShutterSound(shutterSound);
        // Only the JPEG callback is given; the shutter and raw callbacks are null. The camera
        // stops its preview after a shot, so restartPreview is needed for the next one.
        camera.takePicture(null, null, callback);
    }

    public void refreshWatermark() {
        overlay.invalidate();
    }

    /**
     * Like refreshWatermark, this only redraws the overlay, which rereads gpsAddress and the other
     * settings.
     */
    public void refreshLocation() {
        overlay.invalidate();
    }

    public void setSavePath(String path) {
        this.savePath = path;
    }

    /**
     * The camera is unlocked first so the recorder can use it, and stopRecord locks it back. The
     * calls keep MediaRecorder's required order (camera and sources, format, encoders and size,
     * output, prepare, start); moving one raises IllegalStateException.
     */
    public void startRecord() throws IOException {
        Camera camera = controller.getCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(videoSize.width, videoSize.height);
        // Four bits per pixel per second: 1920x1080 gives 8,294,400 bps.
        recorder.setVideoEncodingBitRate(4 * videoSize.width * videoSize.height);
        // The sensor angle is stored as a rotation flag for players; the frames themselves stay in
        // sensor orientation.
        recorder.setOrientationHint(info.orientation);
        recorder.setOutputFile(savePath);
        recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        recorder.prepare();
        recorder.start();
    }

    /**
     * background tells a pause of onPause from the user's; the recorder pauses alike for both.
     */
    public void pauseRecord(boolean background) {
        // MediaRecorder.pause and resume exist from API 24.
        recorder.pause();
    }

    public void resumeRecord(boolean background) {
        recorder.resume();
    }

    public void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded yet.
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // The recorder is released before the camera is locked back, and then the preview restarts
        // for the next shot.
        controller.getCamera().lock();
        restartPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera is not open yet, CameraController.startPreview does nothing.
        restartPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The watermark drawn into width x height, scaled by scale from the screen's sizes: the time
     * (none when the pattern is None), the place and the own text at StampSettings.position, the
     * picture at imagePosition, all turned to read upright for StampSettings.orientation. The
     * overlay and the photo both use it.
     */
    public static void drawWatermark(Canvas canvas, int width, int height, float scale) {
        // save and restore wrap the transforms, so the caller's canvas is left as it was.
        canvas.save();
        int w = width;
        int h = height;
        switch (StampSettings.orientation) {
            // The canvas turns 90 degrees about its top right corner, and w and h swap: on a
            // 1080x1920 canvas, the stamp is laid out 1920 wide by 1080 high.
            case 1:
                canvas.translate(width, 0);
                canvas.rotate(90);
                w = height;
                h = width;
                break;
            // Turns half round about the far corner, so width and height stay as they are.
            case 2:
                canvas.translate(width, height);
                canvas.rotate(180);
                break;
            // Turns 270 degrees about the bottom left corner, again with w and h swapped.
            case 3:
                canvas.translate(0, height);
                canvas.rotate(270);
                w = height;
                h = width;
                break;
        }
        // The margin is half a text size: a 40-pixel font at scale 1 leaves 20 pixels from the
        // edges.
        float margin = StampSettings.fontSize * scale / 2;

        List<String> lines = new ArrayList<>();
        // The time is formatted on each draw, which is what lets the overlay's once-a-second
        // redraw show a moving clock.
        String time = DateFormats.getCurrentTime();
        if (!TextUtils.isEmpty(time)) {
            lines.add(time);
        }
        if (!TextUtils.isEmpty(StampSettings.gpsAddress)) {
            lines.add(StampSettings.gpsAddress);
        }
        if (!TextUtils.isEmpty(StampSettings.customText)) {
            lines.add(StampSettings.customText);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(StampSettings.fontColor);
        paint.setTextSize(StampSettings.fontSize * scale);
        paint.setTypeface(StampSettings.fontTypeface);
        // position % 3 gives the column (0 left, 1 middle, 2 right), and position < 3 picks the
        // top row; 4 is bottom middle.
        int column = StampSettings.position % 3;
        paint.setTextAlign(column == 0 ? Paint.Align.LEFT : column == 1 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        float x = column == 0 ? margin : column == 1 ? w / 2f : w - margin;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // Ascent is negative, so top rows put the first baseline just under the margin. Bottom
        // rows start (lines - 1) line heights higher, so the last line's descent ends at the
        // margin.
        float y = StampSettings.position < 3 ? margin - metrics.ascent
                : h - margin - metrics.descent - (lines.size() - 1) * lineHeight;
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += lineHeight;
        }

        Bitmap picture = StampSettings.picture;
        if (picture != null && !picture.isRecycled()) {
            // imageWidth and imageHeight are screen pixels, scaled like the font.
            float pw = StampSettings.imageWidth * scale;
            float ph = StampSettings.imageHeight * scale;
            int pictureColumn = StampSettings.imagePosition % 3;
            float left = pictureColumn == 0 ? margin : pictureColumn == 1 ? (w - pw) / 2 : w - margin - pw;
            // The picture follows the same column and row rule as the text, using its own
            // imagePosition, so the two can share a corner.
            float top = StampSettings.imagePosition < 3 ? margin : h - margin - ph;
            // A null source rect draws the whole bitmap, stretched into the target box.
            canvas.drawBitmap(picture, null, new RectF(left, top, left + pw, top + ph), null);
        }
        canvas.restore();
    }

    /**
     * Shows what the photo will carry and redraws each second, so the time moves. In video mode
     * the bottom positions stay above the bottom bar.
     */
    private class WatermarkOverlay extends View {

        /**
         * Reposts itself every second while attached; onDetachedFromWindow removes it, so the loop
         * ends with the view.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                invalidate();
                postDelayed(this, 1000);
            }
        };

        WatermarkOverlay(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            post(tick);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int inset = 0;
            if (WaterMarkActivity.captureMode == 1) {
                int[] location = new int[2];
                getLocationInWindow(location);
                // In video mode, the part of the view under the bottom bar is cut off: a view from
                // y 0 to 1920 in a 1920-high root with a 300-pixel bar gives inset 1920 - 1620 =
                // 300.
                inset = Math.max(0, location[1] + getHeight() - (getRootView().getHeight() - StampSettings.bottomHeight));
            }
            // The scale is 1 because the overlay is in screen pixels, the unit StampSettings sizes
            // use.
            drawWatermark(canvas, getWidth(), getHeight() - inset, 1f);
        }
    }
}
