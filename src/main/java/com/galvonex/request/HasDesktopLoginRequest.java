package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The desktop clients signed in with the user's account ("ecLite/user/desktopLogins"); empty when none. */
public class HasDesktopLoginRequest extends Request<List<HasDesktopLoginRequest.ResultModel>> {

    public HasDesktopLoginRequest(Response.ResponseCallback<List<ResultModel>> callback) {
        super(POST, "ecLite/user/desktopLogins", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<ResultModel> parse(String data) throws ParseException {
        try {
            List<ResultModel> list = data == null ? null
                    : new Gson().<List<ResultModel>>fromJson(data, new TypeToken<List<ResultModel>>() {
                    }.getType());
            return list == null ? new ArrayList<ResultModel>() : list;
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    /** One signed-in desktop client: its id (to sign it out) and what it is. */
    public static class ResultModel implements IProguardKeeper {
        public String id;
        public String deviceName;
        public long loginTime;
    }
}
