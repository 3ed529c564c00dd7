package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an operation on a file of a chat ("docrest/file/operate"): the network (company), the
 * user, the chat and message the file came with, the file and the kind of operation.
 */
public class FileOperateRequest extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public FileOperateRequest() {
        super(POST, "docrest/file/operate", null);
    }

    public void addParameter(String networkId, String userId, String groupId, String msgId, String fileId, int type) {
        put("networkId", networkId);
        put("userId", userId);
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
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
