package com.melvenix.android.util;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * The images that a gallery opened from a file list gets: a window of the list around the tapped
 * image, so a long list doesn't all go into the gallery's intent.
 */
public final class ImageListUtils {

    /** How many images the gallery gets at most on each side of the tapped one. */
    private static final int HALF_WINDOW = 50;

    private ImageListUtils() {
    }

    /** The images from HALF_WINDOW before position to HALF_WINDOW after it (fewer at the ends). */
    public static ArrayList<ImageInfo> sliceAround(int position, List<ImageInfo> images) {
        int from = Math.max(0, position - HALF_WINDOW);
        int to = Math.min(images.size(), position + HALF_WINDOW + 1);
        return new ArrayList<>(images.subList(from, to));
    }

    public static ArrayList<ImageInfo> sublistAround(int position, List<ImageInfo> images) {
        return sliceAround(position, images);
    }

    /** The index of the image of the file in the list, or -1. */
    public static int indexOfFile(List<ImageInfo> images, String fileId) {
        for (int i = 0; i < images.size(); i++) {
            if (fileId != null && fileId.equals(images.get(i).fileId)) {
                return i;
            }
        }
        return -1;
    }
}
