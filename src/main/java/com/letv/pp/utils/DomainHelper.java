/*
 * An eagerly created singleton that exposes two flags through read-only getters; both start false.
 */
package com.letv.pp.utils;

/** Which service domains the proxy uses: the release ones unless a test upgrade is set up. */
public class DomainHelper {

	private static final DomainHelper sInstance = new DomainHelper();

	private boolean mTestUpgrade;
	private boolean mUseSv;

	public static DomainHelper getInstance() {
		return sInstance;
	}

	public boolean isTestUpgrade() {
		return mTestUpgrade;
	}

	public boolean isUseSv() {
		return mUseSv;
	}
}
