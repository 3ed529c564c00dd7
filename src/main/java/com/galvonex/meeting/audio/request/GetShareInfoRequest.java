/*
 * Fetches the current state of a shared file in a channel. It posts the channel id and the
 * showImageList value stored by setParams, and maps the reply onto PPTInfoBean with Gson.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShareInfoRequest extends PureJSONRequest<PPTInfoBean> {

    private String channelId;
    /**
     * Sent as a number, not a boolean; 0 is sent if setParams never ran.
     */
    private int showImageList;

    public GetShareInfoRequest(Response.ResponseCallback<PPTInfoBean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/getFilePageAndIndex.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        obj.put("showImageList", showImageList);
        return obj.toString();
    }

    /**
     * Nothing here catches Gson errors, so malformed JSON surfaces as Gson's unchecked exception
     * rather than as ParseException.
     */
    @Override
    protected PPTInfoBean parse(String data) throws ParseException {
        return JsonUtils.getGson().fromJson(data, PPTInfoBean.class);
    }

    public void setParams(String channelId, int showImageList) {
        this.channelId = channelId;
        this.showImageList = showImageList;
    }
}
