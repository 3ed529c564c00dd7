package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Subscribes the signed-in user to the company's public accounts that everyone follows (once a
 * user, at the first start of the home screen).
 */
public class SubscribePublicRequest extends Request {

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/public/subscribeDefault.action");
	}
}
