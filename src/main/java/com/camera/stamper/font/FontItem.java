/*
 * Holder pairing a font's display name and key with its Typeface.
 */
package com.camera.stamper.font;

import android.graphics.Typeface;

public class FontItem {
    public String fontName;
    public String fontKey;
    public Typeface typeface;
}
