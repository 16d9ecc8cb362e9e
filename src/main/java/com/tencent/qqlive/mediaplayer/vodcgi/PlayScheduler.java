/*
 * Builds a play-info query URL from a PlayRequest and the player environment, fetches it over HTTP
 * on a TaskExecutor thread and parses the body into a VideoInfo. execute only hands work to the
 * background thread. fetch does the blocking request, times it with elapsedRealtime and reports
 * either the duration or the throwable through HttpReporter. The result is always posted to the
 * main thread, where a canceled listener gets nothing and a nonzero code selects onFailure. The
 * singleton keeps no per-request state, so concurrent requests share only static configuration.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.CgiUrls;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;
import com.tencent.qqlive.mediaplayer.report.HttpReporter;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeMapper;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Asks the video cloud (CgiUrls.VINFO_CGI_URL) for play info, off the main thread, and tells
 * the listener on the main thread. Each request's time or failure goes to the cgi stats.
 */
public class PlayScheduler {
	private static final int MODULE_VINFO = 1;
	/**
	 * Applies to both the connect and the read, so a stalled request can take about 20 s in total
	 * before it fails.
	 */
	private static final int TIMEOUT = 10000;
	private static PlayScheduler instance = null;

	/**
	 * Created lazily; synchronized so two threads racing here still get one instance.
	 */
	public static synchronized PlayScheduler getInstance() {
		if (instance == null) {
			instance = new PlayScheduler();
		}
		return instance;
	}

	/**
	 * Returns at once. The listener hears back later on the main thread, with playId passed
	 * through untouched so the caller can match the answer to its request.
	 */
	public void execute(final int playId, final PlayRequest request, final FetchListener listener) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(playId, request, listener);
			}
		});
	}

	/**
	 * Fixed parameters come first and Uri.Builder encodes each value; hls selects dtype 3,
	 * otherwise 1. Extra params are appended afterwards, so a key that repeats a fixed one appears
	 * twice in the query rather than replacing it.
	 */
	String buildUrl(PlayRequest request) {
		Uri.Builder b = Uri.parse(CgiUrls.VINFO_CGI_URL).buildUpon()
				.appendQueryParameter("vid", request.vid)
				.appendQueryParameter("defn", request.definition)
				.appendQueryParameter("otype", "json")
				.appendQueryParameter("dtype", request.hls ? "3" : "1")
				.appendQueryParameter("platform", PlayerEnvironment.getPlatform())
				.appendQueryParameter("sdtfrom", PlayerEnvironment.getSdtfrom())
				.appendQueryParameter("appver", PlayerEnvironment.getAppVersion())
				.appendQueryParameter("guid", TencentVideo.getStaGuid())
				.appendQueryParameter("reqtype", String.valueOf(request.requestType));
		// The three open-API parameters are added together, and only when the request carries
		// them.
		if (request.openApiParams != null) {
			b.appendQueryParameter("appid", request.openApiParams.appId)
					.appendQueryParameter("openid", request.openApiParams.openId)
					.appendQueryParameter("access_token", request.openApiParams.accessKey);
		}
		if (request.extraParams != null) {
			for (Map.Entry<String, String> e : request.extraParams.entrySet()) {
				b.appendQueryParameter(e.getKey(), e.getValue());
			}
		}
		return b.build().toString();
	}

	private void fetch(final int playId, PlayRequest request, final FetchListener listener) {
		String url = buildUrl(request);
		// elapsedRealtime is monotonic, so wall-clock changes during the request do not distort
		// the measured cost.
		long start = SystemClock.elapsedRealtime();
		VideoInfo info;
		int errorCode;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("User-Agent", "qqlive");
			if (!TextUtils.isEmpty(request.cookie)) {
				conn.setRequestProperty("Cookie", request.cookie);
			}
			int code = conn.getResponseCode();
			// Any status other than 200 becomes an IOException so it takes the catch path and
			// reaches the listener as code 10001.
			if (code != 200) {
				conn.disconnect();
				throw new java.io.IOException("http " + code);
			}
			String body = readAll(conn.getInputStream());
			conn.disconnect();
			info = VideoInfo.parse(body);
			// The measured cost covers connect, download and JSON parsing.
			info.setCgiTimecost(SystemClock.elapsedRealtime() - start);
			// A well-formed answer with no play URLs still fails with 10006, yet it is reported as
			// a duration rather than a throwable.
			errorCode = info.isSuccess() ? 0 : 10006;
			HttpReporter.reportDuration(TencentVideo.getApplicationContext(), MODULE_VINFO, url, 0,
					(int) info.getCgiTimecost(), 0, errorCode);
		} catch (Throwable e) {
			// Everything thrown above lands here, parse errors included. The info carries the
			// mapped error code, while the listener always gets 10001.
			Logger.log("PlayScheduler.java", 0, 10, "MediaPlayerMgr", "getvinfo failed: " + e);
			HttpReporter.reportThrowable(MODULE_VINFO, url, e, false, 0);
			info = new VideoInfo();
			info.setErrorCode(ErrorCodeMapper.getErrorCode(e));
			info.setErrMsg(e.toString());
			errorCode = 10001;
		}
		// Copied into finals so the main-thread Runnable can capture them.
		final VideoInfo result = info;
		final int code = errorCode;
		TaskExecutor.postToMainThread(new Runnable() {
			@Override
			public void run() {
				// Checked at delivery time on the main thread, so a cancel that happens after the
				// fetch finished still suppresses the callback.
				if (listener.isCanceled()) {
					return;
				}
				if (code == 0) {
					listener.onSuccess(playId, result);
				} else {
					listener.onFailure(playId, code, result);
				}
			}
		});
	}

	/**
	 * Reads until read reports end of stream, then decodes as UTF-8; a 10,000-byte body arrives in
	 * chunks of 4096, 4096 and 1808.
	 */
	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
