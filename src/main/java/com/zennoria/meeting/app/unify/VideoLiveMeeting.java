/*
 * UnifiedMeeting variant with both video and live mode turned on, reporting meeting type code 2.
 */
package com.zennoria.meeting.app.unify;

/**
 * 视频直播
 */
public class VideoLiveMeeting extends UnifiedMeeting {

    @Override
    protected boolean isVideoEnabled() {
        return true;
    }

    @Override
    protected boolean isLiveEnabled() {
        return true;
    }

    @Override
    protected int getMeetingType() {
        return 2;
    }
}
