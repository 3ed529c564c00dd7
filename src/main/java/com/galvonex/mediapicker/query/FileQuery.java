/*
 * Reads image and video rows from the external MediaStore files table, newest taken first, one
 * page at a time through the inherited queryPage. Rows must have a positive size and a MIME type.
 * Each row becomes a PictureFile or a VideoFile, chosen by the path's extension rather than by the
 * media_type column, and a video without a stored duration gets one from the file itself.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.StringUtils;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;

public class FileQuery extends AbstractMediaQuery {
    /**
     * Extensions treated as images by isImageFile; any other extension, or none, makes readFile
     * build a VideoFile.
     */
    private static final String[] IMAGE_EXTENSIONS = new String[]{"png", "jpeg", "jpg", "bmp", "gif", "webp","heif","heic"};


    /**
     * Matching ignores case, so an upper-case extension such as "JPG" is also an image here.
     */
    private boolean isImageFile(String filePath) {
        String extName = FileUtils.getExtension(filePath);
        for (String name : IMAGE_EXTENSIONS) {
            if (name.equalsIgnoreCase(extName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String getSortOrder() {
        // DATE_TAKEN descending puts the most recently taken items on the first page; the limit
        // clause is appended right after this string.
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    @Override
    protected String buildLimitClause(int limit, int offset) {
        return " limit " + limit + " offset " + offset;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_TAKEN
        };
    }

    @Override
    protected String getSelection() {
        // The two placeholders are filled, in order, with the image and video media type values
        // from getSelectionArgs.
        String selection = "(media_type=? OR media_type=?) AND _size>0 AND mime_type IS NOT NULL";
        return selection;
    }

    @Override
    protected String[] getSelectionArgs() {
        String[] selectionArgs = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        return selectionArgs;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return readFile(cursor);
    }

    /**
     * Reads every projected column first, then builds one object; columns the chosen type does not
     * use, such as duration for pictures, are simply ignored.
     */
    protected BMediaFile readFile(Cursor cursor) {

        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));

        Logger.d("MediaPicker", "mediaType=" + mediaType
                + ",dateModify=" + dateModify
                + ",dateToken=" + dateToken);

        // Classification goes by extension only: a row whose media_type says video but whose path
        // ends in .jpg becomes a PictureFile, and an image row with an unlisted extension becomes
        // a VideoFile.
        if (isImageFile(data)) {
            PictureFile picture = new PictureFile();
            picture.setPath(data);
            picture.setMime(mimeType);
            picture.setFolderId(bucketId);
            picture.setFolderName(bucketName);
            picture.setDateToken(dateToken);
            picture.setDataModify(dateModify);
            picture.setLocalId(localId);
            picture.setSize(size);
            return picture;
        } else {
            VideoFile videoFile = new VideoFile();
            videoFile.setPath(data);
            videoFile.setMime(mimeType);
            videoFile.setFolderId(bucketId);
            videoFile.setFolderName(bucketName);
            // When the store reports no duration, the helper's result for the path is multiplied
            // by 1000 before it is stored, so a result of 12 is kept as 12000.
            if (duration <= 0 && !TextUtils.isEmpty(data)) {
                duration = FileUtils.getMediaDuration(data) * 1000L;
            }
            videoFile.setDuration(duration);
            videoFile.setDateToken(dateToken);
            videoFile.setLocalId(localId);
            // The media id doubles as the thumbnail id.
            videoFile.setVideoThumbId(localId);
            videoFile.setSize(size);
            return videoFile;
        }
    }
}
