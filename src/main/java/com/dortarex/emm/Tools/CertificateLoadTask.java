package com.dortarex.emm.Tools;

/**
 * Reports the device to the MDM server: its certificate serial and push token, then its
 * acknowledgement.
 */
class CertificateLoadTask extends Thread {

	private final EnrollXmlUtils enroll;

	CertificateLoadTask(EnrollXmlUtils enroll) {
		this.enroll = enroll;
	}

	@Override
	public void run() {
		enroll.uploadToken();
	}
}
