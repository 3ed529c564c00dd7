package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The details of one request to add people to a chat ("im/group/invite/detail"): who invited whom,
 * and whether an admin agreed (1), refused (2) or has not decided yet (0), and who did.
 */
public class AddUserDetailRequest extends Request<AddUserDetailRequest.ResultData> {

    private final String requestId;

    public AddUserDetailRequest(String requestId, Response.ResponseCallback<ResultData> callback) {
        super(POST, "im/group/invite/detail", callback);
        this.requestId = requestId;
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("requestId", requestId);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected ResultData parse(String data) throws ParseException {
        try {
            ResultData result = data == null ? null : new Gson().fromJson(data, ResultData.class);
            if (result == null) {
                result = new ResultData();
            }
            if (result.inviteeList == null) {
                result.inviteeList = new ArrayList<>();
            }
            return result;
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class ResultData implements IProguardKeeper {
        public String inviterId;
        public List<String> inviteeList;
        public int status;
        public String operatorId;
    }
}
