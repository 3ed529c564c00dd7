/*
 * Parses a message's visibility settings from JSON: type and secrecy strings, two message texts, a
 * fee flag, and lists of hidden and visible people.
 */
package com.galvonex.userinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageVisibility {
    public String hidetype;
    public String isSecret;
    public String visitype;
    public String msg;
    public String msgNew;
    public boolean isFeeStart;//是否收费时间

    public List<PersonItem> hidePerson;

    public List<PersonItem> visiPerson;

    public MessageVisibility(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        hidetype = jsonObject.optString("hidetype");
        visitype = jsonObject.optString("visitype");
        isSecret = jsonObject.optString("isSecret");
        msg = jsonObject.optString("msg");
        msgNew = jsonObject.optString("msgNew");
        isFeeStart = jsonObject.optBoolean("isFeeStart");

        // hidePerson and visiPerson stay null when their array is missing or empty, so callers
        // must check for null rather than for an empty list.
        JSONArray hidePersonArray = jsonObject.optJSONArray("hidePerson");
        if (hidePersonArray != null && hidePersonArray.length() > 0) {
            hidePerson = new ArrayList<>();
            for (int i = 0; i < hidePersonArray.length(); i++) {
                // Each array element becomes a PersonItem, and an element that is not a JSON
                // object is passed in as null.
                PersonItem personItem = new PersonItem(hidePersonArray.optJSONObject(i));
                hidePerson.add(personItem);
            }
        }

        JSONArray visiPersonArray = jsonObject.optJSONArray("visiPerson");
        if (visiPersonArray != null && visiPersonArray.length() > 0) {
            visiPerson = new ArrayList<>();
            for (int i = 0; i < visiPersonArray.length(); i++) {
                PersonItem personItem = new PersonItem(visiPersonArray.optJSONObject(i));
                visiPerson.add(personItem);
            }
        }
    }
}
