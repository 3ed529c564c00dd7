/*
 * Starts sharing a file in a channel. It posts the channel id and file id from setParams with the
 * open token in the header, and maps the reply onto PPTInfoBean with Gson.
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

public class StartShareRequest extends PureJSONRequest<PPTInfoBean> {

    private String channelId;
    private String shareFileId;

    public StartShareRequest(Response.ResponseCallback<PPTInfoBean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/start.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        obj.put("shareFileId", shareFileId);
        return obj.toString();
    }

    /**
     * Of the PureJSONRequest classes shown, only this one and AudioListRequest turn this on.
     */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected PPTInfoBean parse(String data) throws ParseException {
        return JsonUtils.getGson().fromJson(data, PPTInfoBean.class);
    }

    /**
     * Call this before the request is sent, as AudioRequestApi.startShare does, since getPureJSON
     * reads these fields to build the body.
     */
    public void setParams(String channelId, String shareFileId) {
        this.channelId = channelId;
        this.shareFileId = shareFileId;
    }
}
