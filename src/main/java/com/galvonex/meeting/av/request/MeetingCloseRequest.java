/*
 * Posts an empty JSON object to the closeRoom endpoint and reports the outcome only through the
 * callback. Instances come only from create, which builds the endpoint URL, and send queues them
 * on the shared network client.
 */
package com.galvonex.meeting.av.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;

/**
 * Describe: 关闭会议请求
 */
class MeetingCloseRequest extends PureJSONRequest<String> {

    private MeetingCloseRequest(String url, Response.ResponseCallback<String> callback) {
        super(url, callback);
    }

    public static MeetingCloseRequest create(MeetingResponseCallback<String> callback) {
        return new MeetingCloseRequest(UrlUtils.toEndpointUrl("openapi/client/v1/livestream/api/user/closeRoom"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body carries no fields, so nothing in it names a room.
        return "{}";
    }

    /** The server finds the room from the session, as the other live room requests send it. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected String parse(String jsonString) throws ParseException {
        //不需要解析,只需要通知出去
        return "";
    }

    public void send() {
        NetworkClient.getInstance().enqueue(this);
    }

}
