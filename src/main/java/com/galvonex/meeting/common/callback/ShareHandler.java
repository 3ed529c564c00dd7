package com.galvonex.meeting.common.callback;

import android.content.Context;

/**
 * Sharing actions for a meeting.
 */
public interface ShareHandler {
    /**
     * Share, invite and copy actions take a Context even where the parameter is named activity.
     */
    void shareMeeting(Context activity, String meetingId, String groupId, String personId);

    void sendInvite(Context activity, String groupId, String meetingId);

    void copyRoomId(Context activity, String roomId);
}
