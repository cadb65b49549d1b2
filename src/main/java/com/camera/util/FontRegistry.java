/*
 * Scans the known system font directories and keeps each file whose full name FontNameReader can
 * read. For each such file it builds a FontItem holding the name, the file path as key and a
 * Typeface loaded from that path. A Default entry that uses the system default typeface is put
 * first.
 */
package com.camera.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.camera.stamper.font.FontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontRegistry {

    /**
     * Shared static list; loadFonts appends to it instead of replacing it, so each repeated call
     * adds every entry again.
     */
    public static List<FontItem> fonts = new ArrayList<FontItem>();

    public static List<FontItem> loadFonts() {
        String[] fontDirs = {
                "/system/fonts",
                "/system/font",
                "/data/fonts"
        };
        FontNameReader reader = new FontNameReader();
        for (String path : fontDirs) {
            File fontDir = new File(path);
            if (!fontDir.exists()) {
                continue;
            }
            File[] files = fontDir.listFiles();
            if (files == null) continue;
            for (File fontFile : files) {
                String fontName = reader.readFontName(fontFile.getAbsolutePath());
                if (!TextUtils.isEmpty(fontName)) {
                    FontItem item = new FontItem();
                    item.fontName = fontName;
                    item.fontKey = fontFile.getAbsolutePath();
                    item.typeface = Typeface.createFromFile(item.fontKey);
                    fonts.add(item);
                }
            }
        }
        // Inserted at index 0 after scanning, so it leads the list; its fontKey is left unset
        // here.
        FontItem first = new FontItem();
        first.fontName = "Default";
        first.typeface = Typeface.DEFAULT;
        fonts.add(0, first);
        return fonts;
    }

}
