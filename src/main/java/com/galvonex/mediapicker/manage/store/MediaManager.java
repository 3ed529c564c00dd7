package com.galvonex.mediapicker.manage.store;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/** The picker's selection, shared by the gallery and the preview: the chosen files and "send the originals". */
public final class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    private final List<BMediaFile> selectedFiles = new ArrayList<>();
    private boolean openOriginal;
    private MediaFolder currentFolder;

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

    public boolean isOpenOrigin() {
        return openOriginal;
    }

    public MediaFolder getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(MediaFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    /** The picker closed: the selection, the folder and "originals" start afresh next time. */
    public void onRelease() {
        selectedFiles.clear();
        openOriginal = false;
        currentFolder = null;
    }
}
