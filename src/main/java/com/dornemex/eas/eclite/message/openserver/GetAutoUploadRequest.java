package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the user's screenshot settings: whether screenshots upload by themselves, and whether a tip
 * shows when one is taken.
 */
public class GetAutoUploadRequest extends Request {

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/screenshot/getAutoUpload.action");
	}
}
