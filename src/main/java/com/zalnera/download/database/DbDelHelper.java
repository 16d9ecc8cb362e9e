/*
 * Single-method contract; each implementation decides what deleteAll removes.
 */
package com.zalnera.download.database;

/** A table whose rows can all be deleted at once. */
public interface DbDelHelper {

    void deleteAll();
}
