package com.galvonex.request;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * How many robots a group has, enabled or not: the group's list of the batch call
 * ("im/robot/batch"), counted.
 */
public class CountAllGroupRobotRequest extends ObjectJsonRequest<Integer> {

    private final String groupId;

    public CountAllGroupRobotRequest(String groupId, Response.ResponseCallback<Integer> callback) {
        super("im/robot/batch", callback, Collections.singletonMap("groupIds", Collections.singletonList(groupId)),
                Integer.class);
        this.groupId = groupId;
    }

    @Override
    protected Integer parse(String data) throws ParseException {
        if (data == null) {
            return 0;
        }
        try {
            JSONArray robots = new JSONObject(data).optJSONArray(groupId);
            return robots == null ? 0 : robots.length();
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
