package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/** The kinds of authorisation that light apps ask of a person ("openaccess/lightapp/authTypes"). */
public class AppAuthTypeListRequest extends Request<List<AppAuthTypeListRequest.AuthType>> {

    public AppAuthTypeListRequest(Response.ResponseCallback<List<AuthType>> callback) {
        super(GET, "openaccess/lightapp/authTypes", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<AuthType> parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, new TypeToken<List<AuthType>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class AuthType implements Serializable {
        private int type;
        private String name;
        private String desc;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
