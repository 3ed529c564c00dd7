package com.galvonex.meeting.common.push;

import org.json.JSONObject;

/**
 * Implemented by AbstractMeetingHandler except isCallEvent and isCallAction, which stay with its
 * subclasses.
 */
public interface MeetingListener {
    /**
     * 监听推送消息
     *
     * @param object 消息内容
     * @param defaultTs 默认的时间戳
     */
    void onPushMessage(JSONObject object, long defaultTs);
    /**
     * 监听推送的 action 消息
     *
     * @param action 消息内容
     * @param muteRing 是否静音响铃
     */
    void onPushAction(String action, boolean muteRing);

    boolean isCallEvent(int event);

    boolean isCallAction(String action);
}
