package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The full records of persons, by id ("openaccess/person/getPersonInfos"): the open token and the ids as a JSON array text. */
public class GetPersonInfoRequest extends Request<List<PersonInfo>> {

    private final Map<String, String> params = new HashMap<>();

    public GetPersonInfoRequest(Response.ResponseCallback<List<PersonInfo>> callback) {
        super(POST, "openaccess/person/getPersonInfos", callback);
    }

    public void setParams(String openToken, String personIds) {
        params.put("token", openToken);
        params.put("ids", personIds);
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
    protected List<PersonInfo> parse(String data) throws ParseException {
        List<PersonInfo> persons = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(data);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    persons.add(new PersonInfo(item));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return persons;
    }
}
