/*
 * Holds one row of the call dialog: a label string resource and the type that decides which
 * meeting implementation a tap creates.
 */
package com.galvonex.meeting.call;

import androidx.annotation.StringRes;

public class MeetingCallBean {

    @StringRes
    private int textResId;
    private Type type;

    public MeetingCallBean(@StringRes int textResId, Type type) {
        this.textResId = textResId;
        this.type = type;
    }

    public int getTextResId() {
        return textResId;
    }

    public Type getType() {
        return type;
    }

    public enum Type{
        AUDIO_OLD,
        LIVE_OLD,
        LIVE_NEW,

        AUDIO,
        LIVE,
        VIDEO,
    }
}
