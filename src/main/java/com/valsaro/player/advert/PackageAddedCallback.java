/*
 * Listener for the PackageAddedReceiver that is registered after a successful download; when a
 * package is added it logs statistic 19029 with empty fields.
 */
package com.valsaro.player.advert;

import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.statistic.StatisticHelper;

class PackageAddedCallback implements PackageAddedReceiver.PackageAddedListener {

	final ApkDownloadCallback parent;

	PackageAddedCallback(ApkDownloadCallback callback) {
		parent = callback;
	}

	@Override
	public void onPackageAdded() {
		StatisticHelper.logAction( 19029, "", "", "");
	}

}
