/*
 * UnifiedMeeting variant with video turned off that reports meeting type code 3.
 */
package com.zennoria.meeting.app.unify;

/**
 * 语音会议
 */
public class AudioOnlyMeeting extends UnifiedMeeting {

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

    @Override
    protected int getMeetingType() {
        return 3;
    }
}
