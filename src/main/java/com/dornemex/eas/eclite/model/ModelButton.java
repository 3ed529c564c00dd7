package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A button of an app message: a title and either an event key sent back or a page to open.
 */
public class ModelButton implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String appid;
	private String event;

	public static ModelButton parse(JSONObject o) {
		ModelButton b = new ModelButton();
		b.title = o.isNull("title") ? null : o.optString("title", null);
		b.url = o.isNull("url") ? null : o.optString("url", null);
		b.appid = o.isNull("appid") ? null : o.optString("appid", null);
		b.event = o.isNull("event") ? null : o.optString("event", null);
		return b;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getAppid() {
		return appid;
	}

	public String getEvent() {
		return event;
	}
}
