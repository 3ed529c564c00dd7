/*
 * Turns files into Uris that can be handed to other apps or the media store. fromFile prefers a
 * content Uri from the app's FileProvider on API 24 and later and falls back to a file Uri.
 * getContentUri and toMediaStoreUri both end in fromFile when their own route yields no Uri.
 */
package com.galvonex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galvonex.common.util.AppContext;

import java.io.File;

public class FileUriUtils {

    public static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Context context = AppContext.getInstance().getApplicationContext();
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                String uriStr = file.getAbsolutePath();
                if (uriStr.startsWith("/")) {
                    uriStr = "file://" + uriStr;
                }
                return Uri.parse(uriStr);
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    /** A content Uri of the app's file provider for the file, which other apps may be granted to read. */
    public static Uri getContentUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // a file outside the provider's paths
            return fromFile(file);
        }
    }

    public static Uri toMediaStoreUri(Context context, File f) {
        // On API 30 and later the media store is not queried; the result of fromFile is returned
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return fromFile(f);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String uriStr = f.getAbsolutePath();
            // Looks up an image row whose DATA column equals the absolute path; a match yields the
            // images content Uri with the row id appended, e.g. id 42 gives .../images/media/42.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{uriStr}, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                uri = Uri.withAppendedPath(baseUri, "" + index);
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return uri;
            }
            // On API 29 an unmatched file is not inserted; fromFile is returned instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return fromFile(f);
            }
            // On API 24 to 28, an existing file with no row gets a new row holding its path, and
            // that row's Uri is returned; a missing file or failed insert falls back to fromFile.
            // Every return path closes the cursor first.
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, uriStr);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    return uri;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return fromFile(f);
    }
}
