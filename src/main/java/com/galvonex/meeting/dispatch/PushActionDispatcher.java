/*
 * Hands meeting push events to listeners from MeetingCallbackRegistry, stopping at the first
 * listener that claims the type or push mode. Live messages go to the meeting lifecycle helper.
 * Each method returns whether something handled the input, so callers can fall back to other
 * handling otherwise.
 */
package com.galvonex.meeting.dispatch;

import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.push.MeetingListener;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;

import org.json.JSONObject;

/**
 * 会议相关的推送分发器
 */
public class PushActionDispatcher {
    private static final String TAG = "b";

    /**
     * 处理会议事件
     *
     * @param type 事件类型
     * @param data 事件数据
     * @param time create time
     * @return 是否有监听处理
     */
    public static boolean dispatchEvent(String type, JSONObject data, long time) {
        for (MeetingListener item : MeetingCallbackRegistry.getInstance().getMeetingListeners()) {
            // Matches on the given type string, whereas the two methods below match on
            // pushMessage.mode.
            if (item.isCallAction(type)) {
                item.onPushMessage(data, time);
                return true;
            }
        }
        return false;
    }

    /**
     * 处理会议推送
     */
    public static boolean dispatchPushMessage(PushMessage pushMessage) {
        for (MeetingListener item : MeetingCallbackRegistry.getInstance().getMeetingListeners()) {
            if (item.isCallAction(pushMessage.mode)) {
                Logger.debug(TAG, "actionPush: " + pushMessage.toString());
                // Only the room id and the ring-mute flag are passed to the listener.
                item.onPushAction(pushMessage.yzjRoomId, pushMessage.muteRing);
                return true;
            }
        }
        return false;
    }

    /**
     * 处理会议推送，不触发消息
     */
    public static boolean logPushMessage(PushMessage pushMessage) {
        for (MeetingListener item : MeetingCallbackRegistry.getInstance().getMeetingListeners()) {
            // Uses the same match as dispatchPushMessage, but the listener is not called; the push
            // is only logged.
            if (item.isCallAction(pushMessage.mode)) {
                Logger.debug(TAG, "actionPush: " + pushMessage.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * 处理直播动作推送
     */
    public static boolean handleLiveMessage(String type, String content) {
        // Only the exact type LiveMsg is consumed; its content is passed straight to parsePush.
        if (TextUtils.equals(type, "LiveMsg")) {
            MeetingLifeCycleHelper.getInstance().parsePush(content);
            return true;
        }
        return false;
    }

}
