package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sends an SMS verification code to a phone (from: the client type asking).
 */
public class SendSmsCodeRequest extends Request {

	public String from;
	private String phone;

	@Override
	public Pair[] getParams() {
		return Pair.p("from", from).p("phone", phone).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/sendSmsCode");
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
