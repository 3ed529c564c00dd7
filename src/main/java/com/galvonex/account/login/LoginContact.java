package com.galvonex.account.login;

import com.melvenix.android.data.team.UserPrefs;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One contact entry of a person's card as the server sends it: its type ("P" phone, "E" e-mail,
 * "N" name, "C" company, "CA" card, "O" other; empty for a plain login name), the label shown
 * (name) and the value.
 */
public class LoginContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Labels of the name entries. */
    public static final class NameKeys {
        public static final String NAME = "name";

        private NameKeys() {
        }
    }

    /** Labels of the company entries. */
    public static final class CompanyKeys {
        public static final String COMPANY = "company";
        public static final String JOB_TITLE = "jobTitle";

        private CompanyKeys() {
        }
    }

    public String type;
    public String name;
    public String value;

    public LoginContact() {
    }

    /** An entry of the given label and value, with no type. */
    public LoginContact(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The entry in json ("type", "name", "value"), or null when json is null. */
    public static LoginContact parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LoginContact contact = new LoginContact();
        contact.type = json.optString("type", null);
        contact.name = json.optString("name", null);
        contact.value = json.optString("value", null);
        return contact;
    }

    /** The signed-in user's work (business) mail, or empty. */
    public static String getBusinessMail() {
        return UserPrefs.getWorkMail();
    }
}
