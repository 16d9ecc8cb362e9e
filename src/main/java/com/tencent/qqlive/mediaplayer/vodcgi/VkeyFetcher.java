/*
 * Fetches per-section vkeys for a video from a CGI endpoint, stores them in the shared VideoInfo,
 * and builds clip URLs and a clip XML description from them. A caller constructs the fetcher and
 * then calls requestVkey. That call either answers at once from data the VideoInfo already holds,
 * or posts an HTTP request on TaskExecutor's executor carrying an idx list of section numbers.
 * Responses come back through vkeyCallback or errorCallback. These retry after a clock error or by
 * switching hosts, advance the loaded-section counter, and for type 2 videos keep requesting
 * batches until all sections are fetched. Outcomes reach the FetchListener as Messages handled by
 * ResultHandler on TaskExecutor's looper.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.mediaplayer.config.CgiUrls;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.Response;
import com.tencent.qqlive.mediaplayer.http.VolleyError;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;
import com.tencent.qqlive.mediaplayer.utils.AppInfo;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeMapper;
import com.tencent.qqlive.mediaplayer.utils.HttpHelper;
import com.tencent.qqlive.mediaplayer.utils.IntParser;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VkeyFetcher {
	
	/**
	 * Picks VKEY_CGI_URL when false and VKEY_CGI_URL_BAK when true in getRequestUrl; errorCallback
	 * flips it on each network-error retry.
	 */
	private boolean useAltHost = false;
	/**
	 * Request id reported on network failure; the constructor sets it equal to requestId.
	 */
	private int errorRequestId = 0;
	/**
	 * Counts consecutive network-error retries. Any response resets it to 0, and values 0, 1 and 2
	 * pass the <= 2 check, so at most three host switches happen in a row.
	 */
	private int hostRetryCount = 0;
	private ResultHandler handler = null;
	/**
	 * Counts retries caused by server error 85. Up to three are allowed, and it returns to 0 once
	 * a response is not retried.
	 */
	private int timeRetryCount = 0;
	
	/**
	 * Delivers results on the given looper. what 0 calls onFailure with arg1 as request id and
	 * arg2 as error code, what 1 calls onSuccess with arg1 and the VideoInfo, and any other value
	 * reports failure with no info.
	 */
	private class ResultHandler extends Handler {
		
		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				VideoInfo info = (VideoInfo) msg.obj;
				listener.onFailure(msg.arg1, msg.arg2, info);
				break;
			case 1:
				info  = (VideoInfo) msg.obj;
				listener.onSuccess(msg.arg1, info);
				break;
			default:
				listener.onFailure(msg.arg1, msg.arg2, null);
			}
		}
		
	}
	
	/**
	 * Success path for every vkey request, both the first one from requestVkey and the later
	 * batches from requestNextSections.
	 */
	private Response.Listener<String> vkeyCallback = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String result) {
			Logger.printLog("VkeyInfoProcess.java", 0, 40, "MediaPlayerMgr", "VKey callback canceled: " + listener.isCanceled());
			Logger.printLog("VkeyInfoProcess.java", 679, 40, "MediaPlayerMgr", "[getvbkey]return = "+ result);
			// A canceled listener gets nothing, and every counter stays as it was.
			if (listener.isCanceled()) return;
			// Any response ends a run of network errors, so the host-switch budget is restored.
			hostRetryCount = 0;
			if (result != null) {
				try {
					// The retry happens before loadedSectionCount advances below, so requestVkey
					// asks for the same idx range again, with a cKey built from the server time
					// just stored by isErrCode85.
					if (timeRetryCount < 3 && isErrCode85(result)) {
						timeRetryCount++;
						Logger.printLog("VkeyInfoProcess.java", 679, 20, "MediaPlayerMgr", "[getvbkey] isErrCode85 time is wrong, retry :"+timeRetryCount);
						requestVkey();
						return;
					}
					timeRetryCount = 0;
					// Advances by the same rule that produced the idx range. Example with 10
					// sections and a batch size of 4: the count goes 0 to 4, then 8, then 10,
					// because 10 - 4 = 6 is no longer greater than 8.
					if (videoInfo.getSectionList().size() - MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size > loadedSectionCount) {
						loadedSectionCount += MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size;
					} else {
						loadedSectionCount = videoInfo.getSectionList().size();
					}
					parseVkeyResponse(result);
				} catch (Exception e) {
					// Any parse or lookup failure, including a 'key' entry that has no 'idx', is
					// reported as failure 40000 with a fresh VideoInfo holding the mapped error
					// code.
					Message msg = new Message();
					VideoInfo info = new VideoInfo();
					info.setErrorCode(ErrorCodeMapper.getErrorCode(e));
					msg.what = 0;
					msg.arg1 = requestId;
					msg.arg2 = 40000;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Network failure path. The first three consecutive failures flip the host and resend; the
	 * fourth reports failure 10001 under errorRequestId, with the error text as message.
	 */
	private Response.ErrorListener errorCallback = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.printLog("VkeyInfoProcess.java", 0, 40, "MediaPlayerMgr", "VKey callback canceled: " + listener.isCanceled());
			if (listener.isCanceled()) return;
			Logger.printLog("VkeyInfoProcess.java", 679, 20, "MediaPlayerMgr", "[getvkey]return = throwable" + (error != null ? error.toString() : ""));
			
			if (hostRetryCount <= 2) {
				useAltHost = !useAltHost;
				Logger.printLog("VkeyInfoProcess.java", 0, 20, "MediaPlayerMgr", " change host, retry");
				hostRetryCount++;
				requestVkey();
			} else {
				int errorCode = ErrorCodeMapper.getErrorCode(error);
				String errorMsg = error != null ? error.toString() : "";
				VideoInfo info = new VideoInfo();
				info.setErrorCode(errorCode);
				info.setErrMsg(errorMsg);
				Message msg = new Message();
				msg.obj = info;
				msg.what = 0;
				msg.arg1 = errorRequestId;
				msg.arg2 = 10001;
				handler.sendMessage(msg);
			}
			
		}
	};
	/**
	 * Shared result object: the caller supplies it, sections receive their keys here, and it is
	 * the obj of success messages.
	 */
	private VideoInfo videoInfo;
	private int requestId;
	private VideoParams params;
	private FetchListener listener;
	/**
	 * Highest section number covered by requests whose response has arrived; the next idx range
	 * starts just above it.
	 */
	private int loadedSectionCount = 0;
	/**
	 * Number of 'ci' entries received over all batches, compared with the section count to decide
	 * whether another batch is needed.
	 */
	private int fetchedCount = 0;
	
	/**
	 * Treats status 's' equal to "o" as success. It reads the key list from 'cl.ci' of the first
	 * 'vi' element, whose 1-based 'idx' values address the section list.
	 */
	void parseVkeyResponse(String result) throws Exception {

		String jsonString = HttpHelper.extractJson(result);
		JSONObject jsonObj = new JSONObject(jsonString);

		String stat = jsonObj.has("s") ? jsonObj.getString("s") : "";
		Message msg = new Message();
		if ("o".equals(stat)) {
			JSONArray array = (jsonObj.getJSONObject("vl").getJSONArray("vi") != null) ? 
					jsonObj.getJSONObject("vl").getJSONArray("vi").getJSONObject(0)
					.getJSONObject("cl").getJSONArray("ci")
					:
						null;
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					if (array.getJSONObject(i).has("idx")) {
						videoInfo.getSectionList().get(array.getJSONObject(i).getInt("idx")-1)
								.setIndex(array.getJSONObject(i).getInt("idx"));
					}
					if (array.getJSONObject(i).has("key")) {
						videoInfo.getSectionList().get(array.getJSONObject(i).getInt("idx")-1)
								.setVkey(array.getJSONObject(i).getString("key"));
					}
					// Counts every entry, even one lacking 'idx' or 'key'.
					fetchedCount++;
				}
			}
			// Only type 2 videos continue in batches; other types build clips from whatever keys
			// have arrived.
			if (fetchedCount != videoInfo.getSectionList().size() && videoInfo.getVideoType() == 2) {
				requestNextSections();
				return;
			}
			// Builds URLs and XML for all sections, not only the first.
			buildClipInfo(false);
			msg.arg1 = requestId;
			msg.obj = videoInfo;
			msg.what = 1;
		} else {
			// Any other status is a server error. 'em' is required, since its absence throws into
			// the caller's 40000 path, and the optional texts are copied before failure 10006 is
			// sent.
			videoInfo.setErrorCode(jsonObj.getInt("em"));
			if (jsonObj.has("msg")) {
				videoInfo.setErrMsg(jsonObj.optString("msg"));
			}
			if (jsonObj.has("exinfo")) {
				videoInfo.setExInfo(jsonObj.optString("exinfo"));
			}
			if (jsonObj.has("exmsg")) {
				videoInfo.setExMsg(jsonObj.optString("exmsg"));
			}
			msg.arg1 = requestId;
			msg.obj = videoInfo;
			msg.what = 0;
			msg.arg2 = 10006;
		}

		handler.sendMessage(msg);
	}

	/**
	 * Headers for every vkey request; a Cookie header is added only when params holds a non-empty
	 * cookie.
	 */
	Map buildHeaders() {
		Map map = new HashMap();
		map.put("User-Agent", "qqlive");
		if (params != null && !TextUtils.isEmpty(params.getCookie())){
			Logger.printLog("VkeyInfoProcess.java", 0, 40, "MediaPlayerMgr", "cookie is set");
			map.put("Cookie", params.getCookie());
		} else {
			Logger.printLog("VkeyInfoProcess.java", 0, 40, "MediaPlayerMgr", "cookie is empty");
		}
		return map;
	}

	protected VkeyFetcher(int requestId, VideoParams params,
			FetchListener listener, VideoInfo info) {
		handler = new ResultHandler(TaskExecutor.getLooper());
		videoInfo = info;
		this.requestId = requestId;
		errorRequestId = requestId;
		// A missing params, listener or vid posts failure 30004 with error code -10007; the fields
		// below are assigned either way.
		boolean paramsIsAvail = (params != null && listener != null);
		if (paramsIsAvail) {
			paramsIsAvail = !TextUtils.isEmpty(params.getVid());
		}
		if (!paramsIsAvail) {
			VideoInfo i = new VideoInfo();
			i.setErrorCode(-10007);
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = this.requestId;
			msg.arg2 = 30004;
			msg.obj = i;
			handler.sendMessage(msg);
		}
		this.params = params;
		this.listener = listener;
		// A vkey already present in the VideoInfo becomes the key of section 1, with key id "1",
		// and counts as one section loaded and fetched.
		if (videoInfo.getSectionList() != null && !TextUtils.isEmpty(videoInfo.getVkey())) {
			videoInfo.getSectionList().get(0).setKeyId("1");
			videoInfo.getSectionList().get(0).setVkey(videoInfo.getVkey());
			loadedSectionCount = 1;
			fetchedCount = 1;
		}
	}
	
	/**
	 * Entry point: answers at once when no request is needed, otherwise sends one batch request
	 * whose response continues in vkeyCallback.
	 */
	protected void requestVkey() {
		// A single-section video whose only key came from the constructor needs no request; only
		// its first clip is built.
		if (videoInfo.getSectionList().size() == 1 && fetchedCount == 1 && loadedSectionCount == 1) {
			Message msg = handler.obtainMessage();
			buildClipInfo(true);
			msg.arg1 = this.requestId;
			msg.obj = videoInfo;
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (videoInfo.getVideoType() == 8 && videoInfo.getStartIndex() >= 0) {
			Message msg = handler.obtainMessage();
			buildClipInfo(true);
			msg.arg1 = this.requestId;
			msg.obj = videoInfo;
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			final String url = getRequestUrl();
			final RequestParams requestParams = buildRequest();
			// The idx list runs from loadedSectionCount + 1 to at most one batch further. Example
			// with 10 sections, batch size 4 and 8 loaded: 10 - 4 = 6 is not greater than 8, so
			// the range is 9 to 10 and idx is "9|10".
			int last_loadedSectionCount = loadedSectionCount;
			last_loadedSectionCount++;
			int loadSectionCount = ((videoInfo.getSectionList().size() - MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size) > loadedSectionCount)
					? loadedSectionCount+MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size : videoInfo.getSectionList().size();
			// Type 8 always asks for section 1 alone.
			if (videoInfo.getVideoType() == 8) {
				last_loadedSectionCount = loadSectionCount = 1;
			}
			String idx = String.format("%d", last_loadedSectionCount);
			for (int i = last_loadedSectionCount + 1; i <= loadSectionCount; i++) {
				idx += String.format("|%d", i);
			}
			requestParams.a("idx", idx);
			Logger.printLog("VkeyInfoProcess.java", 522, 40, "MediaPlayerMgr"
					, "[getvbkey] getRequestUrl = " + url);
			Logger.printLog("VkeyInfoProcess.java", 522, 40, "MediaPlayerMgr",
					"[getvbkey] getQueryParams = "
							+ requestParams.toString());
			try {
				// The HTTP call runs on the executor. If sending or submitting fails, it is only
				// logged, and no failure message reaches the listener.
				TaskExecutor.executor.execute(new Runnable() {

					@Override
					public void run() {
						try {
							HttpHelper.sendRequest(url, requestParams, buildHeaders(),
									vkeyCallback, errorCallback);
						} catch (Exception e) {
							Logger.printException("MediaPlayerMgr", e);
						}
					}

				});
			} catch (Throwable e) {
				Logger.printException("MediaPlayerMgr", e);
			}
		}
	}
	
	/**
	 * Base query for every vkey request, starting from the caller's extra parameters; callers add
	 * idx afterwards.
	 */
	protected RequestParams buildRequest() {
		RequestParams reqParam = new RequestParams(params.getExtraParams());

		reqParam.a("vid", params.getVid());
		reqParam.a("vt", params.getVt());        
		reqParam.a("otype", "json");
		reqParam.a("platform", PlayerEnvironment.getPlatform());
		reqParam.a("newplatform", PlayerEnvironment.getPlatform());
		reqParam.a("thirdAppVer", AppInfo.getVersionName(TencentVideo.getApplicationContext()));
		reqParam.a("sdtfrom", PlayerEnvironment.getSdtfrom());
		reqParam.a("format", params.getFormat());
		reqParam.a("charge", params.isCharge() ? 1 : 0);
		reqParam.a("guid", TencentVideo.getStaGuid());
		reqParam.a("uin", params.getUin());
		reqParam.a("randnum", String.valueOf(Math.random()));
		reqParam.a("guid", TencentVideo.getStaGuid());
		reqParam.a("logo", "1");

		// encrypt_ver 65 maps to "4.1", 66 to "4.2", and anything else to "5.1"; the raw
		// encrypt_ver is also passed to getCKey as its version.
		String encryptVer = "5.1";
		if (MediaPlayerConfig.PlayerConfig.encrypt_ver == 65) {
			encryptVer = "4.1";
		} else if(MediaPlayerConfig.PlayerConfig.encrypt_ver == 66) {
			encryptVer = "4.2";
		}

		reqParam.a("appVer", PlayerEnvironment.getAppVersion());
		reqParam.a("encryptVer", encryptVer);
		
		VideoParams vp = params;
		int cKeyVersion = MediaPlayerConfig.PlayerConfig.encrypt_ver;
		
		// use the server time corrected by elapsed time once the server has reported one
		long time = MediaPlayerConfig.PlayerConfigState.serverTime <= 0 ? System.currentTimeMillis() / 1000 : MediaPlayerConfig.PlayerConfigState.serverTime + (SystemClock.elapsedRealtime() - MediaPlayerConfig.PlayerConfigState.serverTimeElapsed) / 1000;
		// The time given to getCKey is in seconds. Example: a server time of 1000 stored at
		// elapsedRealtime 5000 ms, with now at 65000 ms, gives 1000 + 60 = 1060. A non-numeric
		// platform parses to 0.
		int platform = IntParser.parseInt(PlayerEnvironment.getPlatform(), 0);
		Map<String, String> extraInfo = vp.getExtraParams();
		
   		// When both 'toushe' and 'from_platform' are in the extra params, the first two slots are
   		// 16 and the parsed from_platform (falling back to platform). Otherwise they are the
   		// params' device flag and 0. Slot 2 is always the OTT flag.
   		int[] deviceConfig = new int[3];
   		if (extraInfo != null && extraInfo.containsKey("toushe") && extraInfo.containsKey("from_platform")) {
   			String fromPlatform = extraInfo.get("from_platform");
   			Logger.printLog("VkeyInfoProcess.java", 525, 40, "MediaPlayerMgr", "toushe, from_platform ="+fromPlatform);
   			deviceConfig[0] = 16;
   			deviceConfig[1] = IntParser.parseInt(fromPlatform, platform);
   		} else {
   			deviceConfig[0] = vp.getDeviceFlag();
   			deviceConfig[1] = 0;
   		}
		
   		deviceConfig[2] = TencentVideo.getOttFlag();
		
		// The cKey takes the time, rand and vid as inputs, so a retry after error 85 can differ
		// once the server time or rand has been stored.
		String ckey = CKeyFacade.getCKey(cKeyVersion, time, vp.getVid(), platform, PlayerEnvironment.getAppVersion(), MediaPlayerConfig.PlayerConfigState.rand, "fceg", "", TencentVideo.getStaGuid(), deviceConfig, deviceConfig.length);
		
		Logger.printLog("VkeyInfoProcess.java", 522, 40, "MediaPlayerMgr", "GenCkey version = " + PlayerEnvironment.getAppVersion() + " time= " + time + " vid = " + vp.getVid() + " ckeyver = " + cKeyVersion + " platform= " + PlayerEnvironment.getPlatform() + " ottflag = " + TencentVideo.getOttFlag() + " requestUrlTargetType = " + "-1");
		
		reqParam.a("cKey", ckey);
		
		return reqParam;
	}

	/**
	 * The host follows useAltHost, which errorCallback flips.
	 */
	protected String getRequestUrl() {
		return useAltHost ? CgiUrls.VKEY_CGI_URL_BAK : CgiUrls.VKEY_CGI_URL;
	}
	
	// Error 85 with type -3 means the local clock is off; the server time and rand are kept for the next cKey.
	private boolean isErrCode85(String result) throws Exception {
		// Returns true only for a non-"o" status that has both 'em' and 'type', with em 85 and
		// type -3. A malformed body throws into vkeyCallback's 40000 path.
		boolean isTime_wrong = false;
		
		String jsonString = HttpHelper.extractJson(result);
		JSONObject jsonObj = new JSONObject(jsonString);
		String stat = jsonObj.has("s") ? jsonObj.getString("s") : "";
		if ("o".equals(stat)) {
		} else {
			if (jsonObj.has("em") && jsonObj.has("type")) {
				int em = jsonObj.getInt("em");
				int type = jsonObj.getInt("type");
				if (em == 85) {
					if (type == -3) {
						isTime_wrong = true;
						if (jsonObj.has("rand")) {
							MediaPlayerConfig.PlayerConfigState.rand = jsonObj.getString("rand");
						}
						if (jsonObj.has("curTime")) {
							MediaPlayerConfig.PlayerConfigState.serverTime = jsonObj.getLong("curTime");
							MediaPlayerConfig.PlayerConfigState.serverTimeElapsed = SystemClock.elapsedRealtime();
						}
					}
				}
			}
		}
		
		return isTime_wrong;
	}
	
	/**
	 * Next batch for type 2 videos. It computes the idx range as requestVkey does, from the
	 * loadedSectionCount that vkeyCallback advanced before parsing.
	 */
	private void requestNextSections() {
		final String url = getRequestUrl();
		final RequestParams requestParams = buildRequest();
		int last_loadedSectionCount = loadedSectionCount;
		last_loadedSectionCount++;
		int loadSectionCount = ((videoInfo.getSectionList().size() - MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size) > loadedSectionCount)
				? loadedSectionCount+MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size : videoInfo.getSectionList().size();
		if (videoInfo.getVideoType() == 8) {
			last_loadedSectionCount = loadSectionCount = 1;
		}
		String idx = String.format("%d", last_loadedSectionCount);
		for (int i = last_loadedSectionCount + 1; i <= loadSectionCount; i++) {
			idx += String.format("|%d", i);
		}
		requestParams.a("idx", idx);
		Logger.printLog("VkeyInfoProcess.java", 522, 40, "MediaPlayerMgr"
				, "[getvbkey] getRequestUrl = " + url);
		Logger.printLog("VkeyInfoProcess.java", 522, 40, "MediaPlayerMgr",
				"[getvbkey] getQueryParams = "
						+ requestParams.toString());
		try {
			// As in requestVkey, failures to send or submit are only logged.
			TaskExecutor.executor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						HttpHelper.sendRequest(url, requestParams, buildHeaders(),
								vkeyCallback, errorCallback);
					} catch (Exception e) {
						Logger.printException("MediaPlayerMgr", e);
					}
				}

			});
		} catch (Throwable e) {
			Logger.printException("MediaPlayerMgr", e);
		}
	}
	
	/**
	 * Fills the VideoInfo's clip URLs and clip XML from its sections; true limits both to the
	 * first section, false covers all of them.
	 */
	private void buildClipInfo(boolean isDefinitionRequest) {
		
		String[] clips;
		int limit = isDefinitionRequest ? 1 : videoInfo.getSectionList().size();
		
		// An exception while building URLs is only logged; the XML below is built outside this
		// try.
		try {
			if (videoInfo != null) {
				clips = new String[limit];
				for (int i = 0; i < limit; i++) {
					clips[i] = videoInfo.getUrlPrefix() +
														videoInfo.getSectionList().get(i).getFileName() + "?" +
														"&vkey=" +
														videoInfo.getSectionList().get(i).getVkey() +
														"&platform=" +
														PlayerEnvironment.getPlatform()
														+ "&fmt=" + videoInfo.getFormat()
														+ "&br=" + videoInfo.getBitrate()
														+ "&sdtfrom="
														+ PlayerEnvironment.getSdtfrom()
														+ "&guid="
														+ TencentVideo.getStaGuid()
														+ "&keyid="
														+ videoInfo.getSectionList().get(i).getKeyId();
				}
				// Clip URLs are stored only if every one of them was built.
				videoInfo.setClipUrls(clips);
			}
		} catch (Exception e) {
			Logger.printLog("VkeyInfoProcess.java", 522, 40, "MediaPlayerMgr"
					, "[getvbkey] clip url parse exception! ");
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (videoInfo != null) {
			sb.append("<CLIPMP4><VERSION>2</VERSION><CLIPSINFO>");
			for (int i = 0; i < limit; i++) {
				sb.append("<CLIPINFO>");
				sb.append("<DURATION>");
				// Duration is multiplied by one million and truncated: 12.5 becomes 12500000.
				sb.append(String.valueOf((long) (videoInfo.getSectionList().get(i).getDuration() * 1000.0
						* 1000.0)));
				sb.append("</DURATION>");
				sb.append("<CLIPSIZE>");
				sb.append(String.valueOf(videoInfo.getSectionList().get(i).getSize()));
				sb.append("</CLIPSIZE>");
				sb.append("<URL>");
				sb.append(videoInfo.getUrlPrefix());
				sb.append(videoInfo.getSectionList().get(i).getFileName());
				sb.append("?");
				sb.append("</URL>");

				sb.append("<URLPARAM>");
				sb.append("vkey=" + videoInfo.getSectionList().get(i).getVkey());
				sb.append("</URLPARAM>");

				sb.append("<URLPARAM>");
				sb.append("platform=" + PlayerEnvironment.getPlatform());
				sb.append("</URLPARAM>");

				sb.append("<URLPARAM>");
				sb.append("fmt=" + videoInfo.getFormat());
				sb.append("</URLPARAM>");
				sb.append("<URLPARAM>");
				sb.append("br=" + videoInfo.getBitrate());
				sb.append("</URLPARAM>");

				sb.append("<URLPARAM>");
				sb.append("sdtfrom=" + PlayerEnvironment.getSdtfrom());
				sb.append("</URLPARAM>");

				sb.append("<URLPARAM>");
				sb.append("guid=" + TencentVideo.getStaGuid());
				sb.append("</URLPARAM>");

				sb.append("<URLPARAM>");
				sb.append("keyid=" + videoInfo.getSectionList().get(i).getKeyId());
				sb.append("</URLPARAM>");

				sb.append("</CLIPINFO>");
			}
			sb.append("</CLIPSINFO></CLIPMP4>");
		}

		// The XML is stored as clip XML even when the URL step above failed.
		if (videoInfo != null) {
			videoInfo.setClipXml(sb.toString());
		}
	}
	
}
