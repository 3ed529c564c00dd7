package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Collections;

/**
 * The current details of people whose details changed, by person id ("openaccess/user/changedPersons");
 * the answer is {"list":[person ...]} as a JSONObject.
 */
public class GetChangePersonInfoRequest extends Request<JSONObject> {

    private final String personIds;

    public GetChangePersonInfoRequest(List<String> personIds, Response.ResponseCallback<JSONObject> callback) {
        super(POST, "openaccess/user/changedPersons", callback);
        this.personIds = TextUtils.join(",", personIds);
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("personIds", personIds);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
