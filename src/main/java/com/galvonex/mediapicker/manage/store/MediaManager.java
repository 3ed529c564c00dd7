package com.galvonex.mediapicker.manage.store;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.ArrayList;
import java.util.List;

/** The picker's selection, shared by the gallery and the preview: the chosen files and "send the originals". */
public final class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    private final List<BMediaFile> selectedFiles = new ArrayList<>();
    private boolean openOriginal;

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public List<BMediaFile> getSelectedFiles() {
        return selectedFiles;
    }

    public boolean hasSelectedItems() {
        return !selectedFiles.isEmpty();
    }

    public void setOpenOriginal(boolean openOriginal) {
        this.openOriginal = openOriginal;
    }
}
