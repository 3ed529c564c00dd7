package com.dortarex.emm.Tools;

/**
 * Posts the device's acknowledgement with its app information (Acknowledged).
 */
class AcknowledgeUploadTask extends XmlUploadTask {

	AcknowledgeUploadTask(EnrollXmlUtils enroll, String url, CharSequence xml) {
		super(enroll, url, xml);
	}
}
