package com.galvonex.request;

import com.melvenix.android.domain.FileDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * The details of a file sent in a chat ("docrest/file/detail", or "docrest/file/ext/detail" for a
 * file of an outside person): found by network, owner, chat, message and file id; type 0 is the
 * plain detail.
 */
public class FileDetailRequest extends Request<FileDetail> {

    private final Map<String, String> params = new HashMap<>();

    public FileDetailRequest(Response.ResponseCallback<FileDetail> callback, boolean ext) {
        super(POST, ext ? "docrest/file/ext/detail" : "docrest/file/detail", callback);
    }

    public void addParameter(String networkId, String ownerId, String groupId, String msgId, String fileId, int type) {
        put("networkId", networkId);
        put("ownerId", ownerId);
        put("groupId", groupId);
        put("msgId", msgId);
        put("fileId", fileId);
        params.put("type", String.valueOf(type));
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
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
    protected FileDetail parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, FileDetail.class);
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }
}
