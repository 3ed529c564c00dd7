/*
 * Serializable participant record with two parallel name/phone pairs, partyName with phoneNumber
 * and name with tel, plus id, email, short URL, a numeric party id and two creator markers.
 * getJSONObject exports only name and tel, while toString prints the party fields, phoneNumber and
 * both markers but not id, name or tel, so which pair is filled decides what each output shows.
 */
package com.galvonex.telnomex_263_meeting.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyBean implements Serializable {

    /**
     * 与会人员名字
     */
    private String partyName;
    /**
     * 与会人员电话号码
     */
    private String phoneNumber;

    public String getPartyEmail() {
        return partyEmail;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyShortUrl() {
        return partyShortUrl;
    }

    public int getPartyType() {
        return partyType;
    }

    public long getPartyid() {
        return partyid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTel() {
        return tel;
    }

    private String partyEmail;

    private long partyid;
    private String partyShortUrl;
    /**
     * 0 普通联系人
     * 1 创建人
     */
    private int partyType;
    /**
     * 0表示普通联系人 1 表示创建人
     */
    private int isCreator;
    private String tel;
    /**
     * 用户id
     */
    private String id;
    /**
     * 用户名字
     */
    private String name;

    public String getId() {
        return id;
    }

    public int getIsCreator() {
        return isCreator;
    }

    /**
     * Builds a fresh object on each call; with org.json a null name or tel removes that key
     * instead of storing null, so a bean with neither gives {}. The catch returns whatever keys
     * were already added.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("tel", tel);
            return jsonObject;
        } catch (JSONException jsonException) {
            return jsonObject;
        }
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartyEmail(String partyEmail) {
        this.partyEmail = partyEmail;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyShortUrl(String partyShortUrl) {
        this.partyShortUrl = partyShortUrl;
    }

    public void setPartyType(int partyType) {
        this.partyType = partyType;
    }

    public void setPartyid(long partyid) {
        this.partyid = partyid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }


    @Override
    public String toString() {
        return "PartyBean{" +
                "partyName='" + partyName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", partyEmail='" + partyEmail + '\'' +
                ", partyShortUrl='" + partyShortUrl + '\'' +
                ", partyid=" + partyid +
                ", partyType=" + partyType +
                ", isCreator=" + isCreator +
                '}';
    }

}
