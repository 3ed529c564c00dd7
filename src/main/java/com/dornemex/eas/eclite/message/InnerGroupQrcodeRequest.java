package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.userinfo.GroupQrcodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The QR code of a group for its company's colleagues ("ecLite/convers/innerGroupQrcode.action"). */
public class InnerGroupQrcodeRequest extends Request<GroupQrcodeInfo> {

    private final Map<String, String> params = new HashMap<>();

    public InnerGroupQrcodeRequest(Response.ResponseCallback<GroupQrcodeInfo> callback) {
        super(POST, "ecLite/convers/innerGroupQrcode.action", callback);
    }

    public void setGroupId(String groupId) {
        params.put("groupId", groupId);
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
    protected GroupQrcodeInfo parse(String data) throws ParseException {
        try {
            return new GroupQrcodeInfo(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
