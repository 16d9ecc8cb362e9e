/*
 * Immutable pair of an id's type and value, in the form StoreManager.getEntry returns it; both
 * fields are fixed at construction.
 */
package com.tencent.odk.player.client.store;

/**
 * One id kept by StoreManager: its type (0 user id, 1 machine id) and value.
 */
public class StoreEntry {
	public final int type;
	public final String value;

	public StoreEntry(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
