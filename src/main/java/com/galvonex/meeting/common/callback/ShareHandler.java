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

    /** Opens the meeting's minutes (short-hand) page, a light app by its id, address and title. */
    void openShortHand(Context context, String url, String appId, String title);

    /** Opens the live's feedback page, a light app by its id, address and title. */
    void showFeedback(Context context, String url, String appId, String title);
}
