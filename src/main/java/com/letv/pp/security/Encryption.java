/*
 * Wraps a native LinkShell library that maps a URL to a new one. The constructor passes the
 * current network type to the library and initializes it once. mLinkShellStarted is set only if
 * init ran without throwing, and it gates version lookups and network updates. mLinkShellReady
 * additionally requires a zero init result and gates URL mapping. Every native call catches
 * Throwable, logs it, and then returns null or does nothing.
 */
package com.letv.pp.security;

import android.content.Context;

import com.letv.pp.utils.LogTool;
import com.letv.pp.utils.NetworkUtils;

public class Encryption {
	private static final String TAG = "Encryption";

	public static final String LINKSHELL_CONFIG_NETWORK_TYPE = "LINKSHELL_CONFIG_NETWORK_TYPE";

	private final Context mContext;
	private boolean mLinkShellReady;
	private boolean mLinkShellStarted;

	public Encryption(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		try {
			long start = System.currentTimeMillis();

			// The network type is set before initLinkShell, so the library starts with it.
			setEnv(LINKSHELL_CONFIG_NETWORK_TYPE, getLinkShellNetworkType());

			int result = initLinkShell();
			mLinkShellReady = result == 0;
			mLinkShellStarted = true;

			LogTool.i(TAG, "init. LinkShell init %s, spend time(%s ms)", mLinkShellReady ? "successfully" : "failed", (System.currentTimeMillis() - start));
		} catch (Throwable e) {
			LogTool.e(TAG, "init. " + e.toString());
		}
	}

	public boolean isLinkShellReady() {
		return mLinkShellReady;
	}

	public String getLinkShellVersion() {
		String version = null;

		if (mLinkShellStarted) {
			try {
				version = getVersion();
			} catch (Throwable e) {
				LogTool.e(TAG, "getLinkShellVersion. " + e.toString());
			}
		}

		return version;
	}

	public String getLinkShellUrl(String url) {
		String newUrl = null;

		// Returns null when init failed or the native call throws, so callers must handle a null
		// URL.
		if (mLinkShellReady) {
			try {
				newUrl = getURLFromLinkShell(url);
			} catch (Throwable e) {
				LogTool.e(TAG, "getLinkshellUrl. " + e.toString());
			}
		}

		return newUrl;
	}

	/**
	 * Resends the current network type after a connectivity change; it does nothing if init never
	 * completed.
	 */
	public void notifyNetworkChanged() {
		if (mLinkShellStarted) {
			try {
				setEnv(LINKSHELL_CONFIG_NETWORK_TYPE, getLinkShellNetworkType());
			} catch (Throwable e) {
				LogTool.e(TAG, "notifyNetworkChanged. " + e.toString());
			}
		}
	}

	// Maps the network type to LinkShell's codes: 2 for mobile, 4 for unknown or no permission
	private String getLinkShellNetworkType() {
		// Other network types keep the value from NetworkUtils.getNetworkType unchanged.
		int type = NetworkUtils.getNetworkType();

		if (NetworkUtils.isMobileNetwork()) {
			type = 2;
		} else if (NetworkUtils.unknownNetwork() || NetworkUtils.noPermissionNetwork()) {
			type = 4;
		}

		return String.valueOf(type);
	}

	private native int setEnv(String key, String value);

	private native int initLinkShell();

	private native String getVersion();

	private native String getURLFromLinkShell(String url);

	private native int getTime();
}
