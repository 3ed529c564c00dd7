package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Ends the friendship with an external person (personId). */
public class DeleteExtFriendRequest extends Request {

	public String personId;

	@Override
	public Pair[] getParams() {
		return Pair.p("personId", personId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/deleteExtFriend.action");
	}
}
