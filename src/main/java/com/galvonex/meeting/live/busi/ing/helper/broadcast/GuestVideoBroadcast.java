package com.galvonex.meeting.live.busi.ing.helper.broadcast;

/**
 * A guest doesn't lay out the room, so it tells nobody.
 */
public class GuestVideoBroadcast implements VideoBroadcast {

    @Override
    public void onSwap() {
    }

    @Override
    public void onSubChanged() {
    }

    @Override
    public void onLeave(String uid) {
    }

    @Override
    public void release() {
    }
}
