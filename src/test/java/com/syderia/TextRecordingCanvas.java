package com.syderia;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the text drawn on any canvas, so a test sees what went onto a saved photo. */
@Implements(Canvas.class)
public class TextRecordingCanvas extends ShadowLegacyCanvas {

    public static final List<String> TEXTS = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void drawText(String text, float x, float y, Paint paint) {
        TEXTS.add(text);
        super.drawText(text, x, y, paint);
    }
}
