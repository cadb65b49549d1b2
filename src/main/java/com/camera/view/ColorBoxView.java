/*
 * A plain view that fills its whole area with the colour given to setColor; until then it fills
 * with black, the paint's default.
 */
package com.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A box filled with one colour.
 */
public class ColorBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorBoxView(Context context) {
        super(context);
    }

    public ColorBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // invalidate makes the new colour show on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
