package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for a page of the apps the user may add (appType 0: all kinds).
 */
public class AppAcquireRequest extends Request {

	private int appType;
	private String mID;
	private String userName;
	private String openid;

	@Override
	public Pair[] getParams() {
		return Pair.p("appType", appType).p("mID", mID).p("userName", userName).p("openid", openid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "/portal/appAcquire.action");
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setMID(String mID) {
		this.mID = mID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
