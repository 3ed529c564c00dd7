package com.galvonex.mediapicker.bean;

/**
 * A video; its thumbnail is the MediaStore thumbnail with this id (-1 for none).
 */
public class VideoFile extends BMediaFile {

    private long videoThumbId = -1L;

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
