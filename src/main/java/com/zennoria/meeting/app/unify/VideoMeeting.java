/*
 * UnifiedMeeting variant with video turned on that reports meeting type code 1.
 */
package com.zennoria.meeting.app.unify;

/**
 * 视频会议
 */
public class VideoMeeting extends UnifiedMeeting {

    @Override
    protected boolean isVideoEnabled() {
        return true;
    }

    @Override
    protected int getMeetingType() {
        return 1;
    }
}
