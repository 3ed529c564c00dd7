package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Adds a person to the user's favourites (flag 1) or takes them off (flag 0). */
public class FavoriteRequest extends Request {

	private String userId;
	private int flag;

	@Override
	public Pair[] getParams() {
		return Pair.p("userId", userId).p("flag", flag).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/favorite.action");
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
