package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Checks an SMS code (encrypted with the phone) sent to the phone.
 */
public class CheckSmsCodeRequest extends Request {

	public String phone;
	public String checkCode;

	@Override
	public Pair[] getParams() {
		return Pair.p("phone", phone).p("checkCode", checkCode).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/checkSmsCode");
	}
}
