/*
 * Sends user signalling to the live room as custom messages, either to one user or to the whole
 * group. Every public method picks an action code and a parameter string, usually the Gson JSON of
 * a CmdParamsBean. It then goes through sendC2CMessage2 or sendGroupMessage2, which wrap both in a
 * small JSON envelope. Senders that take no callback from the caller use a fresh DefaultCallback.
 */
package com.galvonex.meeting.av.helper;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.callback.MeetingCallback;
import com.galvonex.meeting.av.bean.CmdParamsBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的信令
 */
public class LiveCommands {
    private static final String TAG = "e";

    /**
     * The param is stored as a string, so actionParam holds escaped JSON text rather than a nested
     * object. Example: enter() sends {"userAction":2052,"actionParam":"<bean JSON>"}. On a
     * JSONException the stack trace is printed and the partly filled object is still returned.
     */
    private static String buildPayload(int action, String param) {
        JSONObject object = new JSONObject();
        try {
            object.put("userAction", action);
            object.put("actionParam", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static void sendC2CWithParams(int action, String param, String targetId) {
        sendC2CMessage2(action, param, targetId, new DefaultCallback());
    }

    private static void sendC2CTarget(int action, String targetId, MeetingCallback callback) {
        sendC2CMessage2(action, buildDefaultParams(), targetId, callback);
    }

    public static void sendStatusToTarget(String targetId, MeetingCallback callback) {
        sendC2CTarget(2049, targetId, callback);
    }

    private static void sendC2CMessage2(int action, String param, String targetId, MeetingCallback callback) {
        // Outside a room the message is dropped and the callback is never invoked, so callers
        // waiting on it get no reply.
        if (!ILiveRoomManager.getInstance().isEnterRoom()) {
            return;
        }
        // -1 is refused as an action code; none of the methods here pass it.
        if (action == -1) {
            return;
        }
        Logger.d(TAG, "send2C: " + action + "|" + param);
        String payload = buildPayload(action, param);
        // The payload bytes come from String.getBytes, so the platform default charset applies.
        ILiveCustomMessage message = new ILiveCustomMessage(payload.getBytes(), "");
        ILiveRoomManager.getInstance().sendC2CMessage(targetId, message, callback);
    }

    private static void sendC2CSimple(int action, String targetId) {
        sendC2CWithParams(action, buildDefaultParams(), targetId);
    }

    public static void sendC2CNotifyA(String targetId) {
        sendC2CSimple(1795, targetId);
    }

    public static void sendC2CNotifyB(String targetId) {
        sendC2CSimple(1797, targetId);
    }

    public static void sendC2CNotifyC(String targetId) {
        sendC2CSimple(2054, targetId);
    }

    /**
     * Broadcasts the live master uid and its source type as action 1790.
     */
    public static void sendLiveRole(String liveMasterUid, int liveMasterSrcType) {
        sendGroupMessage2(1790, buildLiveMasterParams(liveMasterUid, liveMasterSrcType), new DefaultCallback());
    }

    /**
     * The int is boxed into the bean's Integer field, so it is always present in the JSON.
     */
    private static String buildLiveMasterParams(String liveMasterUid, int liveMasterSrcType) {
        CmdParamsBean bean = new CmdParamsBean();
        bean.setLiveMasterUid(liveMasterUid);
        bean.setLiveMasterSrcType(liveMasterSrcType);
        return JsonUtils.getGson().toJson(bean);
    }

    public static void sendGroupVideoUsers(List<CmdParamsBean.VideoUser> videoUsers) {
        sendGroupSimple(2061, buildVideoUsersParams(videoUsers));
    }

    /**
     * Sends the same video user list as sendGroupVideoUsers, but to one user and under a different
     * action code.
     */
    public static void sendVideoUsers(List<CmdParamsBean.VideoUser> videoUsers, String targetId) {
        sendC2CWithParams(2062, buildVideoUsersParams(videoUsers), targetId);
    }

    private static String buildVideoUsersParams(List<CmdParamsBean.VideoUser> users) {
        CmdParamsBean bean = new CmdParamsBean();
        bean.setVideoUsers(users);
        return JsonUtils.getGson().toJson(bean);
    }

    public static void sendGroupWebId(String webId) {
        sendGroupSimple(2050, buildWebIdParams(webId));
    }

    /**
     * An empty bean still carries the room id captured in its field initializer, so these default
     * params identify the current room.
     */
    private static String buildDefaultParams() {
        return JsonUtils.getGson().toJson(new CmdParamsBean());
    }

    private static String buildWebIdParams(String webId) {
        CmdParamsBean bean = new CmdParamsBean();
        bean.setWebId(webId);
        return JsonUtils.getGson().toJson(bean);
    }

    private static void sendGroupMessage2(int action, String param, MeetingCallback callback) {
        if (!ILiveRoomManager.getInstance().isEnterRoom()) {
            return;
        }
        if (action == -1) {
            return;
        }
        // Logs both the raw param and the full envelope before sending.
        Logger.d(TAG, "send2G: " + action + "|" + param);
        String payload = buildPayload(action, param);
        Logger.d(TAG, "send2G: " + payload);
        ILiveCustomMessage message = new ILiveCustomMessage(payload.getBytes(), "");
        ILiveRoomManager.getInstance().sendGroupMessage(message, callback);
    }

    private static void sendGroupSimple(int action, String param) {
        sendGroupMessage2(action, param, new DefaultCallback());
    }

    public static void sendGroupStatus(MeetingCallback callback) {
        sendGroupMessage2(2053, buildDefaultParams(), callback);
    }

    private static void sendGroupWithDefaults(int action) {
        sendGroupSimple(action, buildDefaultParams());
    }


    public static void enter() {
        sendGroupWithDefaults(2052);
    }

    /**
     * The host id is read from the room manager at send time, so these requests go to whoever is
     * host at that moment.
     */
    private static void sendToHost(int action) {
        sendC2CSimple(action, ILiveRoomManager.getInstance().getHostId());
    }

    public static void rejectInvite() {
        sendToHost(1799);
    }

    public static void agreeInvite() {
        sendToHost(1798);
    }

    public static void requestMic() {
        sendToHost(1791);
    }

    public static void sendHostRequestA() {
        sendToHost(2059);
    }

    public static void sendHostRequestB() {
        sendToHost(2060);
    }

    public static void sendHostRequestC() {
        sendToHost(2055);
    }
}
