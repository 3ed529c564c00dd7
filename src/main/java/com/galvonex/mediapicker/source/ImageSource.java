/*
 * Loads one page of images from an ImageQuery for the gallery. The config is not used, and a null
 * or empty page gives an empty list, never null.
 */
package com.galvonex.mediapicker.source;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.query.ImageQuery;

import java.util.ArrayList;
import java.util.List;

public class ImageSource extends MediaSource {

    private ImageQuery dataSource;

    public ImageSource() {
        dataSource = new ImageQuery();
    }

    @Override
    public Object load(GalleryMConfig config, int page, int limit) {
        return queryItems(config, page, limit);
    }

    /**
     * page and limit go straight to ImageQuery.queryPage; the results are copied into a new list
     * that the caller can change.
     */
    public List<BMediaFile> queryItems(GalleryMConfig config, int page, int limit) {
        List<BMediaFile> result = new ArrayList<>();
        if (dataSource != null) {
            ArrayList<BMediaFile> itemList = dataSource.queryPage(page, limit);
            if (!DeviceUtils.isEmpty(itemList)) {
                result.addAll(itemList);
            }
        }
        return result;
    }

    @Override
    public String getSourceName() {
        // Returns "ImageSource", or a subclass's own simple name.
        return getClass().getSimpleName();
    }
}
