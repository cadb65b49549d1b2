package com.camera.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.camera.stamper.font.FontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontRegistry {

    public static List<FontItem> fonts = new ArrayList<FontItem>();

    public static List<FontItem> loadFonts() {
        File fileSystem = null;
        String[] fontDirs = {
                "/system/fonts",
                "/system/font",
                "/data/fonts"
        };
        FontNameReader reader = new FontNameReader();
        int n = fontDirs.length;
        String path = null;
        for (int i = 0; i < n; ++i) {
            path = fontDirs[i];
            fileSystem = new File(path);
            if (fileSystem.exists() == false) {
                continue;
            }
            File[] files = fileSystem.listFiles();
            if (files == null) continue;
            for (File fontFile : files) {
                String fontName = reader.readFontName(fontFile.getAbsolutePath());
                if (!TextUtils.isEmpty(fontName)) {
                    FontItem item = new FontItem();
                    item.fontName = fontName;
                    item.fontKey = fontFile.getAbsolutePath();
                    // Typeface
                    Typeface typeface = Typeface.createFromFile(item.fontKey);
                    item.typeface = typeface;
                    fonts.add(item);
                }
            }
        }
        FontItem first = new FontItem();
        first.fontName = "Default";
        first.typeface = Typeface.DEFAULT;
        fonts.add(0, first);
        return fonts;
    }

}
