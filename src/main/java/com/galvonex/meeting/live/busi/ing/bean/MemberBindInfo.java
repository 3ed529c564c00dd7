/*
 * Pairs a LivePerson with a sub-view index and a visibility flag, all fixed at construction; the
 * two-argument constructor makes the binding visible by default.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.common.live.LivePerson;

/**
 * description：成员与视图绑定
 */
public class MemberBindInfo {
    private LivePerson user;
    private int subIndex;
    private boolean visible;

    public MemberBindInfo(int subIndex, LivePerson user) {
        this(subIndex, user, true);
    }

    public MemberBindInfo(int subIndex, LivePerson user, boolean visible) {
        this.subIndex = subIndex;
        this.user = user;
        this.visible = visible;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public LivePerson getUser() {
        return user;
    }

    public boolean isVisible() {
        return visible;
    }
}
