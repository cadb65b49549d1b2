/*
 * Holds the one shared Camera. open releases any earlier camera before opening the new one.
 * startPreview binds the surface, starts the preview and then calls the centre-focus listener.
 * release stops and frees the camera. Callers reach it through getInstance.
 */
package com.camera.stamper.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the open camera for CameraView and asks its listener to focus at the centre each time a
 * preview starts.
 */
public class CameraController {

    public interface OnCenterFocusListener {
        void onCenterFocus();
    }

    private static CameraController instance;
    private Camera camera;
    private OnCenterFocusListener listener;

    /**
     * Synchronized, so two threads calling at once still get a single instance.
     */
    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    public void setListener(OnCenterFocusListener listener) {
        this.listener = listener;
    }

    public Camera open(int cameraId) {
        // Only one camera is held at a time; releasing first lets a back and front switch reopen,
        // since Camera.open throws while a camera is still held.
        release();
        camera = Camera.open(cameraId);
        return camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        if (listener != null) {
            // Runs after every start, so a camera switch or a newly created surface also triggers
            // centre focus.
            listener.onCenterFocus();
        }
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field makes getCamera return null afterwards and makes repeated release
            // calls do nothing.
            camera = null;
        }
    }
}
