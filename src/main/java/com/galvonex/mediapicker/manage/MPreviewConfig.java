package com.galvonex.mediapicker.manage;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the preview screen was opened with (intent extra EXTRA_MEDIA_PREVIEW_CONFIG): previewMode 1
 * pages through the gallery's current folder, 2 through selectedList; startIndex is the first page.
 */
public class MPreviewConfig implements Serializable {
    public int previewMode;
    public int startIndex;
    public int maxCount = 9;
    public int showMode;
    public int minVideoDuration;
    public int maxVideoDuration = Integer.MAX_VALUE;
    public boolean showOrigin;
    public boolean showEdit;
    public boolean singleType;
    public boolean fromJs;
    public boolean openOrigin;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public ArrayList<BMediaFile> selectedList;

    @Override
    public String toString() {
        return "MPreviewConfig{previewMode=" + previewMode + ", startIndex=" + startIndex + ", maxCount=" + maxCount
                + ", singleType=" + singleType + '}';
    }
}
