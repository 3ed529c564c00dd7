package com.dornemex.eas.eclite.message.openserver.app;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

/**
 * Counts an opening of an app from the workbench (the body: {"id", "appType"}, as the caller
 * sets it); the answer's body is not read.
 */
public class AddPubTrackReq extends PureJSONRequest<String> {

    private String pureJSON = "{}";

    public AddPubTrackReq(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("/openapi/client/v1/app/track/add"), callback);
    }

    public void setPureJSON(String pureJSON) {
        this.pureJSON = pureJSON;
    }

    @Override
    public String getPureJSON() {
        return pureJSON;
    }

    @Override
    protected String parse(String result) throws ParseException {
        return "";
    }
}
