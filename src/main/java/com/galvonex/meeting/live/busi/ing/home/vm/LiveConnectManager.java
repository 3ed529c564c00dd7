/*
 * Contract for tracking people during mic connection: who is connected, requesting, invited and
 * waiting, or gone. It also holds a connection cap, the local user's id and a callback for when an
 * invite times out; LiveConnectManagerImpl implements it.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.common.live.LivePerson;

import java.util.List;

public interface LiveConnectManager {
    void setTimeoutListener(OnConnectTimeoutListener listener);

    /*
    已在连麦中的人员
     */
    List<LivePerson> getConnectedPeople();

    /*
     正在申请的人员
     */
    List<LivePerson> getRequestingPeople();

    /*
    正在等待同意的人员
    */
    List<LivePerson> getPendingInvites();

    /*
    已离开的人员
    */
    List<LivePerson> getLeftPeople();

    void clear();

    /**
     * The implementation moves requesting people who are missing from the given list to the left
     * list and reports whether anyone moved.
     */
    boolean moveMissingToLeft(List<LivePerson> livePeople);

    boolean canConnect(LivePerson livePerson);

    void addRequesting(LivePerson livePerson);

    boolean connect(LivePerson livePerson);

    boolean invite(LivePerson livePerson);

    void disconnect(LivePerson livePerson);

    boolean removeConnected(LivePerson livePerson);

    boolean removeRequesting(LivePerson livePerson);

    boolean removeLeft(LivePerson livePerson);

    void setMaxConnections(int count);


    void setCurrentUserId(String currentUserId);

    interface OnConnectTimeoutListener {
        void onTimeout(LivePerson livePerson);
    }
}
