package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One way to reach a person on their card: a label (text), the value, and its type (1 mobile,
 * 2 phone, 3 e-mail, others as the server names them).
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_EMAIL = 3;

	public String text;
	public String value;
	public int type;

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}
