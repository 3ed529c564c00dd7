/*
 * Holds the metadata of one media-library entry: ids, folder, path, MIME type, size, taken and
 * modified times and duration, filled in through setters by the query classes. A free-form
 * integer-keyed tag map lets callers attach extra values to an entry, and because the object is
 * Serializable, those tag values are written along with it.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BMediaFile implements Serializable {

    //媒体文件在媒体库中的id
    private long localId;
    //媒体文件所属文件夹id
    private String folderId;
    //媒体文件所属文件夹名称
    private String folderName;
    //媒体文件路径
    private String path;
    //媒体文件的MIME类型
    private String mime;

    private long size;

    //媒体文件拍摄时间（为0时不可用）
    private long dateToken;

    //媒体文件修改时间
    private long dataModify;

    private long duration;

    /**
     * Per-entry tag storage; each int key holds one value, and setting the same key again replaces
     * the earlier value.
     */
    private Map<Integer, Object> mTags = new HashMap<>();

    /**
     * 以类型为key的kv存储
     */
    public <T> T getTag(int type) {
        // The cast is unchecked: T is inferred from the caller, so reading a tag as the wrong type
        // fails with ClassCastException where the result is assigned, not here.
        return (T) mTags.get(type);
    }

    public <T> void setTag(int type, T value) {
        mTags.put(type, value);
    }

    public long getDataModify() {
        return dataModify;
    }

    public long getDateToken() {
        return dateToken;
    }

    /**
     * 获取格式化后的媒体拍摄日期
     */
    public String getDisplayDateModify() {
        // Formats dateToken, not dataModify; zero or negative means no taken time is known, so
        // null is returned.
        long curDateToken = dateToken;
        if (curDateToken <= 0) {
            return null;
        }
        // Date reads the value as milliseconds since the epoch, and the pattern keeps only a
        // four-digit year and a two-digit month, in the default time zone, with the English locale
        // keeping the digits ASCII.
        Date date = new Date(curDateToken);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);
        return format.format(date);
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getLocalId() {
        return localId;
    }

    public String getMime() {
        return mime;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration(){
        return duration;
    }

    public void setDataModify(long dataModify) {
        this.dataModify = dataModify;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }
}
