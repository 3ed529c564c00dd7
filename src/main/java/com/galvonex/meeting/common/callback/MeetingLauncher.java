package com.galvonex.meeting.common.callback;

import android.app.Activity;

/**
 * Provides a meeting id and url and launches a meeting.
 */
public interface MeetingLauncher {
    String getMeetingId();

    String getMeetingUrl();

    void launch(Activity activity, String meetingId, int type);
}
