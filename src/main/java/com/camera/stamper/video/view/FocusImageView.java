/*
 * A frame image shown at the touch point during autofocus. startFocus centres it on the point and
 * hides it after 3 seconds. A success or failure image shortens that to 1 second. Each call
 * cancels the pending hide first, so only the latest timer hides the view.
 */
package com.camera.stamper.video.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.camera.watermark.stamper.litenew.R;

/**
 * The focus frame: shown at the touched point, then success or failure, then hidden.
 */
public class FocusImageView extends ImageView {

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFocus(Point point) {
        // The view's current size is used, so before the first layout the width and height are 0
        // and the top left corner lands on the point.
        setX(point.x - getWidth() / 2f);
        setY(point.y - getHeight() / 2f);
        setImageResource(R.drawable.focus_focusing);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }

    public void onFocusSuccess() {
        showResult(R.drawable.focus_success);
    }

    public void onFocusFailed() {
        showResult(R.drawable.focus_failed);
    }

    private void showResult(int imageId) {
        setImageResource(imageId);
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
