/*
 * Defines one database table: subclasses give its CREATE statement and an optional follow-up
 * statement, and the simple class name serves as the table name.
 */
package com.dornemex.eas.eclite.commons.store;

import java.io.Serializable;

public abstract class Store implements Serializable {

	public abstract String getCreateSQL();
	
	public String getPostCreatSQL(){
		return null;
	}
	
	public String getStoreName() {
		return this.getClass().getSimpleName();
	}
}
