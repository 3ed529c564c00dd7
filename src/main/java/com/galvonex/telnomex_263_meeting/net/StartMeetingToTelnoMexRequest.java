/*
 * Holds eight string fields, filled through setters, and sends them as one JSON object to the
 * voice-meeting start action. The body is built with Gson's JsonObject rather than org.json. As a
 * result, any field never set is sent as an explicit JSON null instead of being left out. For any
 * reply, parse yields null.
 */
package com.galvonex.telnomex_263_meeting.net;

import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StartMeetingToTelnoMexRequest
        extends PureJSONRequest<JSONObject> {

    /**
     * Every field starts as null and stays so until its setter runs. The setters must be called
     * before the body is requested.
     */
    private String manageId;
    private String participantIds;
    private String meetingUrl;
    private String title;
    private String joinType;
    private String meetingPwd;
    private String meetingId;
    private String almId;

    public StartMeetingToTelnoMexRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.toVoiceMeetingUrl("meeting-proxy/ecLite/convers/voiceMeeting/start.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If only the title is set to "A", the body is
        // {"manageId":null,"participantIds":null,"meetingUrl":null,"title":"A",…} with the rest
        // null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("manageId", manageId);
        // The participants go out as a single string value, not a JSON array. The caller decides
        // its format.
        jsonObject.addProperty("participantIds", participantIds);
        jsonObject.addProperty("meetingUrl", meetingUrl);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("joinType", joinType);
        jsonObject.addProperty("meetingPwd", meetingPwd);
        jsonObject.addProperty("meetingId", meetingId);
        jsonObject.addProperty("almId", almId);
        return jsonObject.toString();
    }

    @Override
    protected JSONObject parse(String rawResult) throws ParseException {
        // rawResult is ignored.
        return null;
    }

    public void setAlmId(String almId) {
        this.almId = almId;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public void setManageId(String manageId) {
        this.manageId = manageId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingPwd(String meetingPwd) {
        this.meetingPwd = meetingPwd;
    }

    public void setMeetingUrl(String meetingUrl) {
        this.meetingUrl = meetingUrl;
    }

    public void setParticipantIds(String participantIds) {
        this.participantIds = participantIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
