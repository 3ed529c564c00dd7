package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Hands an uploaded file (by its file id) to the organisation's management, which keeps it as
 * the company's organisation file and answers where it can be fetched.
 */
public class OrgFileRequest extends Request {

	public String userId;
	public String networkId;
	public String fileId;

	@Override
	public Pair[] getParams() {
		return Pair.p("userId", userId).p("networkId", networkId).p("fileId", fileId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/org/uploadOrgFile");
	}
}
