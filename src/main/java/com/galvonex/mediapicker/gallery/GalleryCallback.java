package com.galvonex.mediapicker.gallery;

import com.galvonex.mediapicker.bean.MediaFolder;

/** What the gallery's folder list tells the gallery page: a folder was chosen, or the list closed. */
public interface GalleryCallback {

    void onFolderSelected(MediaFolder folder, int position);

    void onFolderDismiss();
}
