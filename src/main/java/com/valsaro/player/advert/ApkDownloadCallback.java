/*
 * Handles the download of an app package started from an ad click, as reported by AppDownloader.
 * It never cancels a download, and it lets a download go ahead only when none is already running.
 * When the download succeeds it registers a PackageAddedReceiver, starts the install, and logs a
 * statistic with the play time and index taken at click time.
 */
package com.valsaro.player.advert;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.sohuvideoapp.AppDownloader;
import com.valsaro.player.sohuvideoapp.AppStatus;
import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.Logger;

class ApkDownloadCallback implements AppDownloader.DownloadCallback {
	
	final ServerAdPlayer adPlayer;
	/**
	 * 1 when the click came from the OAD, 2 from the PAD, as passed to reportAndOpen; it picks the
	 * statistic code.
	 */
	final int adType;
	final long playTime;
	final int playIndex;

	ApkDownloadCallback(ServerAdPlayer player, int type, long time, int index) {
		adPlayer = player;
		adType = type;
		playTime = time;
		playIndex = index;
	}

	@Override
	public boolean shouldContinue(int totalBytes, int downloadBytes) {
		return true;
	}

	@Override
	public boolean onDownloadStart(boolean downloading){
		Logger.e("ServerAdPlayer" , "onDownloadStart: 是否正在下载 " + downloading); 
		// The result is the inverse of the flag: true only when no download is already in
		// progress.
		return !downloading;
	}
	

	@Override
	public void onDownloadSuccess() {
		// The receiver is registered before the install starts, so the package-added event that
		// follows can reach PackageAddedCallback.
		PackageAddedReceiver receiver = new PackageAddedReceiver(AppContext.getContext(), new PackageAddedCallback(this));
		receiver.register();
		AppStatus.installApk();
		// adType 1 logs 19024; any other value logs 19025.
		int type = (adType == 1) ? 19024 : 19025; 
		StatisticHelper.logAction(type, "" + playTime, ""	+ playIndex, "");
	}

	@Override
	public void onDownloadError(String errorMsg) {
		Logger.e("ServerAdPlayer", "download sohutv apk error");
	}

}
