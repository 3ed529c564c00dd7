package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * One image of the gallery and the image pickers: a local picture (path, MediaStore id, rotation,
 * date) or one on the server (its id there, URLs, size, type), with the message or file it
 * belongs to.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id of the image on the server (message id or file id). */
    public String idOnServer;
    /** 1 when the image is on the server, 0 when local. */
    public int fromServer;
    /** 1 for a GIF. */
    public int isGifType;
    public String localPath;
    public String mUrl;
    public String mSmallUrl;
    public long mSize;
    public String mContentType;
    public String mName;
    public String msgId;
    public String groupId;
    public String fileId;
    public String fileName;
    public String ext;
    public String time;
    public String ownerId;
    public String ownerName;
    public boolean isSecFile;
    public boolean isEncrypted;

    private long imageId;
    private String imagePath;
    private int rotateDegree;
    private String dateModify;

    public String getMsgId() {
        return msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public String getDateModify() {
        return dateModify;
    }

    public void setDateModify(String dateModify) {
        this.dateModify = dateModify;
    }
}
