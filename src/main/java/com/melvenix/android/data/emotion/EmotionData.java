package com.melvenix.android.data.emotion;

/**
 * One emotion of a tab. Type -1 marks an empty cell, -2 the delete key; the paths are relative to
 * the tab's base uri.
 */
public class EmotionData implements EmotionDataItem {
    private int type;
    private int imageResId;
    private String name;
    private String fileId;
    private String info;
    private String relativePath;
    private String thumbPath;
    private String popupPath;

    public EmotionData() {
    }

    public EmotionData(int imageResId, String info) {
        this.imageResId = imageResId;
        this.info = info;
        this.name = info;
    }

    @Override
    public String getUrl() {
        return relativePath;
    }

    @Override
    public int getResId() {
        return imageResId;
    }

    @Override
    public String getPath() {
        return relativePath;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getThumbPath() {
        return thumbPath != null ? thumbPath : relativePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPopupPath() {
        return popupPath != null ? popupPath : relativePath;
    }

    public void setPopupPath(String popupPath) {
        this.popupPath = popupPath;
    }
}
