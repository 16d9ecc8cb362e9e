/*
 * Abstract pair of accessors, a tag and a name, that subclasses supply.
 */
package com.f.a.a.database;

public abstract class DatabaseMeta {
	public abstract String getTag();

	public abstract String getName();

}
