package com.galvonex.mediapicker.util;

import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.List;

public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /** Where the file (the same path) stands in the list; -1 when it isn't there. */
    public static int indexOf(BMediaFile file, List<BMediaFile> files) {
        if (file == null || files == null) {
            return -1;
        }
        for (int i = 0; i < files.size(); i++) {
            BMediaFile other = files.get(i);
            if (other == file || (other != null && TextUtils.equals(other.getPath(), file.getPath()))) {
                return i;
            }
        }
        return -1;
    }

    /** Where the first picture (not video) stands in the list; -1 when there is none. */
    public static int findFirstImageIndex(List<BMediaFile> files) {
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i) instanceof PictureFile) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The gallery's title for the config's show mode: 0 pictures, 2 videos, else both. */
    public static String getTitleByShowMode(int showMode) {
        int title = showMode == 0 ? R.string.mp_title_pictures
                : showMode == 2 ? R.string.mp_title_videos : R.string.media_picker_title;
        return DeviceUtils.getStringById(title);
    }
}
