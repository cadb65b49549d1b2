/*
 * Bitmap helpers: one copies the shared original picture into a new ARGB bitmap at the configured
 * alpha, and the other decodes an image file downscaled so its shorter side ends up near 200
 * pixels.
 */
package com.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.camera.stamper.font.config.StampSettings;

public class ImageUtils {

    static public Bitmap createOverlayBitmap() {
        // The overlay matches the original picture's size and starts fully transparent, so a
        // picture drawn at reduced alpha leaves the result partly transparent.
        Bitmap overlay = Bitmap.createBitmap(StampSettings.originalPicture.getWidth(), StampSettings.originalPicture.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        canvas.drawColor(Color.TRANSPARENT);
        if (StampSettings.originalPicture != null) {
            Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            photoPaint.setDither(true);
            // imageAlpha is a paint alpha from 0 to 255 that sets how opaque the copied picture
            // is.
            photoPaint.setAlpha(StampSettings.imageAlpha);
            canvas.drawBitmap(StampSettings.originalPicture, 0, 0, photoPaint);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return overlay;
    }

    public static Bitmap decodeSampledBitmap(String pathName) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        float reqSize = 200f;

        if(shortSide > reqSize){
            // The factor is the truncated ratio: a 1000×750 image gives 750/200 = 3. The decoder
            // rounds a factor down to a power of two, so 3 becomes 2.
            inSampleSize = (int) (shortSide/reqSize);
        }else{
            inSampleSize = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha; inMutable lets
        // callers draw on the result.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;
    }
}
