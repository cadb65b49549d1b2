/*
 * Small display helpers: one gives the screen width in pixels, the other hands a local video file
 * to an app that can view video.
 */
package com.camera.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class DisplayUtils {
    public static Integer getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void playVideo(Context context,String videoPath){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From N onward, apps that target N or later may not expose file URIs, so a content
            // URI from the FileProvider registered under the package name is sent with read
            // permission granted. Older versions send the raw file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context,context.getPackageName(), new File(videoPath)), "video/*");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
