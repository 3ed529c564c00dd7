package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/** Turns on the assistant's one-to-one chat for the user ("im/assistant/enable"); the answer's data as text. */
public class EnableXiaoYunZhuLiRequest extends Request<String> {

    public EnableXiaoYunZhuLiRequest(Response.ResponseCallback<String> callback) {
        super(POST, "im/assistant/enable", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
