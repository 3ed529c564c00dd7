package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/**
 * What a picker session shows and allows, handed to the picker in its intent
 * ("EXTRA_MEDIA_PICK_CONFIG"). showMode: 0 images, 1 images and videos, 2 videos only. Video
 * durations are in milliseconds; the defaults keep every video.
 */
public class GalleryMConfig implements Serializable {
    public int showMode;
    public int maxCount = 9;
    public int minVideoDuration = 0;
    public int maxVideoDuration = Integer.MAX_VALUE;
    /** One file at most, shown checked without a number. */
    public boolean singleType;
    /** A camera cell first in the grid. */
    public boolean enableCapture;
    /** Opened by a light app: the send button reads "confirm". */
    public boolean fromJs;
    public boolean showOrigin;
    public boolean showEdit;
    public boolean hideTopBar;
    public boolean hideBottomBar;

    @Override
    public String toString() {
        return "GalleryMConfig{showMode=" + showMode + ", maxCount=" + maxCount + ", video=" + minVideoDuration
                + ".." + maxVideoDuration + ", singleType=" + singleType + ", enableCapture=" + enableCapture
                + ", fromJs=" + fromJs + '}';
    }
}
