package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Subscribes to a public account (subscribe 1) or ends the subscription (0).
 */
public class SubscribeRequest extends Request {

	private String id;
	private int subscribe;

	public void setId(String id) {
		this.id = id;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("id", id).p("data", subscribe).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/public/subscribe.action");
	}
}
