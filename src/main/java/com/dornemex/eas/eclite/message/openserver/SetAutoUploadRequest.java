package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Stores the user's screenshot settings ("1" on, "0" off).
 */
public class SetAutoUploadRequest extends Request {

	private String autoUpload;
	private String showTip;

	public void setAutoUpload(String autoUpload) {
		this.autoUpload = autoUpload;
	}

	public void setShowTip(String showTip) {
		this.showTip = showTip;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("autoUpload", autoUpload).p("showTip", showTip).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/screenshot/setAutoUpload.action");
	}
}
