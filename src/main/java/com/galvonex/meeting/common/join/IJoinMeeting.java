package com.galvonex.meeting.common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins a meeting room of one kind (audio, live, video) from wherever the user asked for it.
 */
public interface IJoinMeeting {

    /** Where the join was asked for: a message link, the meeting list, a call, the banner, other. */
    enum FromType {
        MSG, LIST, CALLING, BANNER, OTHER
    }

    /**
     * @param roomName the meeting's name for the leave-current-meeting prompt; the first one is
     *                 used, none gives the default name.
     */
    void join(FragmentActivity activity, String roomId, FromType fromType, String... roomName);
}
