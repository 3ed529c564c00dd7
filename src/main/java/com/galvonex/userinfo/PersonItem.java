package com.galvonex.userinfo;

import org.json.JSONObject;

/**
 * A person named in a list (e.g. who may or may not see a message): id, name and photo.
 */
public class PersonItem {
    private String personId;
    private String name;
    private String photoUrl;

    public PersonItem() {
    }

    /** Reads "personId" (or "id"), "name" and "photoUrl"; a null object gives an empty item. */
    public PersonItem(JSONObject json) {
        if (json == null) {
            return;
        }
        personId = json.optString("personId", json.optString("id"));
        name = json.optString("name");
        photoUrl = json.optString("photoUrl");
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
