package com.dortarex.emm.Tools;

/**
 * Posts the device's UDID to authenticate (Authenticate).
 */
class AuthenticateUploadTask extends XmlUploadTask {

	AuthenticateUploadTask(EnrollXmlUtils enroll, String url, CharSequence xml) {
		super(enroll, url, xml);
	}
}
