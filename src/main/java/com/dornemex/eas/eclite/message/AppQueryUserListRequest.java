/*
 * Requests the user's app list. It sends the current user's id, open eid and the set openid to
 * "/queryUserAppList.action" with type 2.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class AppQueryUserListRequest extends Request {
	
	private String openid;
	private String personId;

	@Override
	public Pair[] getParams() {
		// The ids are read from Me each time the params are built, so they follow the user logged
		// in at that moment.
		return Pair.p("personId", Me.get().id)
					.p("mID", Me.get().open_eid)
					.p("openid", openid)
					.get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "/queryUserAppList.action");
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
	
	
}
