/*
 * Resolves video-on-demand play URLs by sending CGI requests through PlayScheduler, with an
 * optional local CacheManager layer, and reports results to one IPlayListener.
 * startOnlineOrOfflinePlay, setNextVid and getDlnaUrl each take a new id from a shared counter.
 * They build a PlayRequest, using open-API credentials when an access key is set, and submit it
 * with a FetchListener. Results are stored in videoInfos and errorCodes under that id, and
 * buildPlayURLMP4, buildPlayURLMP4Back, getTimecostReport and getCurrentPlayURL read them back by
 * id. Cache keys combine vid, definition, a cookie-derived key when VIP, and an app suffix.
 * stopPlay cancels only the listener held in playCallback and clears isVip.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;
import com.tencent.qqlive.mediaplayer.utils.AppInfo;
import com.tencent.qqlive.mediaplayer.utils.CacheManager;
import com.tencent.qqlive.mediaplayer.utils.IntParser;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.util.Map;

public class VodPlayManager implements IPlayManager {
	
	/**
	 * Static and shared by every instance, so ids from all managers form one sequence: the first
	 * request gets 20000, the next 20001, and so on.
	 */
	private static int nextPlayId = 20000;
	
	/**
	 * Id of this instance's latest request; getCurrentPlayURL looks up videoInfos with it when no
	 * play URL is cached yet.
	 */
	private int playId = 0;
	/**
	 * When true and a cookie is set, cache keys include IntParser.toCacheKey(cookie); setIsVip
	 * sets it and stopPlay resets it to false.
	 */
	private boolean isVip = false;
	private Context context;
	/**
	 * Last main URL found by buildPlayURLMP4; it is returned as is when a lookup misses, and
	 * starts empty.
	 */
	private String mp4Url = "";
	/**
	 * First entry of the play URL list, filled by buildPlayURLMP4 or getCurrentPlayURL and
	 * returned first by getCurrentPlayURL.
	 */
	private String playUrl = "";
	private String vid;
	private String definition;
	/**
	 * The four open-API fields are passed to requests only when openApiAccessKey is non-empty.
	 */
	private String openApiAppId = "";
	private String openApiOpenId = "";
	private String openApiAccessKey = "";
	private String openApiAccessSecret = "";
	private IPlayListener playListener;
	private String cookie="";
	
	/**
	 * Error codes of failed fetches, keyed by the id the start methods return.
	 */
	private SparseIntArray errorCodes;
	/**
	 * Fetched or cached video info keyed by the returned id, not by the playerID argument given to
	 * the start methods.
	 */
	private SparseArray<VideoInfo> videoInfos;
	
	
	/**
	 * Listener of the most recent startOnlineOrOfflinePlay request; its callbacks compare
	 * themselves with this field so that only the newest request stops itself.
	 */
	private FetchListener playCallback;
	
	
	
	public VodPlayManager() {
		errorCodes = new SparseIntArray();
		videoInfos = new SparseArray<VideoInfo>();
	}
	
	@Override
	public String buildPlayURLMP4(int playerID, boolean isReConnected) {
		// The argument must be an id returned by a start method, because entries are stored under
		// those ids.
		VideoInfo videoInfo = videoInfos.get(playerID);
		if (videoInfo != null) {
			mp4Url = videoInfo.getUrl();
			try {
				// Caching the first play URL here lets getCurrentPlayURL answer without another
				// lookup; an exception while reading the list is ignored, so the main URL is still
				// returned.
				if (videoInfo.getPlayUrls()!=null && videoInfo.getPlayUrls().length > 0) {
					playUrl = videoInfo.getPlayUrls()[0];
				}
			} catch (Exception e) {
			}
			
			return mp4Url;
		}
		return mp4Url;
	}

	@Override
	public String[] buildPlayURLMP4Back(int playerID) {
		VideoInfo videoInfo = videoInfos.get(playerID);
		if (videoInfo != null) {
			// Returns null for an unknown id as well as whatever list the info holds.
			return videoInfo.getBackupUrls();
		}
		return null;
	}

	@Override
	public int getErrorCode(int playerID) {
		// SparseIntArray.get yields 0 for ids with no entry, so 0 is reported when no failure was
		// recorded.
		Integer result = errorCodes.get(playerID);
		if (result != null) {
			return result;
		}
		return 0;
	}

	@Override
	public void setPlayListener(IPlayListener listener) {
		playListener = listener;
	}

	@Override
	public ITimecostReport getTimecostReport(int playerID) {
		VideoInfo videoInfo = videoInfos.get(playerID);
		if (videoInfo != null) {
			// A new report object is made on each call around the stored info.
			return new TimecostReport(videoInfo);
		}
		return null;
	}

	@Override
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public int startOnlineOrOfflinePlay(Context context, int playerID,
			String videoUrl, String vid, String definition, boolean isHls,
			boolean isHttps, int playTimes, Map<String, String> mapExtraRequestParams) {
		// The returned id, not playerID, keys every stored result; playerID only goes into the
		// request.
		playId = nextPlayId++;
		
		// Without a context the application context is used, so the cache lookups below still have
		// one.
		if(context==null)
			this.context = TencentVideo.getApplicationContext();
		else
			this.context = context;
		
		this.vid = vid;
		this.definition = definition;
		if(PlayerConfig.is_use_cgi_cache_for_vod)
		{
			
			CacheManager cache = CacheManager.getInstance(this.context);
			
			try 
			{
				VideoInfo localCacheInfo = null;
				// Example: vid "abc", definition "shd", not VIP gives "Vod_abc_shd_" plus the app
				// suffix; with VIP and a non-empty cookie the cookie key sits between definition
				// and suffix.
				if (!TextUtils.isEmpty(cookie) && isVip)
	        	{
					localCacheInfo = (VideoInfo) cache.get("Vod_" + vid + "_" + definition + "_" + IntParser.toCacheKey(cookie) + "_" + AppInfo.getCacheKeySuffix(this.context));
	        	}
	        	else 
	        	{
	        		localCacheInfo = (VideoInfo) cache.get("Vod_" + vid + "_" + definition + "_" + AppInfo.getCacheKeySuffix(this.context));
	        	}	
        		
				if(localCacheInfo!=null)
	        	{
					Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 40, "MediaPlayerMgr", "startOnlineOrOfflinePlay, have local cache " );
					
	        		// the cached url must match the url form the environment expects
	        		if( (localCacheInfo.getUrl().contains("<?xml") && !PlayerEnvironment.isXmlUrlExpected(this.context)) ||
	        			(!localCacheInfo.getUrl().contains("<?xml") && PlayerEnvironment.isXmlUrlExpected(this.context)))
	        		{
	        			//res not match, need refresh
	        		}
	        		else
	        		{
	        			// On a usable hit no request is sent and playCallback is left as it was;
	        			// the listener gets onVideoInfo synchronously, before the id is returned,
	        			// rather than onSuccess.
	        			videoInfos.put(playId, localCacheInfo);
	        			if (playListener != null)
	        			{
	        				playListener.onVideoInfo(playId,localCacheInfo);
	        			}
	        			
	        			return playId;
	        		}
	        	}
			} 
			catch (Throwable e) 
			{
				// Any error while reading the cache, including a failed cast, is logged and the
				// code falls through to a network request.
				Logger.printException("MediaPlayerMgr", e);
			}
		}
		// Final copies let the listener save its result under this call's vid and definition even
		// if a later call changes the fields.
		final Context playContext = this.context;
		final String playVid = vid;
		final String playDefinition = definition;
		// Assigning a new listener here does not cancel the previous one; an older request that
		// still completes stores and reports its result but skips stopPlay.
		playCallback = new FetchListener() {
			
			@Override
			public void onSuccess(int playID, VideoInfo videoInfo) {
				// Stored before the listener is told, so a listener that calls buildPlayURLMP4
				// with this id finds the info.
				videoInfos.put(playID, videoInfo);
				
				if(PlayerConfig.is_use_cgi_cache_for_vod)
				{	
					try 
					{
						CacheManager cache = CacheManager.getInstance(playContext);
						// cookie and isVip are read when the callback runs, not when the request
						// was made, so setCookie or setIsVip in between changes the key used.
						if (!TextUtils.isEmpty(cookie) && isVip)
			        	{
			        		cache.put("Vod_" + playVid + "_" + playDefinition + "_" + IntParser.toCacheKey(cookie) + "_" + AppInfo.getCacheKeySuffix(playContext), videoInfo, PlayerConfig.cgi_cache_save_time_for_vod);
			        	}
			        	else 
			        	{
			        		cache.put("Vod_" + playVid + "_" + playDefinition + "_" + AppInfo.getCacheKeySuffix(playContext), videoInfo, PlayerConfig.cgi_cache_save_time_for_vod);
			        	}	
					} 
					catch (Throwable e) 
					{
						Logger.printException("MediaPlayerMgr", e);
					}
				}
				Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 40, "MediaPlayerMgr", "onSuccess, save cache: " + playVid + ",def: " + playDefinition + ", playID: " + playID );
				if (playListener != null)
				{
					playListener.onSuccess(playID, videoInfo.getCallbackInfo());
				}
				// Only the current request stops itself; stopPlay then cancels it, clears the
				// field and resets isVip.
				if (playCallback == this)
				{
					stopPlay(playID);
				}
			}
			
			@Override
			public void onFailure(int playID, int errorCode, VideoInfo videoInfo) {
				//if failed, return playid and error
				if(videoInfo != null)
				{
					// getErrorCode later returns the code carried by the info; the separate
					// errorCode argument only goes to the listener.
					videoInfos.put(playID, videoInfo);
					errorCodes.put(playID, videoInfo.getErrorCode());
					
					Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 10, "MediaPlayerMgr", "getUrlCallBack, onFailure: " + videoInfo.getErrorInfo());
				}
				
				if(playListener != null)
				{
					// The listener gets an empty string when the failure carries no info.
					playListener.onFailure(playID, errorCode, videoInfo != null ? videoInfo.getCallbackInfo() : "");
				}
				if (playCallback == this)
				{
					stopPlay(playID);
				}
			}
		};
		
		PlayRequest playRequest;
		
		// An empty access key means a plain request; otherwise the open-API parameters are
		// attached.
		if (TextUtils.isEmpty(openApiAccessKey)) 
		{
			PlayRequest requestBuilder = (new PlayRequest.Builder(vid))
					.setPlayerId(playerID)
					.setDefinition(definition)
					.setHls(isHls)
					.setCookie(cookie)
					.setHttps(isHttps)
					.setExtraParams(mapExtraRequestParams)
					.setRequestType(0)
					.build();

			playRequest = requestBuilder;
		}
		else
		{
			PlayRequest.OpenApiParams oap = new PlayRequest.OpenApiParams(
					openApiAppId, openApiAccessKey,
					openApiAccessSecret, openApiOpenId);
			PlayRequest requestBuilder = (new PlayRequest.Builder(vid))
					.setPlayerId(playerID)
					.setDefinition(definition)
					.setHls(isHls)
					.setCookie(cookie)
					.setHttps(isHttps)
					.setOpenApiParams(oap)
					.setExtraParams(mapExtraRequestParams)
					.setRequestType(0)
					.build();
			
			playRequest = requestBuilder;
		}
		// The request is submitted under the id returned to the caller, which the callbacks use to
		// store their results.
		PlayScheduler.getInstance().execute(playId, playRequest, playCallback);

		return playId;
	}

	@Override
	public void stopPlay(int playerID) {
		// Only the latest startOnlineOrOfflinePlay listener is cancelled, whatever id is passed;
		// preload and DLNA listeners are never held here.
		if(playCallback != null)
		{	
			playCallback.cancel();
			playCallback = null;
		}
		// Because this resets the flag, setIsVip must be called again before each VIP request for
		// cookie-specific keys to be used.
		isVip = false;
	}

	@Override
	public void setOpenApi(String appId, String accessKey,
			String accessSecret, String openId) {
		// A non-empty accessKey switches every later request to open-API parameters until this is
		// called again with an empty one.
		openApiAppId = appId;
		openApiAccessKey = accessKey;
		openApiAccessSecret = accessSecret;
		openApiOpenId = openId;
	}

	@Override
	public String startAdvPlay(String videoUrl) {
		return null;
	}

	@Override
	public void prepareMP4(int playerID) {
		
	}

	@Override
	public String buildCaptureImageURLMP4(int playerID, boolean isReConnected) {
		return null;
	}

	@Override
	public boolean isLocalVideo(int playerID) {
		return false;
	}

	@Override
	public boolean isPermitForceOnline(int playerID) {
		return false;
	}

	@Override
	public int getDWType() {
		return 3;
	}

	@Override
	public long getCurrentOffset(int playID) {
		return 0;
	}

	@Override
	public long getTotalOffset(int playID) {
		return 0;
	}

	@Override
	public int setNextVid(Context context, String vid, String definition, boolean isHls,
			boolean isHttps, boolean isUseCacheData, long playTimes, long mediaDuration) {
		
		// Unlike startOnlineOrOfflinePlay, the context is stored as given, without a fallback to
		// the application context.
		playId = nextPlayId++;
		this.context = context;
		this.vid = vid;
		this.definition = definition;

		TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo(2,vid,"");
		// The request uses this player id and definition from the environment rather than the raw
		// definition argument.
		int originalPlayID = PlayerEnvironment.getPlayId(context, videoInfo, definition);
		String myDefinition = PlayerEnvironment.getDefinition(context, videoInfo, definition);
		
		if(PlayerConfig.is_use_cgi_cache_for_vod)
		{	
			
			CacheManager cache = CacheManager.getInstance(this.context);
			
			try 
			{
				VideoInfo localCacheInfo = null;
				
				if (!TextUtils.isEmpty(cookie) && isVip)
	        	{
	        		// The lookup key uses the environment-derived definition, while the preload
	        		// listener below builds its save key from the definition field.
	        		localCacheInfo = (VideoInfo) cache.get("Vod_" + vid + "_" + myDefinition + "_" + IntParser.toCacheKey(cookie) + "_" + AppInfo.getCacheKeySuffix(this.context));
	        	}
	        	else 
	        	{
	        		localCacheInfo = (VideoInfo) cache.get("Vod_" + vid + "_" + myDefinition + "_" + AppInfo.getCacheKeySuffix(this.context));
	        	}	
        		
				// A usable cached entry means nothing is fetched and no listener is called; the
				// new id is returned at once.
				if(localCacheInfo!=null)
	        	{
					Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 40, "MediaPlayerMgr", "setNextVid, have local cache, need not preload" );
					
	        		// the cached url must match the url form the environment expects
	        		if( (localCacheInfo.getUrl().contains("<?xml") && !PlayerEnvironment.isXmlUrlExpected(this.context)) ||
	        			(!localCacheInfo.getUrl().contains("<?xml") && PlayerEnvironment.isXmlUrlExpected(this.context)))
	        		{
	        			//res not match, need refresh
	        		}
	        		else
	        		{
	        			// valid cache, no preload needed
	        			return playId;
	        		}
	        	}
			} 
			catch (Throwable e) 
			{
				// A cache read error is logged and the preload request is sent anyway.
				Logger.printException("MediaPlayerMgr", e);
			}
		}
		
		// This preload listener only saves to the cache and notifies; it does not fill videoInfos
		// or errorCodes and never calls stopPlay.
		FetchListener fetchListener = new FetchListener() {
			
			@Override
			public void onSuccess(int playID, VideoInfo videoInfo) {
				// A null result is logged and dropped, so the listener hears nothing in that case.
				if(videoInfo == null)
				{
					Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 10, "MediaPlayerMgr", "preload onSuccess, videoInfo is null: " + VodPlayManager.this.vid + ",def: " + VodPlayManager.this.definition + ", playID: " + playID );
					return;
				}
				
				if(PlayerConfig.is_use_cgi_cache_for_vod)
				{	
					try 
					{
						// Reads the context, vid and definition fields when the callback runs, so
						// a later setNextVid or start call changes the key this result is saved
						// under.
						CacheManager cache = CacheManager.getInstance(VodPlayManager.this.context);
						if (!TextUtils.isEmpty(cookie) && isVip)
			        	{
			        		cache.put("Vod_" + VodPlayManager.this.vid + "_" + VodPlayManager.this.definition + "_" + IntParser.toCacheKey(cookie) + "_" + AppInfo.getCacheKeySuffix(VodPlayManager.this.context), videoInfo, PlayerConfig.cgi_cache_save_time_for_vod);
			        	}
			        	else 
			        	{
			        		cache.put("Vod_" + VodPlayManager.this.vid + "_" + VodPlayManager.this.definition + "_" + AppInfo.getCacheKeySuffix(VodPlayManager.this.context), videoInfo, PlayerConfig.cgi_cache_save_time_for_vod);
			        	}	
					} 
					catch (Throwable e) 
					{
						Logger.printException("MediaPlayerMgr", e);
					}
				}
				Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 40, "MediaPlayerMgr", "preload onSuccess, save cache: " + VodPlayManager.this.vid + ",def: " + VodPlayManager.this.definition + ", playID: " + playID );
				if (playListener != null)
				{
					playListener.onSuccess(playID, videoInfo.getCallbackInfo());
				}
			}
			
			@Override
			public void onFailure(int playID, int errorCode, VideoInfo videoInfo) {
				//if failed, return playid and error
				
				Logger.printLog("DownloadFacadeOnlyGetUrl.java", 0, 10, "MediaPlayerMgr", "preload getUrlCallBack, onFailure: " + playID);	
				if(playListener != null)
				{
					// Preload failures always pass an empty info string, whatever the result
					// holds.
					playListener.onFailure(playID, errorCode, "");
				}
				
			}
		};
		
		PlayRequest playRequest;
		if (TextUtils.isEmpty(openApiAccessKey)) 
		{	
			PlayRequest requestBuilder = (new PlayRequest.Builder(vid))
					.setPlayerId(originalPlayID)
					.setDefinition(myDefinition)
					.setHls(isHls)
					.setCookie(cookie)
					.setHttps(isHttps)
					.setExtraParams((Map<String, String>)null)
					.setRequestType(0)
					.build();
				
			playRequest = requestBuilder;
		}
		else
		{
			PlayRequest.OpenApiParams oap = new PlayRequest.OpenApiParams(
					openApiAppId, openApiAccessKey,
					openApiAccessSecret, openApiOpenId);	
			PlayRequest requestBuilder = (new PlayRequest.Builder(vid))
					.setPlayerId(originalPlayID)
					.setDefinition(myDefinition)
					.setHls(isHls)
					.setCookie(cookie)
					.setHttps(isHttps)
					.setOpenApiParams(oap)
					.setExtraParams((Map<String, String>)null)
					.setRequestType(0)
					.build();
			
			playRequest = requestBuilder;
		}
		
		// playCallback is not changed, so stopPlay cannot cancel a preload.
		PlayScheduler.getInstance().execute(playId, playRequest, fetchListener);
				
		return playId;
	}

	@Override
	public void setAdvDownloadListener(IAdvDownloadListener listener) {
		
	}

	@Override
	public void setPlayCapacity(int modeType) {
		
	}

	@Override
	public void setPrepareListener(IPrepareListener listener) {
		
	}


	@Override
	public int getDlnaUrl(int playerID, String videoUrl, String vid,
			String definition, boolean isHls, boolean isHttps,
			String urlCfgName, Map<String, String> mapExtraRequestParams) {
		playId = nextPlayId++;
		// This listener is local and shadows the field; it is never stored there, so its callbacks
		// leave the field's callback alone. DLNA results skip the cache entirely.
		FetchListener playCallback = new FetchListener() {
			
			@Override
			public void onSuccess(int playID, VideoInfo videoInfo) {
				// Results are stored like play results, so the buildPlayURLMP4 family can read
				// them by the returned id, but they are never cached.
				videoInfos.put(playID, videoInfo);
				if (playListener != null)
				{
					playListener.onSuccess(playID, videoInfo.getCallbackInfo());
				}
				if (VodPlayManager.this.playCallback == this)
				{
					stopPlay(playID);
				}
			}
			
			@Override
			public void onFailure(int playID, int errorCode, VideoInfo videoInfo) {
				//if failed, return playid and error
				if(videoInfo != null)
				{
					videoInfos.put(playID, videoInfo);
					// getErrorCode returns the info's code, while the errorCode argument goes only
					// to the listener, with an empty info string.
					errorCodes.put(playID, videoInfo.getErrorCode());
				}
				
				if(playListener != null)
				{
					playListener
							.onFailure(playID, errorCode, "");
				}
				if (VodPlayManager.this.playCallback == this)
				{
					stopPlay(playID);
				}
			}
		};
		
		PlayRequest playRequest;
		
		if (TextUtils.isEmpty(openApiAccessKey)) 
		{
			// Request type 1, where play and preload requests use 0.
			PlayRequest requestBuilder = (new PlayRequest.Builder(
					vid)).setPlayerId(playerID).setDefinition(definition).setHls(isHls).setCookie(cookie)
					.setHttps(isHttps).setExtraParams(mapExtraRequestParams).setRequestType(1).build();
					

			playRequest = requestBuilder;
		}
		else
		{
			PlayRequest.OpenApiParams oap = new PlayRequest.OpenApiParams(
					openApiAppId, openApiAccessKey,
					openApiAccessSecret, openApiOpenId);
			PlayRequest requestBuilder = (new PlayRequest.Builder(vid))
					.setPlayerId(playerID)
					.setDefinition(definition)
					.setHls(isHls)
					.setCookie(cookie)
					.setHttps(isHttps)
					.setOpenApiParams(oap)
					.setExtraParams(mapExtraRequestParams)
					.setRequestType(1)
					.build();
		
			playRequest = requestBuilder;
		}
		// Submitted under the new id, which is also set as playId, so getCurrentPlayURL falls back
		// to this request's info.
		PlayScheduler.getInstance().execute(playId, playRequest, playCallback);

		return playId;
	}

	@Override
	public void setMaxUseMemory(int nSizeMB) {
		
	}

	@Override
	public int setErrorCode(int playerID, int errorCode) {
		return 0;
	}

	@Override
	public int startLivePlay(String rtmpIP, String rtmpUrl, String llspid,
			int playId, String roomID) {
		return 0;
	}

	@Override
	public void stopLivePlay(int playId) {
		
	}

	@Override
	public int setLiveLibraryPath(String libPath) {
		return 0;
	}

	@Override
	public String getCurrentPlayURL() {
		// A play URL already stored is returned first, even if it came from an earlier id; only an
		// empty one leads to a lookup by the latest playId.
		if (!TextUtils.isEmpty(playUrl)) {
			return playUrl;
		}
		VideoInfo videoInfo = videoInfos.get(playId);
		if (videoInfo != null) {
			try {
				if (videoInfo.getPlayUrls() != null && videoInfo.getPlayUrls().length > 0) {
					// Example: after a start returns 20001 with play URLs {"u1","u2"}, this caches
					// and returns "u1"; with no list and no earlier play URL, mp4Url from the last
					// buildPlayURLMP4 call is returned.
					playUrl = videoInfo.getPlayUrls()[0];
				}
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(playUrl)) {
				return playUrl;
			}
		}
		return mp4Url;
	}

	@Override
	public void pauseDownloadOn3G() {
		
	}

	@Override
	public void resumeDownloadOn3G() {
		
	}

	@Override
	public int StartPlayByUrl(int reserved, int playerID, int playTimes,
			String url, String vid, int definition, boolean isHls,
			String middleUrl, int offSet, int iflvClientMaxSpeed, String drmID) {
		return 0;
	}

	@Override
	public int setNextVidByUrl(int reserved, int playerID, String url,
			String vid, int definition, boolean isHls, String middleUrl, String drmID) {
		return 0;
	}

	@Override
	public int GetDownloadSpeed(int nCurSpeedType, int playerID) {
		return 0;
	}

	@Override
	public long getCurrentDuration(int playId) {
		return 0;
	}

	@Override
	public void deinit() {
		
	}

	@Override
	public void setUserData(Map<String, Object> data) {
		
	}

	@Override
	public void setIsVip(boolean flag) {
		// Affects the cache key of the next lookup and of any callback that runs afterwards;
		// stopPlay clears it.
		isVip = flag;
	}

	@Override
	public void setServerConfig(String use_ssl) {
		
	}

	@Override
	public int getCkeyVer() {
		return 0;
	}

	@Override
	public void clearChargeVideoInfo() {
		
	}

	@Override
	public String getCurrentVersion() {
		return null;
	}

	@Override
	public void setConfig(String key) {
		
	}

	@Override
	public void pushEvent(int events) {
		
	}

	@Override
	public void appToBack() {
		
	}

	@Override
	public void appToFront() {
		
	}

	@Override
	public void setRemainTime(int remainTime, int interval) {
		
	}

	@Override
	public boolean isExistP2P() {
		return false;
	}

	@Override
	public boolean isOfflineRecord(String vid, String definition) {
		return false;
	}

	@Override
	public int getRecordDuration(String vid, String definition) {
		return 0;
	}

	@Override
	public void setPlayingState(int zeroPlay, int threadId) {
		
	}

	@Override
	public void setUpc(String info) {
		
	}

	@Override
	public void setModuleUpdateP2PVersion(String info) {
		
	}
}
