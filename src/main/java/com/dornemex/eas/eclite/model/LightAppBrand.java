package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A brand (vendor) of light apps in the app center.
 */
public class LightAppBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	public String brandId;
	public String brandName;
	public String bannerPath;
}
