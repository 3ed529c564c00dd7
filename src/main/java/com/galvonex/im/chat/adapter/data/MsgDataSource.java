package com.galvonex.im.chat.adapter.data;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.ExtGroupInfo;
import com.galvonex.utils.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息适配器的数据源
 */
public class MsgDataSource {
    public String groupId;
    public String publicId;
    public String userId;
    public PersonDetail personDetail;
    public int groupType;
    public String displayName;
    public String headerUrl;
    public int status;
    public Group group = null;
    public boolean dataLoaded = false;
    public String draftText = null;
    public String lastTime;
    public int unreadTotal;
    public Map<String, Integer> unreadCounts = new HashMap<>();
    private HashMap<String, ExtGroupInfo> personMap = null;
    public List<RecMessageItem> recentMsgs = new ArrayList<>();
    public List<RecMessageItem> pendingMsgs = new ArrayList<>();
    public List<RecMessageItem> historyMsgs = new ArrayList<>();
    public int pendingCount;
    public int msgCount;
    public boolean selected;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    public MsgDataSource() {
    }

    /**
     * groupId is always taken from the argument, never from group. With a null group, groupType
     * and status stay 0 and headerUrl stays null.
     */
    public MsgDataSource(String groupId, Group group, String publicId,
                         String userId, PersonDetail personDetail) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.userId = userId;
        this.personDetail = personDetail;
        if (group == null) {
            return;
        }
        this.groupType = group.groupType;
        this.headerUrl = group.headerUrl;
        this.status = group.status;
        this.group = group;
    }

    /**
     * Only the first non-null group sticks; later calls are ignored. When it binds, groupId is
     * replaced by the group's own id.
     */
    public void bindGroup(Group group) {
        if (group == null) return;
        if (this.group != null) return;
        this.group = group;
        this.groupId = group.groupId;
    }

    public boolean hasPermission() {
        // With no group bound, a null participant list is passed on.
        return ChatUtils.hasPermission(status, groupId, group != null ? group.paticipantIds : null);
    }

    public void loadUnreadCounts() {
        // Cleared first so counts from an earlier load do not survive when the new query lacks
        // those keys.
        unreadCounts.clear();
        unreadCounts.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId));
    }

    public HashMap<String, ExtGroupInfo> getPersonMap() {
        return personMap;
    }

    public void setPersonMap(HashMap<String, ExtGroupInfo> personMap) {
        this.personMap = personMap;
    }

    /**
     * False for an empty id or when no map is set; true only when a map exists but yields null for
     * the id.
     */
    public boolean isPersonMissing(String personId) {
        return !TextUtils.isEmpty(personId) && personMap != null && personMap.get(personId) == null;
    }

    public ExtGroupInfo getPerson(String personId) {
        if (!TextUtils.isEmpty(personId) && personMap != null) {
            return personMap.get(personId);
        }
        return null;
    }

    /**
     * Keeps the greatest value by plain string order and never moves backwards. This matches time
     * order only for fixed-width strings: "99" beats "100". Returns whether lastTime changed.
     */
    public boolean updateLastTime(String time) {
        if (TextUtils.isEmpty(time)) return false;
        if (TextUtils.isEmpty(lastTime) || time.compareTo(lastTime) > 0) {
            lastTime = time;
            return true;
        }
        return false;
    }
}
