package com.camera.stamper.font.config;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The watermark's settings, shared by the editors, the preview overlay and the photo.
 * Positions: 0 top left, 1 top middle, 2 top right, 3 bottom left, 4 bottom middle, 5 bottom right.
 */
public class StampSettings {

    // Text size in pixels on the screen.
    public static float fontSize;
    public static int fontColor = Color.WHITE;
    public static String fontStyleName;
    public static Typeface fontTypeface;
    public static String customText;
    public static int position = 5;
    public static int imagePosition = 0;
    public static String gpsAddress;
    // The time last formatted by DateFormats.getCurrentTime, empty when the pattern is None.
    public static String currentTime;
    // 0 upright, 1 turned 270 degrees, 2 upside down, 3 turned 90 degrees (WaterMarkActivity).
    public static int orientation;
    // Height of the bottom bar over the preview in video mode.
    public static int bottomHeight;
    public static Bitmap originalPicture;
    public static Bitmap picture;
    public static int imageWidth;
    public static int imageHeight;
    // 255 is opaque: the alpha slider's progress 0.
    public static int imageAlpha = 255;

    public static void reset() {
        fontColor = Color.WHITE;
        fontStyleName = null;
        fontTypeface = null;
        customText = null;
        position = 5;
        imagePosition = 0;
        gpsAddress = null;
        currentTime = null;
        orientation = 0;
        bottomHeight = 0;
        originalPicture = null;
        picture = null;
        imageWidth = 0;
        imageHeight = 0;
        imageAlpha = 255;
    }
}
