package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the invite link of a group for outside people (the inviter's external id goes along).
 */
public class ExtGroupQrcodeRequest extends Request {

	public String groupId;
	public String extId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("extId", extId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/extGroupQrcode.action");
	}
}
