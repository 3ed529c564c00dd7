/*
 * Registry contract that ListenerHub implements. It has add and remove methods for four kinds of
 * app listeners, each returning the registry for chaining. It also has a way to push member status
 * changes to listeners, and getters for the SDK adapter objects that feed those listeners.
 */
package com.galvonex.meeting.av.helper.main;

import com.tencent.TIMConnListener;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.listener.ILiveMessageListener;
import com.galvonex.meeting.av.callback.NetworkStateListener;
import com.galvonex.meeting.av.callback.TencentCmdListener;
import com.galvonex.meeting.av.callback.TencentMemberStatusListener;
import com.galvonex.meeting.av.callback.TencentMsgListener;
import com.galvonex.meeting.av.widget.VideoRenderParams;

/*
 * Decription : 房间监听
 */

public interface RoomListeners {
    RoomListeners addStatusListener(TencentCmdListener listener);

    RoomListeners addMemberStatusListener(TencentMemberStatusListener listener);

    RoomListeners addTextMessageListener(TencentMsgListener listener);

    RoomListeners addRoomListener(NetworkStateListener listener);

    RoomListeners removeStatusListener(TencentCmdListener listener);

    RoomListeners removeMemberStatusListener(TencentMemberStatusListener listener);

    RoomListeners removeTextMessageListener(TencentMsgListener listener);

    RoomListeners removeRoomListener(NetworkStateListener listener);

    /**
     * Fans avail for one member's VideoRenderParams out to the registered member status listeners.
     */
    void notifyMemberStatusChanged(VideoRenderParams params, boolean avail);

    /**
     * These four getters return the objects to register with the SDK.
     */
    TIMConnListener getConnListener();

    ILiveMemStatusLisenter getMemStatusListener();

    ILiveMessageListener getMessageListener();

    ILiveEventHandler getEventHandler();
}
