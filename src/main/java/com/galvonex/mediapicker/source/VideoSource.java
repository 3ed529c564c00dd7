/*
 * Loads one page of videos from a VideoQuery, first limiting it to the config's minimum and
 * maximum video duration. A null or empty page gives an empty list.
 */
package com.galvonex.mediapicker.source;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.query.VideoQuery;

import java.util.ArrayList;
import java.util.List;

public class VideoSource extends MediaSource {

    protected VideoQuery videoSource;

    public VideoSource() {
        videoSource = new VideoQuery();
    }

    @Override
    public Object load(GalleryMConfig config, int page, int limit) {
        return queryItems(config, page, limit);
    }

    public List<BMediaFile> queryItems(GalleryMConfig config, int page, int limit) {
        List<BMediaFile> result = new ArrayList<>();
        if (videoSource != null) {
            // The range is set on the same query object before each page, so config must not be
            // null, and a later call with another config replaces the range.
            videoSource.setDurationRange(config.minVideoDuration, config.maxVideoDuration);
            ArrayList<BMediaFile> videoList = videoSource.queryPage(page, limit);
            if (!DeviceUtils.isEmpty(videoList)) {
                result.addAll(videoList);
            }
        }
        return result;
    }

    @Override
    public String getSourceName() {
        // Returns "VideoSource", or a subclass's own simple name.
        return getClass().getSimpleName();
    }
}
