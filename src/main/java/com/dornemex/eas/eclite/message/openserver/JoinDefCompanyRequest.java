package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Joins the phone's user into the company that invited it (its default company).
 */
public class JoinDefCompanyRequest extends Request {

	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("phone", phone).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/joinDefCompany");
	}
}
