/*
 * Shows toasts through one shared Toast built on the application context, so a new message
 * replaces the text of the current toast instead of queueing another.
 */
package com.camera.util;

import android.content.Context;
import android.widget.Toast;

import com.syderia.MainApplication;

public class ToastUtils {

    /***Toast提示 */
    private static Toast toast;

    /**
     * Toast 提示
     */
    public static void showToastRes(int resId) {
        Context context = MainApplication.getInstance();
        String msg = context.getString(resId);
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Toast 提示
     */
    public static void showToast(CharSequence msg, int duration) {
        // The first call fixes the duration; later calls change only the text, so their duration
        // argument has no effect.
        if (toast == null) {
            toast = Toast.makeText(MainApplication.getInstance(), msg,duration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
