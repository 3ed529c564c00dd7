/*
 * Reads a remind list, a JSON array of strings, posting the given request model to the given URL.
 */
package com.galvonex.meeting.audio.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class RemindListRequest extends ObjectJsonRequest<List<String>> {

    public RemindListRequest(String url, Response.ResponseCallback<List<String>> callback
            , Object requestModel) {
        // The class argument is null because parse is overridden and builds the List type itself
        // with a TypeToken.
        super(url, callback, requestModel, null);
    }

    @Override
    protected List<String> parse(String data) throws ParseException {
        List<String> json2;
        try {
            json2 = JsonUtils.getGson().fromJson(data, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            json2 = new ArrayList<>();
        }
        return json2;
    }
}
