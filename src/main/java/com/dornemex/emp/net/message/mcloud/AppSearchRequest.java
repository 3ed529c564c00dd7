/*
 * Holds search inputs for the /portal/appsXT2.action request, which genMetaData registers with
 * type 2. getParams turns the five fields into name-value pairs in a fixed order.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class AppSearchRequest extends Request {

	private String mID;
	
	private String userName;
	
	private String key;
	
	private String classifyId;
	private String openid;

	@Override
	public Pair[] getParams() {
		// The parameter name is mID while its accessors are getMID and setMID; unset fields are
		// passed to Pair.p as null.
		return Pair.p("mID", mID).p("userName",userName).p("key",key).p("classifyId",classifyId).p("openid",openid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "/portal/appsXT2.action");
	}

	
	public String getMID() {
		return mID;
	}

	public void setMID(String mID) {
		this.mID = mID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

}
