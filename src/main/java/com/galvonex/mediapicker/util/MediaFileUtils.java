package com.galvonex.mediapicker.util;

import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;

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
}
