package com.galvonex.module.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user as handed to the modules.
 */
public class UserWrapper {
    private String openId;
    private String oid;
    private String name;
    private String userName;
    private String email;
    private String photoUrl;
    /** Where the app is in its sign-in flow when the user is handed over (a state code). */
    private int state;
    private final Map<String, String> extInfo = new HashMap<>();

    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getOid() { return oid; }
    public void setOid(String oid) { this.oid = oid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhotoUrl() { return photoUrl; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }

    public void putExtInfo(String key, String value) {
        extInfo.put(key, value);
    }

    public String getExtInfo(String key) {
        return extInfo.get(key);
    }
}
