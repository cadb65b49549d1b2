/*
 * Stand-in for the ad network's banner view, which is not rebuilt and whose SDK is not served:
 * it shows no ad and only logs the placement it was asked for.
 */
package com.camera.stamper.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdBanner extends FrameLayout {

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(Activity activity, String placement) {
        Log.i("AdBanner", "loadAd " + placement);
    }
}
