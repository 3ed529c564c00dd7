package com.galvonex.meeting.live.busi.ing.helper.broadcast;

/**
 * Tells the room who shows video where (main screen, small windows) when that changes. Only the
 * creator lays out the room; a guest's broadcast stays silent.
 */
public interface VideoBroadcast {

    /** Main screen and a small window swapped. */
    void onSwap();

    /** The small windows changed. */
    void onSubChanged();

    /** Someone came in (uid): they are told the current layout. */
    void onLeave(String uid);

    void release();
}
