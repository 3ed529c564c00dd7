package ru.truba.touchgallery.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Look-ups of the phone's media store for the galleries.
 */
public class MediaStoreUtils {

    /**
     * The file of the video thumbnail with the given media-store id, or null when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getVideoThumbnailPath(Context context, long thumbId) {
        if (context == null || thumbId <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails._ID + "=?", new String[]{String.valueOf(thumbId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
