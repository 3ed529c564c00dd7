package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for the app center's categories (one app of each, with its category id and name).
 */
public class AppClassifySearchRequest extends Request {

	private String mID;
	private String userName;

	@Override
	public Pair[] getParams() {
		return Pair.p("mID", mID).p("userName", userName).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "/portal/appClassify.action");
	}

	public void setMID(String mID) {
		this.mID = mID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
