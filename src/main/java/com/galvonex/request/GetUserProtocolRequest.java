package com.galvonex.request;

import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** The user agreement in force and whether the user has agreed to it ("openaccess/user/protocol"). */
public class GetUserProtocolRequest extends Request<GetUserProtocolRequest.Result> {

    public GetUserProtocolRequest() {
        super(GET, "openaccess/user/protocol", null);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Result parse(String data) throws ParseException {
        try {
            Result result = new Result();
            result.protocolInfo = new Gson().fromJson(data, UserProtocolInfo.class);
            if (result.protocolInfo == null) {
                result.protocolInfo = new UserProtocolInfo();
            }
            return result;
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class Result {
        public UserProtocolInfo protocolInfo;
    }
}
