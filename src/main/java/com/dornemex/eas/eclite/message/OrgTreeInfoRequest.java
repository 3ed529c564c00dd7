/*
 * Requests one organisation node's details by sending its orgId to
 * "ecLite/convers/orgTreeInfo.action" with type 1.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class OrgTreeInfoRequest extends Request {

	private String orgId;

	@Override
	public Pair[] getParams() {
		return new Pair[]{p("orgId", orgId)};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/orgTreeInfo.action");
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
