package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A banner ad of a module (message list, app center): picture, detail page, and whether and how
 * it may be closed (closeType 1: closed for good).
 */
public class CommonAd implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;
	public String title;
	public String pictureUrl;
	public String detailUrl;
	public String location;
	public boolean canClose;
	public int closeType;
}
