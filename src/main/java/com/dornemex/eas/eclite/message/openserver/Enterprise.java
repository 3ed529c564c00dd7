package com.dornemex.eas.eclite.message.openserver;

import java.io.Serializable;

/**
 * A company the user belongs to or is invited into (its id and name), passed between screens.
 */
public class Enterprise implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
