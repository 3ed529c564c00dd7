package com.zennoria.meeting.sdk.basis;

/**
 * The size and rotation of one user's video, by media uid.
 */
public class VideoSize {

    private final String uid;
    private final int width;
    private final int height;
    private final int rotation;

    public VideoSize(String uid, int width, int height, int rotation) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public String getUid() {
        return uid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
