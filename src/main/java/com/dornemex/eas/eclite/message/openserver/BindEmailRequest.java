package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Binds an e-mail address to the signed-in account.
 */
public class BindEmailRequest extends Request {

	public String email;

	@Override
	public Pair[] getParams() {
		return Pair.p("email", email).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/bindEmail");
	}
}
