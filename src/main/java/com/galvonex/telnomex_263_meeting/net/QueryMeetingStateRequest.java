/*
 * Posts a body holding only a meetingId to the voice-meeting getState action through the
 * PureJSONRequest base. The reply text is returned as an org.json JSONObject. Call setMeetingId
 * before the body is built. With org.json, putting a null value removes the key, so an unset id
 * sends "{}".
 */
package com.galvonex.telnomex_263_meeting.net;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryMeetingStateRequest extends PureJSONRequest<JSONObject> {

    private String meetingId;

    public QueryMeetingStateRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.toVoiceMeetingUrl("meeting-proxy/ecLite/convers/voiceMeeting/getState.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("meetingId", meetingId);
        return jsonObject.toString();
    }

    @Override
    protected JSONObject parse(String rawResult) throws ParseException {
        try {
            // A body that is not a JSON object is reported as a ParseException.
            return new JSONObject(rawResult);
        } catch (JSONException e) {
            // The trace is printed before the JSONException is wrapped as the cause of the
            // ParseException.
            e.printStackTrace();
            throw new ParseException(e);
        }
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}
