package com.dornemex.eas.eclite.model;

/**
 * A pending report that the user read a group up to a message (from lastReadMsgId to
 * newReadMsgId); status tells whether sending it failed.
 */
public class ReadMsgTask {

	public long _id;
	public String groupId;
	public String lastReadMsgId;
	public String newReadMsgId;
	public int status;
}
