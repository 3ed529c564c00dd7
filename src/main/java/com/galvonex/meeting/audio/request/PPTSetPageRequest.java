/*
 * Tells the server which page of a shared file is now shown. It posts the channel id, the page
 * index and a time stamp, and does not read the reply.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PPTSetPageRequest extends PureJSONRequest<Void> {

    private String channelId;
    private int currentPageIndex;

    public PPTSetPageRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/setCurrentPageIndex.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        obj.put("currentPageIndex", currentPageIndex);
        // The time stamp is in milliseconds since the epoch and is taken when getPureJSON builds
        // the body, not when setParams ran.
        obj.put("updateTime", System.currentTimeMillis());
        return obj.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    public void setParams(String channelId, int currentPageIndex) {
        this.channelId = channelId;
        this.currentPageIndex = currentPageIndex;
    }
}
