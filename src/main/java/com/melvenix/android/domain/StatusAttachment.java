package com.melvenix.android.domain;

import java.io.Serializable;

/** A file attached to a post or a sign-in: its uploaded file id, its picture and thumbnail, its kind. */
public class StatusAttachment implements Serializable {

    public enum AttachmentType {
        IMAGE, VIDEO, UNKNOWN
    }

    private String fileId;
    private String thumbUrl;
    private String originalUrl;
    private AttachmentType type = AttachmentType.UNKNOWN;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public AttachmentType getType() {
        return type;
    }
}
