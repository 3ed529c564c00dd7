package com.galvonex.request;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group chat of the given persons ("im/group/create"): its name, classification, custom
 * avatar, whether only managers may @ everyone, whether new members see the history, and the
 * group class (sales groups). The answer is the new group's JSON.
 */
public class CreateGroupRequestV3 extends PureJSONRequest<JSONObject> {

    private final String groupName;
    private final List<String> personIds;
    private final String groupClassifyId;
    private final String customHeaderId;
    private final boolean onlyManagerAtAll;
    private final boolean allowNewMemberViewHistory;
    private final String groupClass;

    public CreateGroupRequestV3(String groupName, List<String> personIds, String groupClassifyId, String customHeaderId,
                                boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, String groupClass,
                                Response.ResponseCallback<JSONObject> callback) {
        super(POST, "im/group/create", callback);
        this.groupName = groupName;
        this.personIds = personIds == null ? new ArrayList<>() : personIds;
        this.groupClassifyId = groupClassifyId;
        this.customHeaderId = customHeaderId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.groupClass = groupClass;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupName", groupName);
        json.put("userIds", new JSONArray(personIds));
        json.putOpt("groupClassifyId", groupClassifyId);
        json.putOpt("customHeaderId", customHeaderId);
        json.put("onlyManagerAtAll", onlyManagerAtAll);
        json.put("allowNewMemberViewHistory", allowNewMemberViewHistory);
        json.putOpt("groupClass", groupClass);
        return json.toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * The group that the answer describes, kept in the local store; null for an answer without a
     * group id.
     */
    public static Group parseAndCacheResponse(JSONObject node) {
        if (node == null || node.optString("groupId").isEmpty()) {
            return null;
        }
        Group group = new Group();
        group.groupId = node.optString("groupId");
        group.groupName = node.optString("groupName");
        int type = node.optInt("groupType");
        group.groupType = type != 0 ? type : Group.TYPE_GROUP;
        group.paticipantIds = new ArrayList<>();
        JSONArray ids = node.optJSONArray("participantIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            group.paticipantIds.add(ids.optString(i));
        }
        GroupCacheItem.insertOrUpdate(group);
        return group;
    }
}
