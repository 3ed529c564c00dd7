package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sends the SMS code that binds a WeChat sign-in to a phone.
 */
public class WechatSmsRequest extends Request {

	public String thirdPartyId;
	public String phone;
	public String smsType;
	public String userId;

	@Override
	public Pair[] getParams() {
		return Pair.p("thirdPartyId", thirdPartyId).p("phone", phone).p("smsType", smsType).p("userId", userId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/wechatSmsCode");
	}
}
