/*
 * Turns a camera JPEG into the saved photo on a worker thread. save starts the thread, and write
 * decodes the bytes, turns and maybe mirrors them, stamps the watermark and compresses the result
 * to path. Only after that does the file go to the media scanner and the listener hear of it on
 * the main thread. On an IOException the stack trace is printed and neither happens. drawWatermark
 * reads the static stamp settings and the screen width when the worker runs, not when save was
 * called.
 */
package com.camera.stamper.camera.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.camera.stamper.video.CameraView;
import com.camera.stamper.video.StoragePaths;
import com.syderia.util.PrefUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a shot off the UI thread: turned upright, mirrored for the front camera when mirror_mode
 * is on, with the watermark drawn on it, at the JPEG quality of image_quality.
 */
public class PhotoSaver {

    public interface OnSavedListener {
        void onSaved(String filePath);
    }

    // image_quality 0, 1 and 2, from low to high.
    private static final int[] JPEG_QUALITY = {60, 85, 100};

    private final Context context;
    private final String path;
    private final byte[] jpeg;
    private final int cameraId;
    private final OnSavedListener listener;

    public PhotoSaver(Context context, String path, byte[] jpeg, int cameraId, OnSavedListener listener) {
        // The application context is kept, so the worker thread does not hold the calling
        // activity.
        this.context = context.getApplicationContext();
        this.path = path;
        this.jpeg = jpeg;
        this.cameraId = cameraId;
        this.listener = listener;
    }

    /**
     * Returns at once; the listener is called later, on the main thread, and only if writing
     * succeeded.
     */
    public void save() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    write();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The scan runs only after write has closed the file, so gallery apps index the
                // finished photo; no scan callback is given.
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                // The listener is posted to the main looper so it may touch views; it gets the
                // same path string the constructor was given.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSaved(path);
                    }
                });
            }
        }).start();
    }

    private void write() throws IOException {
        // decodeByteArray returns null for bytes it cannot decode; that case becomes an
        // IOException, so save skips the scan and the listener.
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (shot == null) {
            throw new IOException("not a picture");
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // Rotating by the sensor angle makes the picture upright; e.g. 90 turns a 4000x3000 frame
        // into 3000x4000.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && PrefUtils.getBoolean(context, "mirror_mode", false)) {
            // postScale comes after postRotate, so it mirrors the already upright image left to
            // right.
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
        // createBitmap with a matrix returns an immutable bitmap, so a mutable ARGB_8888 copy is
        // made for the Canvas to draw on.
        Bitmap stamped = upright.copy(Bitmap.Config.ARGB_8888, true);
        // The scale maps screen pixels to photo pixels: a 3000-pixel-wide photo on a 1080-pixel
        // screen gives about 2.78, so a 40-pixel font becomes about 111 pixels.
        CameraView.drawWatermark(new Canvas(stamped), stamped.getWidth(), stamped.getHeight(),
                stamped.getWidth() / (float) StoragePaths.screenWidth);
        FileOutputStream out = new FileOutputStream(path);
        try {
            // image_quality defaults to 1, which gives JPEG quality 85; the finally block closes
            // the stream even when compress throws.
            stamped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY[PrefUtils.getInt(context, "image_quality", 1)], out);
        } finally {
            out.close();
        }
    }
}
