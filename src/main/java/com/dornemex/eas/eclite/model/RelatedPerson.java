package com.dornemex.eas.eclite.model;

/**
 * A person related to the user (row of the related person table).
 */
public class RelatedPerson {

	public long _id;
	public String personId;
	public int state;
	public int priority;
}
