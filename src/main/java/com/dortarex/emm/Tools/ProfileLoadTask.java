package com.dortarex.emm.Tools;

/**
 * First step of an enrollment: writes the enrollment profile to the sandbox, parses it, then
 * starts the enrollment proper.
 */
class ProfileLoadTask extends Thread {

	private final EnrollXmlUtils enroll;

	ProfileLoadTask(EnrollXmlUtils enroll) {
		this.enroll = enroll;
	}

	@Override
	public void run() {
		enroll.saveEnrollFile();
		enroll.startEnrollTask();
	}
}
