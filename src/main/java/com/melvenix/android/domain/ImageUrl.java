package com.melvenix.android.domain;

import java.io.Serializable;

/** A picture picked or shown: its address, its thumbnail, its type, size and turn. */
public class ImageUrl extends StatusAttachment implements Serializable {

    private final String url;
    private String thumbUrl;
    private int rotateDegree;
    private long size;
    public String mContentType;

    public ImageUrl(String url) {
        this.url = url;
        this.thumbUrl = url;
    }

    /** The picture itself (a path or address), not its thumbnail. */
    public String getOriginalUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return url;
    }

    /** The same picture: the pickers find and remove a choice by a new ImageUrl of its address. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageUrl && java.util.Objects.equals(url, ((ImageUrl) o).url);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(url);
    }

    @Override
    public AttachmentType getType() {
        return AttachmentType.IMAGE;
    }
}
