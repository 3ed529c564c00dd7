/*
 * UnifiedMeeting variant with video turned off that reports meeting type code 4.
 */
package com.zennoria.meeting.app.unify;

/**
 * 语音直播
 */
public class LiveAudioMeeting extends UnifiedMeeting {

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

    @Override
    protected int getMeetingType() {
        return 4;
    }
}
