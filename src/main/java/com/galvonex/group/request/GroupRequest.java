package com.galvonex.group.request;

import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The group's manager list on the server: adds people to it ("im/group/manager/add") or takes one
 * off it ("im/group/manager/remove"). The answer's text goes to the callback.
 */
public final class GroupRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<>();

    private GroupRequest(String path, String groupId, String personIds, Response.ResponseCallback<String> callback) {
        super(POST, path, callback);
        params.put("groupId", groupId);
        params.put("personIds", personIds);
    }

    /** Takes one manager off the group's manager list. */
    public static void removeMember(String groupId, String managerId, CommonRequestCallback callback) {
        NetworkClient.getInstance().send(new GroupRequest("im/group/manager/remove", groupId, managerId, callback));
    }

    /** Adds the people to the group's manager list. */
    public static void addMembers(String groupId, Collection<String> personIds, CommonRequestCallback callback) {
        NetworkClient.getInstance().send(new GroupRequest("im/group/manager/add", groupId, android.text.TextUtils.join(",", personIds), callback));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
