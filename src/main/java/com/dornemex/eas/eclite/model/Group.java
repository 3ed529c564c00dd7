package com.dornemex.eas.eclite.model;

import android.text.TextUtils;


import com.galvonex.im.forward.ForwardTarget;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation (single chat, group chat, public account ...) as the message list and the chat
 * screens hold it. status carries bit flags (push 2, collected 8, top 16); params is the
 * server's JSON of group settings.
 */
public class Group implements Serializable, ForwardTarget {

	private static final long serialVersionUID = 1L;

	public static final int MAX_MANAGER_COUNT = 10;

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_PUBLIC = 3;
	public static final int TYPE_PUBLIC_PERSON = 4;
	public static final int TYPE_ROBOT_PUBLIC = 8;

	public static final int STATUS_PUSH = 2;
	public static final int STATUS_COLLECTED = 8;
	public static final int STATUS_TOP = 16;

	/** Local entries that fold several conversations (public accounts, do-not-disturb ...). */
	private static final String INVENT_GROUP_PREFIX = "Android_";
	private static final String EXT_SUFFIX = "_ext";
	/** A default avatar that the server draws from the members. */
	private static final String DEFAULT_AVATAR_MARK = "/groupavatar/default";

	public String groupId;
	public String groupName;
	public int groupType;
	public String headerUrl;
	public String photoUrl;
	/** A group the app has just made is in use (bit 1) until the server tells its status. */
	public int status = 1;
	public int unreadCount;
	public String updateFlag;
	public int manager;
	public String managerIds;
	public String menuStr;
	public String params;
	public String groupClass;
	public String classifyId;
	public String tag;
	public String channelId;
	public int fold;
	public boolean isFake;

	public String lastMsgId;
	public String lastMsgSendTime;
	public String lastMsgContent;
	public String lastMsgUserName;
	public String lastMsgFromUserId;
	public String lastReadMsgId;
	public RecMessageItem lastMsg;

	public String appUpdateTime;
	public String extendUpdateTime;
	public String robotUpdateTime;
	public String syncedRobotUpdateTime;
	public long msgChgUpdateTime;

	public int mCallStatus;
	public long mCallStartTime;
	public String mCallOrganizer;
	public String notifyDesc;
	public int notifyType;

	public String bigInputDraft;
	public String smallDraftDescriptor;
	public String bigDraftDescriptor;
	/** The input panel the user last had open in this chat. */
	public int inputType;

	public List<PersonDetail> paticipant = new ArrayList<PersonDetail>();
	public List<String> paticipantIds = new ArrayList<String>();

	public boolean isEnablePush() {
		return (status & STATUS_PUSH) == STATUS_PUSH;
	}

	public boolean isCollected() {
		return (status & STATUS_COLLECTED) == STATUS_COLLECTED;
	}

	public boolean isTop() {
		return (status & STATUS_TOP) == STATUS_TOP;
	}

	/** Flips the top flag. */
	public void setTop() {
		status ^= STATUS_TOP;
	}

	/**
	 * A chat the app itself keeps first, whose long-press offers no menu: none here. A chat the
	 * user set on top is not one (its menu offers to cancel the top).
	 */
	public boolean isStickFirst() {
		return false;
	}

	public boolean isExtGroup() {
		return groupId != null && groupId.endsWith(EXT_SUFFIX);
	}

	public boolean isInventGroup() {
		return groupId != null && groupId.startsWith(INVENT_GROUP_PREFIX);
	}

	public boolean isRelationGroup() {
		return "relation".equals(groupClass);
	}

	public static boolean isPublicAccount(int groupType) {
		return groupType == TYPE_PUBLIC || groupType == TYPE_PUBLIC_PERSON;
	}

	public boolean isPublicAccount() {
		return isPublicAccount(groupType);
	}

	public boolean isRobotPublicGroup() {
		return groupType == TYPE_ROBOT_PUBLIC;
	}

	/** A plain single or group chat. */
	public boolean isChatNormal() {
		return groupType == TYPE_SINGLE || groupType == TYPE_GROUP;
	}

	/** A group class the server names itself (not a department, company or space group). */
	public boolean isCustomGroup() {
		return !TextUtils.isEmpty(groupClass) && !"dept".equals(groupClass) && !"entire".equals(groupClass)
				&& !"space".equals(groupClass) && !"relation".equals(groupClass);
	}

	public List<String> getManagerIdList() {
		List<String> ids = new ArrayList<String>();
		if (TextUtils.isEmpty(managerIds)) {
			return ids;
		}
		try {
			JSONArray array = new JSONArray(managerIds);
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.optString(i));
			}
		} catch (Exception e) {
			for (String id : managerIds.split(",")) {
				if (!TextUtils.isEmpty(id.trim())) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	public boolean isManager(String personId) {
		return !TextUtils.isEmpty(personId) && getManagerIdList().contains(personId);
	}

	public boolean isGroupManagerIsMe() {
		return manager == 1;
	}

	private JSONObject paramsJson() {
		if (TextUtils.isEmpty(params)) {
			return new JSONObject();
		}
		try {
			return new JSONObject(params);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** The group is in use (status bit 1); a dissolved or left group is not. */
	public boolean isEnable() {
		return (status & 1) == 1;
	}

	/** The chat's input bar is hidden: the group is no longer in use. */
	public boolean isUnableChatBottom() {
		return !isEnable();
	}

	/** A group of a linked space. */
	public boolean isLinkSpaceGroup() {
		return "space".equals(groupClass);
	}

	/** Watermarked chat: the group's safe mode is on. */
	public boolean isSafeMode() {
		return paramsJson().optInt("safeMode", 0) == 1;
	}

	public boolean isHasAnnouncement() {
		return paramsJson().optInt("hasAnnouncement", 0) == 1;
	}

	/** Someone mentioned the user in a message not yet read. */
	public boolean isHasMention() {
		return paramsJson().optInt("hasMention", 0) == 1;
	}

	/** The message a quick reaction was put on, as "msgId,sendTime" of the params. */
	public String[] getParamFields() {
		return paramsJson().optString("quickExprReply", "").split(",");
	}

	public boolean hasQuickExprReply() {
		return getParamFields().length >= 2;
	}

	/** Only managers may speak. */
	public boolean isGroupBanned() {
		return paramsJson().optInt("banned", 0) == 1;
	}

	/** Adding members (and the group's QR code) is left to managers. */
	public boolean isOnlyManagerCanAddMember() {
		return paramsJson().optInt("onlyManagerCanAddMember", 0) == 1;
	}

	/** Members who join later may read the messages from before they joined (set at creation). */
	public boolean isNewMemberCanViewHistory() {
		return paramsJson().optBoolean("allowNewMemberViewHistory", false);
	}

	/** The all-staff group of the network ("entire"): no member can leave it. */
	public boolean isNetworkGroup() {
		return "entire".equals(groupClass);
	}

	/** A group of a business relation with an outside company. */
	public boolean isBusinessGroup() {
		return "business".equals(groupClass);
	}

	public boolean isOnlyManagerCanAtAll() {
		return paramsJson().optInt("onlyManagerCanAtAll", 0) == 1;
	}

	/** Whether members may add outside people; managers always may. */
	public boolean isCanAddExt() {
		return isGroupManagerIsMe() || paramsJson().optInt("onlyManagerCanAddMember", 0) != 1;
	}

	/** Whether the name (and avatar) may be changed: by managers, or by all where allowed. */
	public boolean isCanEditGroupName() {
		return groupType == TYPE_GROUP
				&& (isGroupManagerIsMe() || paramsJson().optInt("onlyManagerCanEditName", 0) != 1);
	}

	/** An avatar the user chose, as opposed to the server's drawn default. */
	public static boolean isCustomAvatar(String headerUrl) {
		return !TextUtils.isEmpty(headerUrl) && !headerUrl.contains(DEFAULT_AVATAR_MARK);
	}

	/**
	 * The avatar URL to show: group avatars get the tag as a version so a changed avatar is not
	 * served from cache.
	 */
	public static String getAdjustedAvatarUrl(String headerUrl, int groupType, String tag) {
		if (TextUtils.isEmpty(headerUrl) || groupType != TYPE_GROUP || TextUtils.isEmpty(tag)) {
			return headerUrl;
		}
		return headerUrl + (headerUrl.contains("?") ? "&" : "?") + "tag=" + tag;
	}

	/** Every field, for the debug "source" view. */
	public String toString2() {
		return "Group{groupId=" + groupId + ", groupName=" + groupName + ", groupType=" + groupType
				+ ", headerUrl=" + headerUrl + ", status=" + status + ", unreadCount=" + unreadCount
				+ ", updateFlag=" + updateFlag + ", manager=" + manager + ", managerIds=" + managerIds
				+ ", groupClass=" + groupClass + ", classifyId=" + classifyId + ", params=" + params
				+ ", menuStr=" + menuStr + ", lastMsgId=" + lastMsgId + ", lastMsgSendTime=" + lastMsgSendTime
				+ ", paticipantIds=" + paticipantIds + "}";
	}

	@Override
	public String getPhotoUrl() {
		return headerUrl;
	}

	@Override
	public String getTargetId() {
		return groupId;
	}

	@Override
	public boolean isFake() {
		return isFake;
	}

	@Override
	public String toString() {
		return groupName == null ? "" : groupName;
	}
}
