package com.dortarex.emm.Tools;

/**
 * Stores the parsed enrollment settings and certificate, and tells the handler whether that
 * worked (what 1) or not (what 0).
 */
class EnrollTask extends Thread {

	private final EnrollXmlUtils enroll;

	EnrollTask(EnrollXmlUtils enroll) {
		this.enroll = enroll;
	}

	@Override
	public void run() {
		boolean enrolled;
		try {
			enrolled = enroll.parseEnrollDict();
		} catch (RuntimeException e) {
			Log.e("EnrollTask", "enroll failed", e.getMessage());
			enrolled = false;
		}
		enroll.handler.sendEmptyMessage(enrolled ? EnrollHandler.ENROLLED : EnrollHandler.FAILED);
	}
}
