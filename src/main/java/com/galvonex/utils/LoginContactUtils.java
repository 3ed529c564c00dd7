package com.galvonex.utils;

import com.galvonex.account.login.LoginContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Contact lines (type, name, value) as the server writes them. */
public final class LoginContactUtils {

    private LoginContactUtils() {
    }

    public static LoginContact createContact(String name, String value, String type) {
        LoginContact contact = new LoginContact();
        contact.name = name;
        contact.value = value;
        contact.type = type;
        return contact;
    }

    /** The contacts as a JSON array of {type, name, value}; null when one can't be written. */
    public static JSONArray toJsonArray(List<LoginContact> contacts) {
        JSONArray array = new JSONArray();
        try {
            for (LoginContact contact : contacts) {
                JSONObject json = new JSONObject();
                json.put("type", contact.type);
                json.put("name", contact.name);
                json.put("value", contact.value);
                array.put(json);
            }
        } catch (JSONException e) {
            return null;
        }
        return array;
    }
}
