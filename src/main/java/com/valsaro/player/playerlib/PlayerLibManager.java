/*
 * Finds and loads the native player library (rawso), and runs a download when no usable copy
 * exists. getInstance creates the single instance and runs init, which fixes dataDir and calls
 * checkSo. checkSo looks in the app assets first, then at a downloaded copy under dataDir, then at
 * an externally set directory, and hands whatever it finds to DecSohuBinaryFile.dec2SBF.
 * requestPlayerLib either reports the loaded state to a LoadListener or asks it to confirm a
 * download; downloadSo then starts SoDownloader on a new thread, whose callbacks come back through
 * onDownloadProgress, onDownloadComplete and onDownloadFailed. The soLoaded flag is shared by all
 * these paths, and isSupported reads it.
 */
package com.valsaro.player.playerlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sohu.player.DecSohuBinaryFile;
import com.sohu.player.SDKUpdateLib;
import com.sohu.player.SohuMediaPlayer;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.File;
import java.io.InputStream;

/**
 * 播放库加载管理
 * 
 */
public class PlayerLibManager implements DownloadRequester {

	/**
	 * Caches only a positive support result, so once it is true isSupported returns at once; a
	 * false result is not stored, so later calls test again.
	 */
	private static boolean sohuSupported = false;

	private static PlayerLibManager instance = null;

	private Context context;

	/**
	 * Set to true by checkSo, loadExternalSo and onDownloadComplete; nothing here sets it back to
	 * false.
	 */
	private boolean soLoaded = false;

	// 外部设置播放so目录
	private String externalDir = "";
	// 外部设置播放so名称
	private String externalSoName = "";

	private LoadListener loadListener;

	/** 应用数据目录 */
	static String dataDir;

	/**
	 * Created lazily by requestDownload; its isDownloading flag is what stops requestPlayerLib and
	 * requestDownload from starting a second download.
	 */
	private SoDownloader downloader;

	private PlayerLibManager() {
		context = AppContext.getContext();
	}

	/**
	 * Synchronized so init runs once; init calls checkSo on the caller's thread, so the first call
	 * may already leave soLoaded true.
	 */
	public static synchronized PlayerLibManager getInstance() {
		if (null == instance) {
			instance = new PlayerLibManager();
			instance.init();
		}
		return instance;
	}

	/**
	 * The target directory dataDir + "mylib/lib/" is the same one checkSo inspects for rawso;
	 * needDownload false means the user declined, and the listener gets onLoaded(false).
	 */
	private void requestDownload(boolean needDownload) {
		if(null == downloader){
			downloader = new SoDownloader(dataDir+"mylib/lib/", this);
		}
		
		if (needDownload) {
			Logger.debug("PlayerlibManager", "\u53bb\u4e0b\u8f7drawso");
			if(!downloader.isDownloading()){
				// The flag is set before the thread starts, so a repeated call made meanwhile sees
				// isDownloading() true and does nothing.
				downloader.setDownloading(true);//开始下载
				new Thread(downloader).start();
			}
			
		} else {
			Logger.debug("PlayerlibManager", "\u4e0d\u4e0b\u8f7drawso");
			if (null != loadListener) {
				loadListener.onLoaded(false);
			}
		}
	}

	/**
	 * 判断so是否存在
	 * 
	 * @param soPath
	 *            so所在目录
	 * @param soname
	 *            so文件名
	 * @return 文件是否存在
	 */
	private boolean soFileExists(String soPath, String soname) {
		boolean exists = false;
		// An empty directory returns false without touching the disk, which is the case for
		// externalDir before loadExternalSo succeeds.
		if (!TextUtils.isEmpty(soPath)) {
			if (!soPath.endsWith(File.separator))
				soPath = soPath + File.separator;
			File file = new File(soPath + soname);
			if (!file.exists()) {
				Logger.error("PlayerlibManager", "so file not exists:" + soPath
						+ soname);
			} else {
				Logger.debug("PlayerlibManager", "file exist:" + soPath + soname);
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * 初始化内核so文件
	 */
	private void init() {
		// appdata目录
		dataDir = context.getApplicationInfo().dataDir;
		// The trailing separator is required because later paths are joined by plain
		// concatenation, e.g. dataDir + "mylib/lib/rawso".
		if (!dataDir.endsWith(File.separator))
			dataDir = dataDir + File.separator;

		Logger.debug("PlayerlibManager", "init() SDKUpdateLib.setDecSuffix = _sdk");
		SDKUpdateLib.setDecSuffix("_sdk");

		checkSo();
	}

	private boolean isSoInAssets() {
		AssetManager mgr = AppContext.getContext().getAssets();
		try {
			// Serves only as a presence test: open throws when the asset is missing, which lands
			// in the catch and yields false.
			InputStream is = mgr.open("rawso");
			if (null != is) {
				return true;
			}
		} catch (Exception e) {
			Logger.debug("PlayerlibManager", "isSoExistAsset e = " + e.toString());
		}

		return false;
	}

	private boolean isVersionMatched() {
		Logger.debug("PlayerlibManager", "Constants.SDK_VERSION_CODE=7");
		Logger.debug("PlayerlibManager", "Constants.SO_VERSION_CODE=2");
		Logger.debug("PlayerlibManager",
				"PreferencesUtil.getInstance(mContext).getSdkVersion()="
						+ PreferencesUtil.getInstance().getSdkVersion());
		Logger.debug("PlayerlibManager",
				"PreferencesUtil.getInstance(mContext).getSoVersion()="
						+ PreferencesUtil.getInstance().getSoVersion());

		// Both stored values must equal the pair that onDownloadComplete writes (7 and 2); any
		// other pair makes checkSo schedule RedownloadSoTask instead of loading the file.
		if (7 == PreferencesUtil.getInstance().getSdkVersion()
				&& 2 == PreferencesUtil.getInstance().getSoVersion()) {
			return true;
		}

		return false;
	}

	/**
	 * Forwards the downloaded and total counts unchanged; nothing is reported if no listener has
	 * been registered.
	 */
	void onDownloadProgress(SoDownloader.DownloadProgress progress){
		if(null != loadListener){
			loadListener.onDownloadProgress(progress.downloaded, progress.total);
		}
	}
	
	public void requestPlayerLib(LoadListener libloadListener) {
		this.loadListener = libloadListener;

		// Three outcomes: already loaded gives onLoaded(true) at once; a running download gives no
		// call, but the new listener receives its later callbacks; otherwise the listener is asked
		// to confirm and is expected to call downloadSo.
		if (soLoaded) {
			Logger.debug("PlayerlibManager", "rawso is already loaded");
			if (null != loadListener) {
				loadListener.onLoaded(true);
			}
		}else{
			if(null != downloader && downloader.isDownloading()){
				Logger.debug("PlayerlibManager", "rawso is downloading");
			}else{
				if (null != loadListener) {
					Logger.debug("PlayerlibManager", "libloadListener.onAskForDownload(this);");
					loadListener.onAskForDownload(this);
				}
			}
		}
	}

	/**
	 * 设置解密so所在目录
	 * 
	 * @param soPath
	 */
	public void setDecSoDir(String soPath) {
		if (!TextUtils.isEmpty(soPath)) {
			if (!soPath.endsWith(File.separator))
				soPath = soPath + File.separator;

			// The prefix, suffix and path of SDKUpdateLib are changed only when libDecRes_sdk.so
			// exists in that directory; otherwise its settings stay as they were.
			boolean exists = soFileExists(soPath, "libDecRes_sdk.so");
			if (exists) {
				SDKUpdateLib.setDecPrefix("lib");
				SDKUpdateLib.setDecSuffix("_sdk");

				Logger.debug("PlayerlibManager", "SDKUpdateLib.setDecPrefix = lib");
				Logger.debug("PlayerlibManager",
						"SDKUpdateLib.setDecSuffix = _sdk");
				SDKUpdateLib.setDecSOPath(soPath);
			}
		}
	}

	/**
	 * 设置appid对应so
	 * 
	 * @param appVal
	 * @param appName
	 */
	public void setSoPath(String appVal, String appName) {
		// Both parts must be non-empty; for example "/a/b" and "x" give Constants.appId "/a/b/x".
		if ((!FileUtil.isEmpty(appVal)) && (!FileUtil.isEmpty(appName))) {
			if (!appVal.endsWith(File.separator))
				appVal = appVal + File.separator;
			Constants.appId = appVal + appName;
		}
	}

	public void downloadSo(boolean confirmed) {
		requestDownload(confirmed);
	}
	
	public void cancelDownload(){
		if(null != downloader){
			// Only clears the flag and notifies the listener; nothing here interrupts the running
			// thread.
			downloader.setDownloading(false);
		}
		if(null != loadListener){
			loadListener.onDownloadCancelled();
		}
	}
	
	/**
	 * 加载so
	 * 
	 * @param soPath
	 *            so目录
	 * @param soName
	 *            so名称
	 */
	public void loadExternalSo(String soPath, String soName) {
		if (!TextUtils.isEmpty(soPath) && !TextUtils.isEmpty(soName)) {
			if (!soPath.endsWith(File.separator))
				soPath = soPath + File.separator;
			boolean exists = soFileExists(soPath, soName);
			// The directory and name are kept only for an existing file, so the external branch of
			// checkSo can load the same file later.
			if (exists) {
				externalDir = soPath;
				externalSoName = soName;
				soLoaded = true;
				Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF:" + externalDir
						+ externalSoName);
				DecSohuBinaryFile.dec2SBF(AppContext.getContext(), externalDir
						+ externalSoName);
			}
		}
	}

	void onDownloadComplete() {
		Logger.debug("PlayerlibManager", "so download completed, going to unzipfile  and loadlibrary...");
		// soLoaded is set before decoding, and the version pair is saved so the next checkSo
		// passes isVersionMatched; the listener then receives onDownloadComplete followed by
		// onLoaded(true).
		soLoaded = true;
		SDKUpdateLib.setDecSuffix("_sdk");
		DecSohuBinaryFile.dec2SBF(AppContext.getContext(), dataDir
				+ "mylib/lib/rawso");

		PreferencesUtil.getInstance().setSdkVersion(7);
		PreferencesUtil.getInstance().setSoVersion(2);

		if (null != loadListener) {
			loadListener.onDownloadComplete();
			loadListener.onLoaded(true);
		}
	}
	
	void onDownloadFailed() {
		if(null != loadListener){
			loadListener.onDownloadFailed();
		}
	}
	
	/**
	 * 检查so可用性
	 */
	public void checkSo() {

		Logger.debug("PlayerlibManager", "checkSo()");

		// Old codec files are removed in the background; this does not change which of the
		// branches below is taken.
		if (soFileExists(dataDir + "mylib/lib/", "libtea_codecs_sdk.so")
				|| soFileExists(dataDir + "mylib/lib/", "libtea_codecs.so")) {
			Logger.debug("PlayerlibManager", "checkSo(), \u5220\u9664\u9057\u7559\u7684so");
			TaskExecutor.getInstance().execute(new RemoveLegacySoTask(this));
		}
		
		// The branch order sets the priority: bundled asset, then a downloaded rawso with a
		// matching version, then the external directory. The asset case passes an empty path to
		// dec2SBF.
		if (isSoInAssets()) {
			Logger.debug("PlayerlibManager", "checkSo(), assets\u76ee\u5f55");
			soLoaded = true;

			Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF: assets");
			DecSohuBinaryFile.dec2SBF(AppContext.getContext(), "");
		} else if (soFileExists(dataDir + "mylib/lib/", "rawso")) {
			Logger.debug("PlayerlibManager", "checkSo(), \u68c0\u67e5 /data/data/packageName/mylib/lib/rawso");
			if (isVersionMatched()) {
				Logger.debug("PlayerlibManager",
						"\u4e4b\u524d\u4e0b\u8f7d\u7684rawso \u4e0e jar\u5305\u6240\u9700 \u5339\u914d");
				soLoaded = true;

				String soFullName = dataDir + "mylib/lib/rawso";
				Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF:" + soFullName);
				DecSohuBinaryFile.dec2SBF(AppContext.getContext(), soFullName);
			} else {
				Logger.error("PlayerlibManager",
						"\u4e4b\u524d\u4e0b\u8f7d\u7684rawso \u4e0e jar\u5305\u6240\u9700 \u4e0d\u5339\u914d");
				// On a version mismatch soLoaded stays false, so requestPlayerLib will still offer
				// a download.
				TaskExecutor.getInstance().execute(new RedownloadSoTask(this));
			}

		} else if (soFileExists(externalDir, externalSoName)) {
			Logger.debug("PlayerlibManager", "checkSo(), rawso\u5b58\u5728\u5916\u90e8\u8bbe\u7f6e\u76ee\u5f55");
			soLoaded = true;

			String soFullName = externalDir + externalSoName;
			Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF:" + soFullName);
			DecSohuBinaryFile.dec2SBF(AppContext.getContext(), soFullName);
		}
	}

	public boolean isSupported() {
		if (sohuSupported) {
			return sohuSupported;
		}

		// A player is created and released around the static isSupportSohuPlayer query; without a
		// loaded library the answer is false and is not cached.
		boolean isSoExit = soLoaded;
		boolean isSupport = false;
		if (isSoExit) {
			Logger.debug("PlayerlibManager", "isSupportSohuPlayer() isSoExit = true ");
			SohuMediaPlayer sohuPlayer = new SohuMediaPlayer();
			isSupport = SohuMediaPlayer.isSupportSohuPlayer();
			sohuPlayer.release();
			sohuSupported = isSupport; // 更新

			Logger.debug("PlayerlibManager", "isSupportSohuPlayer() isSoExit = true; isSupportSohuPlayer = " + isSupport);
			return sohuSupported;
		}

		Logger.debug("PlayerlibManager", "isSupportSohuPlayer() isSoExit = false; isSupprot = false");

		return false;
	}
	
	/**
	 * Reports only that a library file was found and passed on for decoding, not that the device
	 * supports the player; isSupported answers that.
	 */
	public boolean isSoLoaded(){
		return soLoaded;
	}
}
