/*
 * Fetches the multi-person meeting list. The request goes to the given URL with no callback, and
 * Gson parses the JSON array in the body into CommonRoomInfoCtoModel objects. postRequest runs the
 * base class's post and turns a missing response or a missing result into an empty list.
 */
package com.galvonex.meeting.av.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.List;

/**
 * Description：多人会议列表请求器
 */
public class AVMeetingListRequest extends ObjectJsonRequest<List<CommonRoomInfoCtoModel>> {

    /**
     * @param url 请求的url地址
     */
    public AVMeetingListRequest(String url) {
        // No callback is passed, so results are read from postRequest's return value.
        super(url, null);
    }

    @Override
    protected List<CommonRoomInfoCtoModel> parse(String jsonString) throws ParseException {
        List<CommonRoomInfoCtoModel> list;
        try {
            // The anonymous TypeToken subclass keeps the full List<CommonRoomInfoCtoModel> type,
            // which a plain List.class would lose. A body of JSON null parses to null, and
            // postRequest maps that to an empty list.
            list = JsonUtils.getGson().fromJson(jsonString, new TypeToken<List<CommonRoomInfoCtoModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON is reported as a ParseException, so callers can tell a bad response
            // from an empty one.
            throw new ParseException(e.getMessage());
        }
        return list;
    }

    public List<CommonRoomInfoCtoModel> postRequest() {
        Response<List<CommonRoomInfoCtoModel>> response = post();
        if (response == null || response.getResult() == null) {
            // Collections.emptyList is immutable, so a caller that wants to add items must copy
            // the list first.
            return Collections.emptyList();
        }
        return response.getResult();
    }
}
