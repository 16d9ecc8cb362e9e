/*
 * Fetches recommendation and episode lists on a pool thread, parses the body into the matching
 * info object, and routes it to onSuccess or onFailure by the info's own code. Any exception from
 * the request or the parse is recorded in the info as code -1, so the callback fires either way.
 * The instance holds no state. get is a static helper that builds the query and returns the body
 * as UTF-8 text.
 */
package com.tencent.qqlive.mediaplayer.info;

import com.tencent.qqlive.mediaplayer.config.CgiUrls;
import com.tencent.qqlive.mediaplayer.info.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asks the video cloud for the lists the control overlay shows; params: VID and, for episodes,
 * DATA_SELECTOR (the range). The callback runs on a pool thread.
 */
public class InfoRequester {
	private static InfoRequester instance = null;

	public static synchronized InfoRequester getInstance() {
		if (instance == null) {
			instance = new InfoRequester();
		}
		return instance;
	}

	public void requestRecommend(final Map<String, String> params, final InfoCallback callback) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The vid is read from the VID param before the request, so the result names it
				// even when the request fails.
				RecommendInfo info = new RecommendInfo(params.get("VID"));
				try {
					info.parse(get(CgiUrls.RECOMMEND_CGI_URL, params));
				} catch (Exception e) {
					// Setting -1 with the exception text makes the code non-zero, which sends the
					// info to onFailure.
					info.setError(-1, e.toString());
				}
				// Recommend success is judged by getCgiCode, while episodes use getErrCode.
				if (info.getCgiCode() == 0) {
					callback.onSuccess(info);
				} else {
					callback.onFailure(info);
				}
			}
		});
	}

	public void requestEpisode(final Map<String, String> params, final InfoCallback callback) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				EpisodeInfo info = new EpisodeInfo();
				try {
					info.parse(get(CgiUrls.EPISODE_CGI_URL, params));
				} catch (Exception e) {
					info.setError(-1, e.toString());
				}
				if (info.getErrCode() == 0) {
					callback.onSuccess(info);
				} else {
					callback.onFailure(info);
				}
			}
		});
	}

	/** GETs url with the params (names in lower case) as its query. */
	public static String get(String url, Map<String, String> params) throws Exception {
		// Params are appended in the map's iteration order. E.g. {VID=a b} gives url?vid=a+b, and
		// a null value becomes an empty one.
		StringBuilder query = new StringBuilder(url);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			query.append(sep).append(e.getKey().toLowerCase()).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			sep = '&';
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
		// Connecting gives up after 5 seconds, and each read after 15 seconds.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		try {
			// A status of 400 or above makes getInputStream throw, which the request methods turn
			// into code -1.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Disconnects even when reading fails.
			conn.disconnect();
		}
	}
}
