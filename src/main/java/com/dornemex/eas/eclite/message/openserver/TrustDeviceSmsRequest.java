package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sends the SMS code that makes this device a trusted one.
 */
public class TrustDeviceSmsRequest extends Request {

	public String openId;
	public String phone;
	public String smsType;

	@Override
	public Pair[] getParams() {
		return Pair.p("openId", openId).p("phone", phone).p("smsType", smsType).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/trustDeviceSms");
	}
}
