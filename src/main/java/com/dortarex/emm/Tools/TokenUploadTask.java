package com.dortarex.emm.Tools;

/**
 * Posts the device's certificate serial, push token and UDID (TokenUpdate).
 */
class TokenUploadTask extends XmlUploadTask {

	TokenUploadTask(EnrollXmlUtils enroll, String url, CharSequence xml) {
		super(enroll, url, xml);
	}
}
