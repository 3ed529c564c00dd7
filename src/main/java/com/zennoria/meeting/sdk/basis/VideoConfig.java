package com.zennoria.meeting.sdk.basis;

/**
 * The encoder settings for the local video: the main size, the small (low) stream size and the
 * orientation (a {@link android.content.res.Configuration} orientation; 0 adapts to the device).
 */
public class VideoConfig {

    private final int width;
    private final int height;
    private final int smallStreamWidth;
    private final int smallStreamHeight;
    private int orientation;

    public VideoConfig(int width, int height, int smallStreamWidth, int smallStreamHeight) {
        this.width = width;
        this.height = height;
        this.smallStreamWidth = smallStreamWidth;
        this.smallStreamHeight = smallStreamHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSmallStreamWidth() {
        return smallStreamWidth;
    }

    public int getSmallStreamHeight() {
        return smallStreamHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
