/*
 * Receives callbacks from the Tencent live SDK and IM layer and fans them out to the app's
 * registered listeners. The SDK is given four adapter objects through the getters: a connection
 * listener, a member status listener, a message listener and an event handler. Each adapter turns
 * an SDK event into calls on one of the five listener lists kept here. Command messages are parsed
 * from JSON, dropped unless their room id matches the current IM group, and routed by command
 * number to the status listeners. Member endpoint updates become VideoRenderParams, reported first
 * to the callback given to the constructor and then to the member status listeners. Every fan-out
 * loops over a copy of its list, so a listener may register or unregister during a callback.
 */
package com.galvonex.meeting.av.helper.main;

import android.text.TextUtils;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.tencent.TIMConnListener;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.listener.ILiveMessageListener;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.av.bean.CmdParamsBean;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.callback.NetworkStateListener;
import com.galvonex.meeting.av.callback.TencentCmdListener;
import com.galvonex.meeting.av.callback.TencentMemberStatusListener;
import com.galvonex.meeting.av.callback.TencentMsgListener;
import com.galvonex.meeting.av.callback.TextEventListener;
import com.galvonex.meeting.av.widget.VideoRenderParams;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/*
 * Decription : 腾讯回调通知
 */

public class ListenerHub implements RoomListeners {

    private final static String TAG = "e";
    /**
     * Receive the command signals routed out of onCmdMessage; addStatusListener keeps this list
     * free of duplicates.
     */
    private LinkedList<TencentCmdListener> statusListeners;
    private LinkedList<TencentMsgListener> textMessageListeners;
    private LinkedList<NetworkStateListener> roomListeners;
    private LinkedList<TencentMemberStatusListener> memberStatusListeners;
    /**
     * Told of eventid 5 and 6 endpoint updates through notifyGroupListeners, one call per member
     * id.
     */
    private LinkedList<TextEventListener> groupListeners;
    private ConnListener connListener;
    private MemStatusListener memStatusListener;
    private ILiveMessageListener messageListener;
    private ILiveEventHandler eventHandler;
    /**
     * Hears every member status change from MemStatusListener before the registered member status
     * listeners do; a direct call to notifyMemberStatusChanged does not reach it.
     */
    private TencentMemberStatusListener onTencentMemberStatusCallback;

    /**
     * The four SDK adapters are created once here and never reassigned, so each getter returns the
     * same object on every call.
     */
    public ListenerHub(TencentMemberStatusListener onTencentMemberStatusCallback) {
        super();
        this.onTencentMemberStatusCallback = onTencentMemberStatusCallback;
        this.statusListeners = new LinkedList<>();
        this.textMessageListeners = new LinkedList<>();
        this.roomListeners = new LinkedList<>();
        this.memberStatusListeners = new LinkedList<>();
        this.groupListeners = new LinkedList<>();
        this.connListener = new ConnListener();
        this.memStatusListener = new MemStatusListener();
        this.messageListener = new ImMessageHandler();
        this.eventHandler = new EventHandler();
    }

    private void forEachStatusListener(StatusCallback callback) {
        // Copying first means a listener that adds or removes itself inside its callback changes
        // only the live list, which avoids a ConcurrentModificationException; the change takes
        // effect from the next event.
        LinkedList<TencentCmdListener> pendingListeners = new LinkedList<>(this.statusListeners);
        for (TencentCmdListener listener : pendingListeners) {
            callback.onStatusEvent(listener);
        }
    }

    /**
     * Same snapshot-then-loop pattern as forEachStatusListener, applied to the room listeners.
     */
    private void forEachRoomListener(RoomEventCallback callback) {
        LinkedList<NetworkStateListener> pendingListeners = new LinkedList<>(this.roomListeners);
        for (NetworkStateListener listener : pendingListeners) {
            callback.onRoomEvent(listener);
        }
    }

    /**
     * stopped picks the method: true calls onScreenShareStop and false calls onScreenShareStart,
     * each with the member id from the endpoint update.
     */
    private void notifyGroupListeners(String groupId, boolean stopped) {
        LinkedList<TextEventListener> pendingListeners = new LinkedList<>(this.groupListeners);
        for (TextEventListener listener : pendingListeners) {
            if (stopped) {
                listener.onScreenShareStop(groupId);
            } else {
                listener.onScreenShareStart(groupId);
            }
        }
    }

    /**
     * Passes command 1790's liveMasterUid and its source type (0 when the command carried none) to
     * onMainScreenChanged on each status listener.
     */
    private void notifyMemberAction(final String userId, final int src) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onMainScreenChanged(userId, src);
            }
        });
    }

    /**
     * Calls onAskExit on each status listener with no payload; command 2049 triggers it.
     */
    private void notifyMeetingStarted() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onAskExit();
            }
        });
    }

    /**
     * Calls onAgreeConnect on each status listener; command 1798 triggers it.
     */
    private void notifyMeetingEnded() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onAgreeConnect();
            }
        });
    }

    /**
     * Calls onInviteConnect on each status listener; command 1795 triggers it.
     */
    private void notifyAudioChanged() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onInviteConnect();
            }
        });
    }

    /**
     * Calls onAskDown on each status listener; command 1797 triggers it.
     */
    private void notifyRoomClosed() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onAskDown();
            }
        });
    }

    /**
     * Calls onAskCloseSpeaker on each status listener; command 2054 triggers it.
     */
    private void notifyLockChanged() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onAskCloseSpeaker();
            }
        });
    }

    /**
     * Calls onClosedSpeakResult on each status listener; command 2055 triggers it.
     */
    private void notifyRecordChanged() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onClosedSpeakResult();
            }
        });
    }

    /**
     * Calls onAskMute on each status listener; command 2063 triggers it.
     */
    private void notifyScreenShared() {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onAskMute();
            }
        });
    }

    /**
     * Reached from EventHandler.onGroupDisband; each room listener gets onRoomDestroy.
     */
    private void notifyGroupDisbanded() {
        forEachRoomListener(new RoomEventCallback() {
            @Override
            public void onRoomEvent(NetworkStateListener callback) {
                callback.onRoomDestroy();
            }
        });
    }

    /**
     * Reached from ConnListener.onConnected; each room listener gets onNetworkConnected.
     */
    private void notifyConnected() {
        forEachRoomListener(new RoomEventCallback() {
            @Override
            public void onRoomEvent(NetworkStateListener callback) {
                callback.onNetworkConnected();
            }
        });
    }

    /**
     * Reached from EventHandler.onRoomDisconnected; each room listener gets onRoomDisconnect.
     */
    private void notifyRoomDisconnected() {
        forEachRoomListener(new RoomEventCallback() {
            @Override
            public void onRoomEvent(NetworkStateListener callback) {
                callback.onRoomDisconnect();
            }
        });
    }

    /**
     * Delivers one parsed MsgParamsBean to each text message listener in registration order.
     */
    private void notifyTextMessage(final MsgParamsBean msgParamsBean) {
        LinkedList<TencentMsgListener> pendingListeners = new LinkedList<>(this.textMessageListeners);
        for (TencentMsgListener listener : pendingListeners) {
            listener.onMessageReceived(msgParamsBean);
        }
    }

    /**
     * The same list reference goes to every listener in turn, so a change made by one listener is
     * seen by the ones after it.
     */
    private void notifyInvitees(final List<String> msg) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onInvitePeople(msg);
            }
        });
    }

    /**
     * Carries the command's webId value to onBroadcastAskExit; command 2050 calls it only when
     * that value is non-empty.
     */
    private void notifyTitleChanged(final String msg) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onBroadcastAskExit(msg);
            }
        });
    }

    /**
     * The sender of command 1791 becomes the memberId passed to onRequestConnect.
     */
    private void notifyMemberLeft(final String memberId) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onRequestConnect(memberId);
            }
        });
    }

    /**
     * The sender of command 1799 is passed to onRejectConnect.
     */
    private void notifyMemberKicked(final String memberId) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onRejectConnect(memberId);
            }
        });
    }

    /**
     * The sender of command 2052 is passed to onRoomEntered.
     */
    private void notifyMemberApplied(final String memberId) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onRoomEntered(memberId);
            }
        });
    }

    /**
     * The sender of command 2053 is passed to onRoomExited.
     */
    private void notifyMemberApproved(final String memberId) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onRoomExited(memberId);
            }
        });
    }

    /**
     * The sender of command 2060 is passed to onDownVideo.
     */
    private void notifyMemberInvited(final String memberId) {
        forEachStatusListener(new StatusCallback() {
            @Override
            public void onStatusEvent(TencentCmdListener callback) {
                callback.onDownVideo(memberId);
            }
        });
    }

    @Override
    public RoomListeners addStatusListener(TencentCmdListener listener) {
        // A listener already present (by equals) is not added again, so registering twice still
        // gives one call per event; the method returns this so registrations can be chained.
        if (!this.statusListeners.contains(listener)) {
            this.statusListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomListeners addMemberStatusListener(TencentMemberStatusListener listener) {
        if (!this.memberStatusListeners.contains(listener)) {
            this.memberStatusListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomListeners addTextMessageListener(TencentMsgListener listener) {
        if (!this.textMessageListeners.contains(listener)) {
            this.textMessageListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomListeners addRoomListener(NetworkStateListener listener) {
        if (!this.roomListeners.contains(listener)) {
            this.roomListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomListeners removeStatusListener(TencentCmdListener listener) {
        // Removes the first matching occurrence; a listener that was never added is ignored
        // without error.
        this.statusListeners.remove(listener);
        return this;
    }

    @Override
    public RoomListeners removeMemberStatusListener(TencentMemberStatusListener listener) {
        this.memberStatusListeners.remove(listener);
        return this;
    }

    @Override
    public RoomListeners removeTextMessageListener(TencentMsgListener listener) {
        this.textMessageListeners.remove(listener);
        return this;
    }

    @Override
    public RoomListeners removeRoomListener(NetworkStateListener listener) {
        this.roomListeners.remove(listener);
        return this;
    }

    @Override
    public void notifyMemberStatusChanged(VideoRenderParams params, boolean avail) {
        Log.d(TAG, "notifyMemberStatusChanged: " + params.toString() + "|" + avail);
        // Reaches only the registered member status listeners; MemStatusListener calls this right
        // after updating onTencentMemberStatusCallback.
        LinkedList<TencentMemberStatusListener> pendingListeners = new LinkedList<>(this.memberStatusListeners);
        for (TencentMemberStatusListener listener : pendingListeners) {
            listener.onMemberStatusChanged(params, avail);
        }
    }

    @Override
    public TIMConnListener getConnListener() {
        // Each getter hands out the single adapter built in the constructor, for registration with
        // the SDK.
        return this.connListener;
    }

    @Override
    public ILiveMemStatusLisenter getMemStatusListener() {
        return this.memStatusListener;
    }

    @Override
    public ILiveMessageListener getMessageListener() {
        return this.messageListener;
    }

    @Override
    public ILiveEventHandler getEventHandler() {
        return this.eventHandler;
    }

    /**
     * Lets each room notify method supply only the call to make, while forEachRoomListener handles
     * the snapshot and the loop.
     */
    private interface RoomEventCallback {
        void onRoomEvent(NetworkStateListener callback);
    }

    private interface StatusCallback {
        void onStatusEvent(TencentCmdListener callback);
    }

    /**
     * Turns SDK endpoint updates, which carry one event id and a batch of member ids, into
     * VideoRenderParams status changes or screen share notices.
     */
    private class MemStatusListener implements ILiveMemStatusLisenter {

        MemStatusListener() {
            super();
        }

        @Override
        public boolean onEndpointsUpdateInfo(int eventid, String[] updateList) {
            Log.d(TAG, "onEndpointsUpdateInfo: " + eventid + "|" + Arrays.toString(updateList));

            boolean bFreshList = false;
            // A null or empty updateList reports nothing.
            if (updateList == null || updateList.length <= 0) {
                return bFreshList;

            } else {
                for (String memId : updateList) {
                    // 按事件类型确定成员状态类型及开关
                    int type = 3;
                    // type starts at 3 and status at true, and each case overrides only what
                    // differs, so eventid 9 yields type 3 on and eventid 10 yields type 3 off.
                    boolean status = true;
                    // Example: eventid 4 with updateList {"a", "b"} builds (a, 1) and then (b, 1),
                    // each reported with status false.
                    switch (eventid) {
                        case 3:
                            type = 1;
                            break;
                        case 4:
                            status = false;
                            type = 1;
                            break;
                        case 5:
                            notifyGroupListeners(memId, false);
                            // continue skips building VideoRenderParams, so screen share events
                            // reach only the group listeners and never the member status
                            // listeners.
                            continue;
                        case 6:
                            notifyGroupListeners(memId, true);
                            continue;
                        case 7:
                            type = 2;
                            break;
                        case 8:
                            status = false;
                            type = 2;
                            break;
                        case 9:
                            break;
                        case 10:
                            status = false;
                            break;
                        default:
                            // An eventid outside 3 to 10 returns at the first id, so no member in
                            // the list is reported.
                            return bFreshList;
                    }
                    VideoRenderParams params = new VideoRenderParams(memId, type);

                    //记录状态
                    onTencentMemberStatusCallback.onMemberStatusChanged(params, status);
                    // For each id, the constructor's callback is told before the registered member
                    // status listeners.
                    notifyMemberStatusChanged(params, status);
                }
                return bFreshList;
            }
        }
    }

    /**
     * Only a successful connection is forwarded, as onNetworkConnected to the room listeners;
     * disconnects and the Wi-Fi authentication notice are ignored here, and room disconnects
     * arrive through EventHandler instead.
     */
    private class ConnListener implements TIMConnListener {
        ConnListener() {
            super();
        }

        @Override
        public void onConnected() {
            notifyConnected();
        }

        @Override
        public void onDisconnected(int i, String s) {

        }

        @Override
        public void onWifiNeedAuth(String s) {

        }
    }

    /**
     * Receives text and command messages after LiveMessageDispatcher has sorted them and extracted
     * their fields.
     */
    private class ImMessageHandler extends LiveMessageDispatcher {
        ImMessageHandler() {
            super();
        }

        @Override
        public void onTextMessage(String fromUser, String text) {
            Logger.d(TAG, "onTextListener: " + fromUser + "|" + text);

            try {
                // The text must be the JSON form of MsgParamsBean; any parse failure is caught and
                // printed, and that message reaches no listener.
                MsgParamsBean bean = JsonUtils.getGson().fromJson(text, MsgParamsBean.class);
                notifyTextMessage(bean);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Parses param into CmdParamsBean and replaces param with the bean's room id. The command
         * is dropped unless that room id equals the current IM group id; otherwise it is
         * dispatched by cmd.
         */
        @Override
        public void onCmdMessage(String sender, int cmd, String param) {
            Logger.d(TAG, "onCmdListener: " + sender + "|" + cmd + "|" + param);
            int flag = 0;
            List<String> inviteeIds = null;
            String liveMasterUid = null;
            String title = null;
            CmdParamsBean bean = null;
            try {
                // When parsing fails, bean stays null, every extracted field keeps its default,
                // and param is compared with the group id as raw text.
                bean = JsonUtils.getGson().fromJson(param, CmdParamsBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null) {
                // From here param holds the room id rather than the JSON; for example, roomId2
                // 12345 gives "12345", which must equal getIMGroupId() for anything to be
                // dispatched.
                param = String.valueOf(bean.getRoomId2());
                // only the role command (1790) carries a source type; the others keep 0
                flag = bean.getLiveMasterSrcType() == null ? 0 : bean.getLiveMasterSrcType();
                inviteeIds = bean.getInviteeIds();
                liveMasterUid = bean.getLiveMasterUid();
                // title carries the bean's webId; only command 2050 reads it.
                title = bean.getWebId();
            }
            // 只处理当前群的信令
            String imGroupId = ILiveRoomManager.getInstance().getIMGroupId();
            // TextUtils.equals treats two nulls as equal and null against any text as different.
            if (!TextUtils.equals(imGroupId, param)) {
                return;
            }
            // 按自定义信令分发
            switch (cmd) {
                // Only command 1790 reads liveMasterUid and flag; the command is dropped when
                // liveMasterUid is null or empty.
                case 1790: {
                    String msg = liveMasterUid;
                    int src = flag;
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        notifyMemberAction(msg, src);
                    }
                    break;
                }
                case 2049: {
                    notifyMeetingStarted();
                    break;
                }
                case 1798: {
                    notifyMeetingEnded();
                    break;
                }
                case 1795: {
                    notifyAudioChanged();
                    break;
                }
                case 1797: {
                    notifyRoomClosed();
                    break;
                }
                // Commands 1799, 2052, 2053, 2060 and 1791 forward the sender id rather than
                // anything from the JSON.
                case 1799: {
                    notifyMemberKicked(sender);
                    break;
                }
                case 2054: {
                    notifyLockChanged();
                    break;
                }
                case 2055: {
                    notifyRecordChanged();
                    break;
                }
                case 2050: {
                    String msg = title;
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        notifyTitleChanged(msg);
                    }
                    break;
                }
                // Command 2051 is dropped when the bean had no invitee list or an empty one.
                case 2051: {
                    List<String> msg = inviteeIds;
                    if (msg != null && !msg.isEmpty()) {
                        notifyInvitees(msg);
                    }
                    break;
                }
                case 2052: {
                    notifyMemberApplied(sender);
                    break;
                }
                case 2053: {
                    notifyMemberApproved(sender);
                    break;
                }
                case 2060: {
                    notifyMemberInvited(sender);
                    break;
                }
                case 1791: {
                    notifyMemberLeft(sender);
                    break;
                }
                case 2063: {
                    notifyScreenShared();
                    break;
                }
                // Command numbers not listed are ignored, even after passing the group check.
                default:
                    break;
            }
        }
    }

    /**
     * Every override calls the SDK base first. Only room disconnect and group disband reach the
     * room listeners; forced offline, login and logout are only logged.
     */
    private class EventHandler extends ILiveEventHandler {
        public void onRoomDisconnected(int errCode, String errMsg, int subCode, String subMsg) {
            super.onRoomDisconnected(errCode, errMsg, subCode, subMsg);
            notifyRoomDisconnected();
        }

        public void onForceOffline(String identifier, String userSig, int errCode, String errMsg) {
            super.onForceOffline(identifier, userSig, errCode, errMsg);
            Logger.d(TAG, "onForceOffline: ");
        }

        public void onGroupDisband(int errCode, String errMsg) {
            super.onGroupDisband(errCode, errMsg);
            notifyGroupDisbanded();
        }

        public void onLoginSuccess(String id) {
            super.onLoginSuccess(id);
            Logger.d(TAG, "onLoginSuccess: ");
        }

        public void onLogoutSuccess(String id) {
            super.onLogoutSuccess(id);
            Logger.d(TAG, "onLogoutSuccess: ");
        }

        public void onLogoutFailed(String id, String testInfo, int errCode, String errMsg) {
            super.onLogoutFailed(id, testInfo, errCode, errMsg);
            Logger.d(TAG, "onLogoutFailed: ");
        }
    }
}
