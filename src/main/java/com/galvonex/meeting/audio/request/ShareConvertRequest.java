/*
 * Starts converting a shared file in a channel. setParams stores the channel id, the file id and
 * an optional file type, getPureJSON writes them as the body, and parse reduces the reply to its
 * success flag.
 */
package com.galvonex.meeting.audio.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareConvertRequest extends PureJSONRequest<Boolean> {

    private String channelId;
    private String shareFileId;
    private String fileType;

    public ShareConvertRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/convert.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        obj.put("shareFileId", shareFileId);
        // fileType is added only when non-empty, so null and "" both send a body with only the two
        // ids.
        if (!TextUtils.isEmpty(fileType)) {
            obj.put("fileType", fileType);
        }
        return obj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * A missing success field reads as false. A reply that is not a JSON object becomes a
     * ParseException.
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

    public void setParams(String channelId, String shareFileId, String fileType) {
        this.channelId = channelId;
        this.shareFileId = shareFileId;
        this.fileType = fileType;
    }
}
