package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Records that the user agreed to the agreement with the given id ("openaccess/user/protocol/agree"). */
public class SetUserProtocolRequest extends Request<Void> {

    private String protocolId;

    public SetUserProtocolRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/user/protocol/agree", callback);
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (protocolId != null) {
            params.put("protocolId", protocolId);
        }
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
