package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.melvenix.android.domain.CompanyContact;

import org.json.JSONObject;

/**
 * The company card that CompanyInfoRequest asked.
 */
public class CompanyInfoResponse extends BaseResponse {

	public CompanyContact companyContact;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			companyContact = new CompanyContact(data);
		}
	}
}
