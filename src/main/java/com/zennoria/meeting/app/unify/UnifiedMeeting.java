package com.zennoria.meeting.app.unify;

/**
 * A meeting created through the unified meeting screen ({@link BaseCreateMeetingImpl}); the kind
 * of meeting says whether it carries video and whether it is a live broadcast.
 */
public abstract class UnifiedMeeting extends BaseCreateMeetingImpl {

    protected boolean isVideoEnabled() {
        return false;
    }

    protected boolean isLiveEnabled() {
        return false;
    }

    /**
     * A meeting with video shows the mobile-data tip before it is created.
     */
    @Override
    protected boolean needsGroupCheck() {
        return isVideoEnabled();
    }

    /**
     * A live broadcast may start with no one invited; its audience joins later.
     */
    @Override
    protected boolean allowEmptyUsers() {
        return isLiveEnabled();
    }
}
