/*
 * Pages through the external MediaStore video table, newest taken first, and maps each row to a
 * VideoFile. Rows must have a positive size and a duration strictly between the configured minimum
 * and maximum. These bounds are read when queryPage builds the query, so setDurationRange has to
 * be called before it for them to take effect.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;

public class VideoQuery extends AbstractMediaQuery{

    /**
     * With these defaults a row of duration 0 is left out, while any duration from 1 up to
     * Integer.MAX_VALUE - 1 is kept.
     */
    private int minDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSortOrder() {
        // Same descending DATE_TAKEN order as the other queries, with the limit clause appended
        // right after.
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected String buildLimitClause(int limit, int offset) {
        return " limit " + limit + " offset " + offset;
    }

    /**
     * Both bounds are exclusive: setDurationRange(1000, 60000) keeps 1001 through 59999 and drops
     * 1000 and 60000. Nothing checks that min is below max; an empty range simply returns no rows.
     */
    public void setDurationRange(int minDuration, int maxDuration){//duration between (minDuration, maxDuration)
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATE_MODIFIED
        };
    }

    @Override
    protected String getSelection() {
        // The two placeholders are bound, in order, to minDuration and maxDuration from
        // getSelectionArgs, passed as strings.
        return MediaStore.Video.Media.SIZE + " > 0" //size > 0
                + " AND " + MediaStore.Video.Media.DURATION + " > ?"
                + " AND " + MediaStore.Video.Media.DURATION + " < ?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{String.valueOf(minDuration), String.valueOf(maxDuration)};
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return readVideo(cursor);
    }

    /**
     * Copies each projected column into a new VideoFile; the media id also serves as the thumbnail
     * id.
     */
    protected BMediaFile readVideo(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));

        VideoFile video = new VideoFile();
        video.setPath(data);
        video.setMime(mime);
        video.setFolderId(bucketId);
        video.setFolderName(bucketName);
        video.setDuration(duration);
        video.setDateToken(dateToken);
        video.setDataModify(dateModify);
        video.setLocalId(localId);
        video.setVideoThumbId(localId);
        video.setSize(size);
        return video;
    }
}
