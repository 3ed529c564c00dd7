package com.galvonex.mediapicker.contract;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** The local gallery screen and its presenter (LocalGalleryPresenter). */
public interface GalleryContract {

    interface GalleryView {
        Activity getActivity();

        void initView();

        void showFolders(List<MediaFolder> folders, boolean dirty);

        void onPickResult(boolean openOriginal, ArrayList<BMediaFile> items);

        void onCaptureResult(boolean success);

        void onOpenOriginEvent(boolean openOriginal);

        void onSelectItemEvent();
    }

    interface GalleryPresenter {
        /** The folders of the device's media (by folder id); dirty when they replace earlier ones. */
        void onFoldersLoaded(ConcurrentHashMap<String, MediaFolder> folderMap, boolean dirty);
    }
}
