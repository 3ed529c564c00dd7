package com.galvonex.imsdk.entity;

import org.json.JSONObject;

import java.util.List;

/**
 * One group (conversation) of a group list page, as the IM server sends it. The JSON keys are
 * the field names; lastMessage is the group's newest message.
 */
public class GroupListData {
    public String groupId;
    public String groupName;
    public int groupType;
    public String headerUrl;
    public int status;
    public int unreadCount;
    public String updateFlag;
    public String lastMsgId;
    public String lastMsgSendTime;
    public String lastMsgFromUserId;
    public String lastReadMsgId;
    public YunMessage lastMessage;
    public String managerIds;
    public List<String> paticipantIds;
    public int manager;
    public int fold;
    public String appUpdateTime;
    public String extendUpdateTime;
    public int mCallStatus;
    public long mCallStartTime;
    public String mCallOrganizer;
    public String channelId;
    public String notifyDesc;
    public int notifyType;
    public String groupClass;
    public String menuStr;
    public String params;
    public String robotUpdateTime;
    public String syncedRobotUpdateTime;
    public String bigInputDraft;
    public String smallDraftDescriptor;
    public String bigDraftDescriptor;
    /** 消息变更的更新时间 */
    public long msgChgUpdateTime;

    public static GroupListData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        GroupListData group = new GroupListData();
        group.groupId = YunMessage.optString(json, "groupId");
        group.groupName = YunMessage.optString(json, "groupName");
        group.groupType = json.optInt("groupType");
        group.headerUrl = YunMessage.optString(json, "headerUrl");
        group.status = json.optInt("status");
        group.unreadCount = json.optInt("unreadCount");
        group.updateFlag = YunMessage.optString(json, "updateFlag");
        group.lastMsgId = YunMessage.optString(json, "lastMsgId");
        group.lastMsgSendTime = YunMessage.optString(json, "lastMsgSendTime");
        group.lastMsgFromUserId = YunMessage.optString(json, "lastMsgFromUserId");
        group.lastReadMsgId = YunMessage.optString(json, "lastReadMsgId");
        group.lastMessage = YunMessage.fromJson(json.optJSONObject("lastMessage"));
        group.managerIds = YunMessage.optString(json, "managerIds");
        group.paticipantIds = YunMessage.optStrings(json, "paticipantIds");
        group.manager = json.optInt("manager");
        group.fold = json.optInt("fold");
        group.appUpdateTime = YunMessage.optString(json, "appUpdateTime");
        group.extendUpdateTime = YunMessage.optString(json, "extendUpdateTime");
        group.mCallStatus = json.optInt("mCallStatus");
        group.mCallStartTime = json.optLong("mCallStartTime");
        group.mCallOrganizer = YunMessage.optString(json, "mCallOrganizer");
        group.channelId = YunMessage.optString(json, "channelId");
        group.notifyDesc = YunMessage.optString(json, "notifyDesc");
        group.notifyType = json.optInt("notifyType");
        group.groupClass = YunMessage.optString(json, "groupClass");
        group.menuStr = YunMessage.optString(json, "menuStr");
        group.params = YunMessage.optString(json, "params");
        group.robotUpdateTime = YunMessage.optString(json, "robotUpdateTime");
        group.syncedRobotUpdateTime = YunMessage.optString(json, "syncedRobotUpdateTime");
        group.bigInputDraft = YunMessage.optString(json, "bigInputDraft");
        group.smallDraftDescriptor = YunMessage.optString(json, "smallDraftDescriptor");
        group.bigDraftDescriptor = YunMessage.optString(json, "bigDraftDescriptor");
        group.msgChgUpdateTime = json.optLong("msgChgUpdateTime");
        return group;
    }
}
