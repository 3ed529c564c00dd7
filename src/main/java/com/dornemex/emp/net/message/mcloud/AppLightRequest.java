/*
 * Carries six query fields for the /portal/countQuery.action request, which genMetaData registers
 * with type 2. getParams sends each field under a parameter name that matches the field.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class AppLightRequest extends Request{

	private String eid;
	private String FAppid;
	private String userid;
	private String eidname;
	private String appclassify;
	private String username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getFAppid() {
		return FAppid;
	}
	public void setFAppid(String fAppid) {
		FAppid = fAppid;
	}
	public String getEidname() {
		return eidname;
	}
	public void setEidname(String eidname) {
		this.eidname = eidname;
	}
	public String getAppclassify() {
		return appclassify;
	}
	public void setAppclassify(String appclassify) {
		this.appclassify = appclassify;
	}
	@Override
	public void genMetaData() {
		// Type 2 and the action path are constant; no field changes them.
		setTypeAndAction(2, "/portal/countQuery.action");
	}
	

	@Override
	public Pair[] getParams() {
		// Parameters go out in this fixed order, and each field is handed to Pair.p unchanged, so
		// unset ones are null.
		return Pair.p("eid", eid).p("FAppid",FAppid).p("userid",userid).p("eidname",eidname).p("appclassify",appclassify).p("username",username).get();
	}

}
