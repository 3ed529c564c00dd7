package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Binds a WeChat account (union id, token, open id) to the account whose SMS code is given.
 */
public class BindWechatRequest extends Request {

	public String userId;
	public String account;
	public String appClientId;
	public String checkCode;
	public String unionId;
	public String accessToken;
	public String openId;

	@Override
	public Pair[] getParams() {
		return Pair.p("userId", userId).p("account", account).p("appClientId", appClientId).p("checkCode", checkCode).p("unionId", unionId).p("accessToken", accessToken).p("openId", openId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/bindWechat");
	}
}
