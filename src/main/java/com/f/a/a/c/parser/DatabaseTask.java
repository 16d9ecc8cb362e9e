/*
 * Stores the int code each subclass passes in, for subclasses to read.
 */
package com.f.a.a.c.parser;

/**
 * Base of the response parsers; the int handed in by the parser tells its kind.
 */
public abstract class DatabaseTask {

	protected int type;

	public DatabaseTask(int type) {
		this.type = type;
	}
}
