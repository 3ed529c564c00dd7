package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.userinfo.ShareLinkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The WeChat share link of an external person's card ("openaccess/extfriend/shareLink"). */
public class GetShareWeixinLinkRequest extends Request<ShareLinkInfo> {

    private final Map<String, String> params = new HashMap<>();

    public GetShareWeixinLinkRequest(Response.ResponseCallback<ShareLinkInfo> callback) {
        super(POST, "openaccess/extfriend/shareLink", callback);
    }

    public void setExtId(String extId) {
        params.put("extId", extId);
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
    protected ShareLinkInfo parse(String data) throws ParseException {
        try {
            return new ShareLinkInfo(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
