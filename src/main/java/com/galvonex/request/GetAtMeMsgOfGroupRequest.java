package com.galvonex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The messages of a group that mention the user, sent after the last message the user read ("im/message/atMe"). */
public class GetAtMeMsgOfGroupRequest extends Request<List<GetAtMeMsgOfGroupRequest.AtMeMessage>> {

    private final String groupId;
    private final String lastReadMsgId;

    public GetAtMeMsgOfGroupRequest(String groupId, String lastReadMsgId, Response.ResponseCallback<List<AtMeMessage>> callback) {
        super(POST, "im/message/atMe", callback);
        this.groupId = groupId;
        this.lastReadMsgId = lastReadMsgId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        if (lastReadMsgId != null) {
            params.put("lastReadMsgId", lastReadMsgId);
        }
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<AtMeMessage> parse(String data) throws ParseException {
        try {
            List<AtMeMessage> list = new Gson().fromJson(data, new TypeToken<List<AtMeMessage>>() {
            }.getType());
            return list != null ? list : new ArrayList<>();
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    /** A message that mentions the user: its id and its send time ("yyyy-MM-dd HH:mm:ss"). */
    public static class AtMeMessage implements Parcelable {
        public String msgId;
        public String sendTime;

        public AtMeMessage() {
        }

        protected AtMeMessage(Parcel in) {
            msgId = in.readString();
            sendTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msgId);
            dest.writeString(sendTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AtMeMessage> CREATOR = new Creator<AtMeMessage>() {
            @Override
            public AtMeMessage createFromParcel(Parcel in) {
                return new AtMeMessage(in);
            }

            @Override
            public AtMeMessage[] newArray(int size) {
                return new AtMeMessage[size];
            }
        };
    }
}
