package com.galvonex.mediapicker.provider;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.List;

/** What the picker grid reads from its session: the config and the files chosen so far, in order. */
public interface MediaDataProvider {

    GalleryMConfig getGalleryConfig();

    List<BMediaFile> getSelectedFiles();
}
