/*
 * Read-only holder for three shorthand strings (app id, title, URL); with no setters, each stays
 * null unless filled from outside.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

public class MeetingDestroyCtoModel implements IProguardKeeper {

	private String shortHandAppId;
	private String shortHandTitle;
	private String shortHandUrl;

	public String getShortHandAppId() {
		return shortHandAppId;
	}

	public String getShortHandTitle() {
		return shortHandTitle;
	}

	public String getShortHandUrl() {
		return shortHandUrl;
	}
}
