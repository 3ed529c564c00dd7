package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/** Today's sign records of the user and the check points of its sign group; the whole reply comes back. */
public class DAttendSignListRequest extends DAttendJsonRequest {

    public DAttendSignListRequest(Response.ResponseCallback<JSONObject> callback) {
        super("/attendance-mobile/sign/list", new JSONObject(), callback);
    }
}
