package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Subscribes to a public account (data 1) or ends the subscription (0), as SubscribeRequest.
 */
public class SubscribePublicAccountRequest extends Request {

	private String id;
	private int data;

	public void setId(String id) {
		this.id = id;
	}

	public void setData(int data) {
		this.data = data;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("id", id).p("data", data).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/public/subscribe.action");
	}
}
