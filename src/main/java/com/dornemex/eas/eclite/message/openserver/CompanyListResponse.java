package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.util.List;

/**
 * The companies of CompanyListRequest; null where the server lists none.
 */
public class CompanyListResponse extends Response {

	public List<CompanyContact> companies;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		companies = CompanyContact.getCompanyContacts(getJSONArray(bodyJSON, "data"));
	}
}
