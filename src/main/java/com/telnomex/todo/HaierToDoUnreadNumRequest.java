package com.telnomex.todo;

import com.melvenix.android.data.team.UserPrefs;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HaierToDoUnreadNumRequest extends Request<JSONObject> {

    public HaierToDoUnreadNumRequest(Response.ResponseCallback<JSONObject> rc) {
        super(0, "https://portalapi.example/task/return/getTodoNum", rc);
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        params.put("cn", UserPrefs.getInputUserName());
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String string) throws ParseException {

        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            // Malformed JSON is rethrown as the networking library's ParseException, so callers
            // see a parse failure rather than a JSONException.
            throw new ParseException(e);
        }
    }
}
