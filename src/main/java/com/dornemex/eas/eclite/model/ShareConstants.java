package com.dornemex.eas.eclite.model;

/**
 * Values of the share extras ("shareType", "sharedObject") passed to the share screens.
 */
public class ShareConstants {

	public enum ShareTypes {
		TEXT("text"), IMAGE("image"), NEWS("news"), LIGHT_APP("lightapp"), REDPACKET("redpacket"),
		MINIPROGRAM("miniprogram");

		private final String value;

		ShareTypes(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/** Who may be chosen as the target: persons, groups or both. */
	public enum SharedObject {
		PERSON("person"), GROUP("group"), ALL("all");

		private final String value;

		SharedObject(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}
}
