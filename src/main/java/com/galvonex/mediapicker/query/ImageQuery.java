/*
 * Pages through the external MediaStore images table, newest taken first, keeping rows of positive
 * size and mapping each to a PictureFile through the inherited queryPage.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

public class ImageQuery extends AbstractMediaQuery {

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected String buildLimitClause(int limit, int offset) {
        // Appended after the sort order, so page 2 with a limit of 20 ends the order string with
        // "desc limit 20 offset 40".
        return " limit " + limit + " offset " + offset;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
    }

    @Override
    protected String getSelection() {
        // The condition is written inline, so there are no placeholders and getSelectionArgs must
        // stay null; adding a ? here needs a matching argument there.
        return MediaStore.Images.Media.SIZE + " > 0";//size > 0
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return readPicture(cursor);
    }

    /**
     * Copies every projected column into a new PictureFile; duration is not read because the
     * images projection has no such column, and any column named here must be in the projection,
     * or getColumnIndex returns -1 and the read fails.
     */
    protected BMediaFile readPicture(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // As in BMediaFile, a taken time of zero means unknown and produces no display date.
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

        PictureFile picture = new PictureFile();
        picture.setPath(data);
        picture.setMime(mime);
        picture.setFolderId(folderId);
        picture.setFolderName(folderName);
        picture.setDateToken(dateToken);
        picture.setLocalId(localId);
        picture.setSize(size);
        picture.setDataModify(dateModify);
        return picture;
    }

}
