package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Checks the picture code the user typed before an SMS code is sent.
 */
public class VerifyPicCodeRequest extends Request {

	public String phone;
	public String captchaId;
	public String code;
	public String smsType;

	@Override
	public Pair[] getParams() {
		return Pair.p("phone", phone).p("captchaId", captchaId).p("code", code).p("smsType", smsType).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/verifyPicCode");
	}
}
