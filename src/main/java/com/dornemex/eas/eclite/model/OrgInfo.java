package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A department of the organisation tree.
 */
public class OrgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String parentId;
	public String personCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonCount() {
		return personCount;
	}
}
