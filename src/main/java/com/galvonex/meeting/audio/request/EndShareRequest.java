/*
 * Ends file sharing in a channel by posting the channel id stored by setParams. parse returns
 * null, so the reply body is ignored and the callback gets a null result.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EndShareRequest extends PureJSONRequest<Void> {

    private String channelId;

    public EndShareRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/end.json"), callback);
    }

    /**
     * If setParams was never called, channelId is null and JSONObject.put leaves the key out of
     * the body.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        return obj.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    public void setParams(String channelId) {
        this.channelId = channelId;
    }
}
