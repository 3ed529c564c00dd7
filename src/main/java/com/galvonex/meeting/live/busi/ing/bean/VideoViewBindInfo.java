/*
 * Describes what one video slot should render: render parameters, whether video is present, and
 * the slot index. The three factories differ in which of these they fill.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.av.widget.VideoRenderParams;

/**
 * description：视频view绑定信息
 */
public class VideoViewBindInfo {
    private boolean hasVideo;
    /**
     * Defaults to -1, and createWithVideo leaves it there because it sets no index.
     */
    private int subIndex = -1;
    private VideoRenderParams videoParams;

    private VideoViewBindInfo() {
    }

    private VideoViewBindInfo(VideoRenderParams videoParams) {
        this.videoParams = videoParams;
    }

    public static VideoViewBindInfo create(VideoRenderParams videoParams, boolean hasVideo, int subIndex) {
        VideoViewBindInfo info = new VideoViewBindInfo(videoParams);
        // hasVideo is taken as given and not derived from videoParams, so a non-null params object
        // can still be flagged as having no video.
        info.hasVideo = hasVideo;
        info.subIndex = subIndex;
        return info;
    }

    public static VideoViewBindInfo createWithVideo(VideoRenderParams videoParams, boolean hasVideo) {
        VideoViewBindInfo info = new VideoViewBindInfo(videoParams);
        info.hasVideo = hasVideo;
        return info;
    }

    public static VideoViewBindInfo createWithoutVideo(int subIndex) {
        // Leaves videoParams null, so callers must not read render parameters from a result of
        // this factory.
        VideoViewBindInfo info = new VideoViewBindInfo();
        info.hasVideo = false;
        info.subIndex = subIndex;
        return info;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public VideoRenderParams getVideoParams() {
        return videoParams;
    }

    @Override
    public String toString() {
        return "VideoViewBindInfo{" +
                "subIndex=" + subIndex +
                ", hasVideo=" + hasVideo +
                ", videoParams=" + videoParams +
                '}';
    }
}
