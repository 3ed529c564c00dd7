package com.galvonex.meeting.common.list;

import android.os.SystemClock;

import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * One ongoing meeting in the meeting list: who started it, its title, how many are in, how long it
 * has run, how it is shown and how it is joined.
 */
public abstract class AbsMeetingItem {

    /** When the server's duration was read, to count on from it. */
    private final long loadedAt = SystemClock.elapsedRealtime();

    public abstract String getAvatar();

    public abstract String getRoomId();

    public abstract String getCreatorName();

    /** How long the meeting had run when the server answered, in milliseconds. */
    public abstract long getServerDuration();

    public abstract String getTitle();

    public abstract int getNum();

    public abstract int getTextColor();

    public abstract int getIcon();

    public abstract IJoinMeeting getJoinMeetingImpl();

    /** True while the meeting is running (the list shows it as ongoing). */
    public boolean isMeeting() {
        return true;
    }

    /** How long the meeting has run by now, in milliseconds: the server's duration plus the time since. */
    public long getDuration() {
        return getServerDuration() + (SystemClock.elapsedRealtime() - loadedAt);
    }
}
