package com.galvonex.meeting.common.request;

/**
 * A MeetingResponseCallback for requests whose reply is plain text (or nothing): failures are
 * toasted, the text is handed to onSuccess.
 */
public class CommonRequestCallback extends MeetingResponseCallback<String> {

    public CommonRequestCallback() {
        super();
    }

    public CommonRequestCallback(boolean silent) {
        super(silent);
    }
}
