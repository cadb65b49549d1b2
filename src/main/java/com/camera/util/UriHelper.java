/*
 * Converts between files and URIs: it builds a shareable URI for a path, and it resolves the URI
 * in a picker result Intent back to a file path. Resolution depends on the Android version and the
 * kind of URI. Most branches end in queryDataColumn, which reads the media data column from the
 * first matching row.
 */
package com.camera.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriHelper {
    public static Uri getUriForFile(Context context,String path){
        // From N onward a FileProvider content URI under the package name is returned, because
        // file URIs may not be shared there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,context.getPackageName(),new File(path));
        }else {
            return Uri.fromFile(new File(path));
        }
    }

    public static String getPathFromIntent(Context context, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getPathFromDocumentUri(context, data);
        } else {
            return getPathFromLegacyUri(context, data);
        }

    }

    /**
     * Returns null when the query gives no cursor or no rows; once a cursor is opened, it is
     * closed on every path.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection) {
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getPathFromDocumentUri(Context context, Intent data) {
        Uri uri = data.getData();
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // MediaProvider
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number, and the part after the colon is
                // the row id; image:42 becomes the selection _ID='42', quoted and escaped.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + DatabaseUtils.sqlEscapeString(id);
                return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                // Downlaod provider
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download document id is parsed as a numeric row id under the public downloads
                // URI; a non-numeric id throws NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return queryDataColumn(context, contentUri, null);
            }
            // Content provider
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null);
            // File provider
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document URIs from other providers give null.
        return null;
    }

    private static String getPathFromLegacyUri(Context context, Intent intent) {
        // Before KitKat the URI is queried as it is, with no document handling.
        Uri uri = intent.getData();
        String filePath = queryDataColumn(context, uri, null);
        return filePath;
    }
}
