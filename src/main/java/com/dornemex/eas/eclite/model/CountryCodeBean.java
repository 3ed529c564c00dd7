package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A country's calling code as the login screen lists it: the country's name, its code and the
 * letter it is filed under.
 */
public class CountryCodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String code;
	public String firstLetter;
}
