package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sends the account activation mail to an address.
 */
public class SendActivateEmailRequest extends Request {

	public String email;

	@Override
	public Pair[] getParams() {
		return Pair.p("email", email).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/sendActivateEmail");
	}
}
