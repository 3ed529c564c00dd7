/*
 * Request for a phone-number invitation. Callers fill the fields through the setters. genMetaData
 * fixes mode 2 and type 3 with the openaccess/person/mobileinvite action. getPureJSON copies the
 * fields into a JSON object under its own keys.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneInvitesRequest extends Request {

	private String eid;
	private String eName;
	private String userName;
	private JSONArray invite;
	private String invites;
	private String openid;
	private String inviteUrl;
	public String getOpenid() {
		return openid;
	}


	public void setOpenid(String openid) {
		this.openid = openid;
	}


	public String getEid() {
		return eid;
	}


	public void setEid(String eid) {
		this.eid = eid;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String geteName() {
		return eName;
	}


	public void seteName(String eName) {
		this.eName = eName;
	}


	public JSONArray getInvite() {
		return invite;
	}


	public void setInvite(JSONArray invite) {
		this.invite = invite;
	}


	public String getInvites() {
		return invites;
	}


	public void setInvites(String invites) {
		this.invites = invites;
	}


	public String getInviteUrl() {
		return inviteUrl;
	}


	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}


	@Override
	public void genMetaData() {
		setMode(2);
		setTypeAndAction(3, "openaccess/person/mobileinvite");
	}

	/**
	 * Builds the payload from the current field values; org.json's put drops a key whose value is
	 * null, so unset fields are left out.
	 */
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject j = new JSONObject();
		j.put("eid", eid);
		// The invites string goes under the key invite; the invite JSONArray field is never put
		// here.
		j.put("invite", invites);
		j.put("eName", eName);
		// userName is sent under name, while eName keeps its own key.
		j.put("name", userName);
		j.put("openid", openid);
		j.put("inviteUrl", inviteUrl);
		return j;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

}
