package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu item of a public account's chat (type "menu" opens its sub items, "view" a page, "app" an
 * app), as the server sends it in menuStr.
 */
public class XtMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String key;
	private String name;
	private String type;
	private String url;
	private String appid;
	private String android;
	private String emoji;
	private List<XtMenu> sub = new ArrayList<XtMenu>();

	public static XtMenu parse(JSONObject o) {
		XtMenu menu = new XtMenu();
		menu.id = o.optString("id", null);
		menu.key = o.optString("key", null);
		menu.name = o.optString("name", null);
		menu.type = o.optString("type", null);
		menu.url = o.optString("url", null);
		menu.appid = o.optString("appid", null);
		menu.android = o.optString("android", null);
		menu.emoji = o.optString("emoji", null);
		JSONArray subs = o.optJSONArray("sub");
		if (subs != null) {
			for (int i = 0; i < subs.length(); i++) {
				JSONObject s = subs.optJSONObject(i);
				if (s != null) {
					menu.sub.add(parse(s));
				}
			}
		}
		return menu;
	}

	/** The menus of a menuStr (a JSON array); an empty list where it is empty or bad. */
	public static List<XtMenu> parseList(String menuStr) {
		List<XtMenu> menus = new ArrayList<XtMenu>();
		if (menuStr == null || menuStr.length() == 0) {
			return menus;
		}
		try {
			JSONArray array = new JSONArray(menuStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					menus.add(parse(o));
				}
			}
		} catch (Exception e) {
			menus.clear();
		}
		return menus;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/** An Android target (scheme or class) of the item, if it has one. */
	public String getAndroid() {
		return android;
	}

	public String getEmoji() {
		return emoji;
	}

	public List<XtMenu> getSub() {
		return sub;
	}
}
