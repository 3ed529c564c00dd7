package com.dortarex.emm.Tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Applies an enrollment on the main thread: with a valid certificate it joins the configured
 * Wi-Fi and applies the Wi-Fi black/white list; either way the enrollment is then finished.
 */
class EnrollHandler extends Handler {

	static final int FAILED = 0;
	static final int ENROLLED = 1;

	private final EnrollXmlUtils enroll;

	EnrollHandler(EnrollXmlUtils enroll) {
		super(Looper.getMainLooper());
		this.enroll = enroll;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ENROLLED && enroll.checkCertificateValidity()) {
			enroll.connectConfiguredWifi();
			enroll.applyWifiBlackWhiteList();
		}
		enroll.markFinished();
	}
}
