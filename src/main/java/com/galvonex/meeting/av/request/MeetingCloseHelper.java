/*
 * Closes the current meeting by building a close-room request around the given callback and
 * queueing it.
 */
package com.galvonex.meeting.av.request;

import com.galvonex.meeting.common.request.MeetingResponseCallback;

public class MeetingCloseHelper {

    public static void closeMeeting(final MeetingResponseCallback<String> callback) {
        final MeetingCloseRequest request = MeetingCloseRequest.create(callback);
        request.send();
    }
}
