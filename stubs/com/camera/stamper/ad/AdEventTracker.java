/*
 * Stand-in for the ad network's event tracker, which is not rebuilt and whose SDK is not served:
 * send() only logs the event code.
 */
package com.camera.stamper.ad;

import android.content.Context;
import android.util.Log;

public class AdEventTracker {

    private String code;

    public AdEventTracker(Context context) {
    }

    public AdEventTracker setCode(String code) {
        this.code = code;
        return this;
    }

    public void send() {
        Log.i("AdEventTracker", "send " + code);
    }
}
