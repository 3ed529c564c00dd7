package com.dornemex.eas.eclite.session;

/**
 * The chat that is open on screen: its group id while the chat screen shows it, "" once it closes.
 */
public class ChatSession {

	private static volatile String currentGroupId = "";

	public static void setCurrentGroupId(String groupId) {
		currentGroupId = groupId == null ? "" : groupId;
	}

	/** The same mark under the name the chat screen uses when it closes. */
	public static void setCurrentChat(String groupId) {
		setCurrentGroupId(groupId);
	}

	public static String getCurrentGroupId() {
		return currentGroupId;
	}
}
