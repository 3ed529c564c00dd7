package com.galvonex.imsdk.entity;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message as the IM server sends and receives it. The JSON keys are the field names.
 */
public class YunMessage {
    public String msgId;
    public String clientMsgId;
    public String groupId;
    /** 单聊对方的用户id */
    public String userId;
    public String publicId;
    public String fromUserId;
    public String fromClientId;
    public String nickname;
    public String sendTime;
    public String content;
    public int msgLen;
    public int msgType;
    public int status;
    /** 1: sent by me, 0: received */
    public int direction;
    public String sourceMsgId;
    public String param;
    public boolean important;
    public boolean traceless;
    /** Local file paths of a file or media message; never sent to the server. */
    public String localPath;
    public List<String> filePath;
    /** Quick expressions on the message, in the app's own model; the SDK only carries them. */
    public List quickExprs;

    public static YunMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        YunMessage msg = new YunMessage();
        msg.msgId = optString(json, "msgId");
        msg.clientMsgId = optString(json, "clientMsgId");
        msg.groupId = optString(json, "groupId");
        msg.userId = optString(json, "userId");
        msg.publicId = optString(json, "publicId");
        msg.fromUserId = optString(json, "fromUserId");
        msg.fromClientId = optString(json, "fromClientId");
        msg.nickname = optString(json, "nickname");
        msg.sendTime = optString(json, "sendTime");
        msg.content = optString(json, "content");
        msg.msgLen = json.optInt("msgLen");
        msg.msgType = json.optInt("msgType");
        msg.status = json.optInt("status");
        msg.direction = json.optInt("direction");
        msg.sourceMsgId = optString(json, "sourceMsgId");
        Object param = json.opt("param");
        msg.param = param == null || param == JSONObject.NULL ? null : param.toString();
        msg.important = json.optBoolean("important");
        msg.traceless = json.optBoolean("traceless");
        JSONArray exprs = json.optJSONArray("quickExprs");
        if (exprs != null) {
            List<MsgQuickExpr> list = new ArrayList<>();
            for (int i = 0; i < exprs.length(); i++) {
                JSONObject expr = exprs.optJSONObject(i);
                if (expr != null) {
                    list.add(new MsgQuickExpr(optString(expr, "expr"), optString(expr, "personId")));
                }
            }
            msg.quickExprs = list;
        }
        return msg;
    }

    /**
     * The body of a send: local paths stay on the device.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        json.put("clientMsgId", clientMsgId);
        json.put("groupId", groupId);
        json.put("userId", userId);
        json.put("publicId", publicId);
        json.put("content", content);
        json.put("msgLen", msgLen);
        json.put("msgType", msgType);
        json.put("param", param);
        json.put("important", important);
        json.put("traceless", traceless);
        return json;
    }

    static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    static java.util.List<String> optStrings(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
