package com.galvonex.pconline;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks which of the given persons are signed in on a desktop client; the answer maps each person
 * id to true (online on a PC) or false.
 */
public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {

    private JSONArray persons = new JSONArray();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public PcOnlineRequest(Response.ResponseCallback callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/user/pcOnline"), callback);
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons == null ? new JSONArray() : persons;
    }

    /** Sent for the signed-in user: the open token goes in the header. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("personIds", persons);
        return json.toString();
    }

    @Override
    protected Map<String, Boolean> parse(String data) throws ParseException {
        Map<String, Boolean> result = new HashMap<>();
        if (data == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.optBoolean(key));
            }
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
