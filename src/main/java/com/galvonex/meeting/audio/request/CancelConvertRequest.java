/*
 * Asks the server to stop converting a shared file in a channel. setParams stores the channel and
 * file ids, getPureJSON writes them as the JSON body, and parse reduces the reply to its success
 * flag.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelConvertRequest extends PureJSONRequest<Boolean> {

    private String channelId;
    private String shareFileId;

    public CancelConvertRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/cancelConvert.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        obj.put("shareFileId", shareFileId);
        return obj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * A reply with no success field yields false. A reply that is not a JSON object becomes a
     * ParseException for the network layer.
     */
    @Override
    protected Boolean parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            return json.optBoolean("success", false);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setParams(String channelId, String shareFileId) {
        this.channelId = channelId;
        this.shareFileId = shareFileId;
    }
}
