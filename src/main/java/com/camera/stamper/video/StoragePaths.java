/*
 * Builds output paths under a WatermarkCamera folder on external storage and holds the display
 * size, read once when the class loads. getOutputPath creates the subfolder before returning the
 * file's full path.
 */
package com.camera.stamper.video;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

/**
 * Where photos (photo/) and clips (record/) are kept, and the display size.
 */
public class StoragePaths {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/WatermarkCamera/";
    }

    public static String getOutputPath(String subDir, String fileName) {
        File dir = new File(getRootPath() + subDir);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
