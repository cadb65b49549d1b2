package com.syderia;

import android.app.Application;

import com.camera.stamper.location.service.LocationHelper;
import com.camera.util.FontRegistry;
import com.camera.util.ShortcutHelper;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.util.PrefUtils;

/**
 * The process start: keeps the instance for the singletons, loads the font list once, connects
 * the location fallback, counts the starts in start_num and makes the home-screen shortcut on the
 * first one.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (FontRegistry.fonts.isEmpty()) {
            FontRegistry.loadFonts();
        }
        LocationHelper.getInstance().connect();
        // WaterMarkActivity shows the rate dialog when this reaches 2.
        int startNum = PrefUtils.getInt(this, "start_num", 0) + 1;
        PrefUtils.putInt(this, "start_num", startNum);
        if (startNum == 1) {
            ShortcutHelper.createShortcut(this, getString(R.string.app_name), R.mipmap.ic_launcher, WaterMarkActivity.class);
        }
    }
}
