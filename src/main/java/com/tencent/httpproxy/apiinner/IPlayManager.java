/*
 * Calls are grouped by the int player id the caller chooses. The start calls take that id, and the
 * url, error code, offset, time cost and stop calls take the same id to address that play. Results
 * arrive through the listeners given to setPlayListener, setPrepareListener and
 * setAdvDownloadListener.
 */
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.Map;

/**
 * What the player asks of its play manager: resolve a vid to play urls (reported through
 * IPlayListener, then read with buildPlayURLMP4), plus download, live and P2P controls.
 */
public interface IPlayManager {
	String buildPlayURLMP4(int playerID, boolean isReConnected);

	String[] buildPlayURLMP4Back(int playerID);

	int getErrorCode(int playerID);

	void setPlayListener(IPlayListener listener);

	ITimecostReport getTimecostReport(int playerID);

	void setCookie(String cookie);

	int startOnlineOrOfflinePlay(Context context, int playerID, String videoUrl, String vid, String definition, boolean isHls, boolean isHttps, int playTimes, Map<String, String> mapExtraRequestParams);

	void stopPlay(int playerID);

	void setOpenApi(String appId, String accessKey, String accessSecret, String openId);

	/**
	 * Ad downloads started here report through the listener set by setAdvDownloadListener.
	 */
	String startAdvPlay(String videoUrl);

	/**
	 * When it is done, IPrepareListener.onPrepareOK is called with the same id.
	 */
	void prepareMP4(int playerID);

	String buildCaptureImageURLMP4(int playerID, boolean isReConnected);

	boolean isLocalVideo(int playerID);

	boolean isPermitForceOnline(int playerID);

	int getDWType();

	long getCurrentOffset(int playID);

	long getTotalOffset(int playID);

	int setNextVid(Context context, String vid, String definition, boolean isHls, boolean isHttps, boolean isUseCacheData, long playTimes, long mediaDuration);

	void setAdvDownloadListener(IAdvDownloadListener listener);

	void setPlayCapacity(int modeType);

	void setPrepareListener(IPrepareListener listener);

	int getDlnaUrl(int playerID, String videoUrl, String vid, String definition, boolean isHls, boolean isHttps, String urlCfgName, Map<String, String> mapExtraRequestParams);

	void setMaxUseMemory(int nSizeMB);

	int setErrorCode(int playerID, int errorCode);

	/**
	 * Live play takes its own play id, which stopLivePlay takes back.
	 */
	int startLivePlay(String rtmpIP, String rtmpUrl, String llspid, int playId, String roomID);

	void stopLivePlay(int playId);

	int setLiveLibraryPath(String libPath);

	String getCurrentPlayURL();

	void pauseDownloadOn3G();

	void resumeDownloadOn3G();

	/**
	 * The ByUrl calls take definition as an int, unlike the String definition used by
	 * startOnlineOrOfflinePlay and setNextVid.
	 */
	int StartPlayByUrl(int reserved, int playerID, int playTimes, String url, String vid, int definition, boolean isHls, String middleUrl, int offSet, int iflvClientMaxSpeed, String drmID);

	int setNextVidByUrl(int reserved, int playerID, String url, String vid, int definition, boolean isHls, String middleUrl, String drmID);

	int GetDownloadSpeed(int nCurSpeedType, int playerID);

	long getCurrentDuration(int playId);

	void deinit();

	void setUserData(Map<String, Object> data);

	void setIsVip(boolean flag);

	void setServerConfig(String use_ssl);

	int getCkeyVer();

	void clearChargeVideoInfo();

	String getCurrentVersion();

	void setConfig(String key);

	void pushEvent(int events);

	void appToBack();

	void appToFront();

	void setRemainTime(int remainTime, int interval);

	boolean isExistP2P();

	boolean isOfflineRecord(String vid, String definition);

	int getRecordDuration(String vid, String definition);

	void setPlayingState(int zeroPlay, int threadId);

	void setUpc(String info);

	void setModuleUpdateP2PVersion(String info);
}
