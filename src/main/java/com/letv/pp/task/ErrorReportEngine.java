/*
 * Periodically pulls error records from a local HTTP endpoint on the given port and forwards them,
 * rebuilt as a JSON report with platform, app and version details, to a report URL. The engine is
 * its own looper thread: open starts it, blocks in getLooper until run has published its Looper,
 * then binds a ReportHandler and schedules the first report. Each errorReport run reschedules
 * itself before fetching, so the cycle keeps going after a failed fetch or an empty result. close
 * sets the shared volatile quit flag and quits the looper, which ends run. Calling open twice
 * would call start again, which Thread rejects.
 */
package com.letv.pp.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.letv.pp.utils.DeviceUtils;
import com.letv.pp.utils.LogTool;
import com.letv.pp.utils.NetworkUtils;
import com.letv.pp.utils.ProductUtils;
import com.letv.pp.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ErrorReportEngine extends Thread {

	private static final String TAG = "ErrorReportEngine";

	private static final int MSG_ERROR_REPORT = 1;

	private final Context mContext;
	private final String mCdeVersion;
	private final SimpleDateFormat mSimpleDateFormat;
	/**
	 * Defaults to the local /api/report endpoint unless the letv.cde.report_url system property
	 * overrides it.
	 */
	private final String mErrorReportUrl;
	private final String mErrorRequestUrl;

	private ReportHandler mHandler;
	private Looper mLooper;
	/**
	 * Written by close on the caller's thread and read by errorReport on the looper thread, hence
	 * volatile.
	 */
	private volatile boolean mQuitFlag;

	public ErrorReportEngine(Context context, String cdeVersion, long localPort) {
		mContext = context;
		mCdeVersion = cdeVersion;
		mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		mErrorReportUrl = System.getProperty("letv.cde.report_url", "http://127.0.0.1:" + localPort + "/api/report");
		mErrorRequestUrl = new StringBuilder().append("http://127.0.0.1:").append(localPort).append("/report/error?enc=base64&filter=all").toString();
	}

	@Override
	public void run() {
		mQuitFlag = false;
		Looper.prepare();
		// Publishes the looper under this object's monitor and wakes any thread waiting in
		// getLooper.
		synchronized (this) {
			mLooper = Looper.myLooper();
			notifyAll();
		}

		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Looper.loop();
	}

	public void open() {
		start();
		// getLooper blocks until run has prepared the looper, so the handler is bound to this
		// thread's queue.
		mHandler = new ReportHandler(getLooper());
		// The first report runs 3000 ms after open; later ones are chained by errorReport itself.
		mHandler.sendEmptyMessageDelayed(MSG_ERROR_REPORT, 3000L);
	}

	public void close() {
		// Set before quitting so a report already being handled stops at its flag check instead of
		// rescheduling.
		mQuitFlag = true;
		Looper looper = getLooper();
		if (looper != null) {
			looper.quit();
		}
	}

	/**
	 * Returns null when the thread is not running; otherwise waits on this object until run
	 * publishes mLooper or the thread dies, waiting again after interrupts.
	 */
	private Looper getLooper() {
		if (!isAlive()) {
			return null;
		}

		synchronized (this) {
			while (isAlive() && mLooper == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}

		return mLooper;
	}

	private void errorReport() {
		if (mQuitFlag) {
			return;
		}
		// Rescheduled first, 180000 ms (3 minutes) ahead, so the periodic cycle survives every
		// early return below.
		mHandler.sendEmptyMessageDelayed(MSG_ERROR_REPORT, 180000L);

		String jsonStr = NetworkUtils.doHttpGet(mErrorRequestUrl, true, 5, 5, 10);
		LogTool.i(TAG, "errorReport. get json from cde(%s)", jsonStr);
		if (StringUtils.isEmpty(jsonStr)) {
			return;
		}
		// formatJson returns null when there is nothing to report or parsing fails, which the next
		// check catches.
		jsonStr = formatJson(jsonStr);
		LogTool.i(TAG, "errorReport. url(%s), data(%s)", mErrorReportUrl, jsonStr);

		if (!NetworkUtils.hasNetwork() || StringUtils.isEmpty(jsonStr)) {
			return;
		}

		NetworkUtils.report(mErrorReportUrl, jsonStr);
	}

	/**
	 * Returns a report with a platform object, app name and version, cde version and a msg array
	 * holding one object per error entry across all channels. Returns null when channels is
	 * missing or empty, when no channel has a usable error object, or when any step throws.
	 * Example: channels holding 2 errors and 0 errors give a msg array of 2 objects.
	 */
	private String formatJson(String jsonStr) {
		String retJsonStr = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray channelArray = jsonObject.optJSONArray("channels");
			if (channelArray == null || channelArray.length() == 0) {
				return null;
			}

			boolean isMsgIncluded = false;
			JSONStringer stringer = new JSONStringer();
			stringer.object();

			stringer.key("platform");
			stringer.object();
			stringer.key("hardware").value(ProductUtils.getProductName());
			stringer.key("sys").value(DeviceUtils.getOsVersion());
			stringer.key("date").value(mSimpleDateFormat.format(new Date()));

			// When the "enviroment" object is absent, ip and location are sent as empty strings.
			JSONObject envJson = jsonObject.optJSONObject("enviroment");
			if (envJson != null) {
				stringer.key("ip").value(envJson.optString("clientIp", ""));
				stringer.key("location").value(envJson.optString("clientGeoName", ""));
			} else {
				stringer.key("ip").value("");
				stringer.key("location").value("");
			}
			stringer.endObject();

			stringer.key("app");
			stringer.object();
			stringer.key("name").value(mContext.getPackageName());
			// getPackageInfo can throw NameNotFoundException, which the outer catch turns into a
			// null result.
			stringer.key("ver").value(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			stringer.endObject();

			stringer.key("cde");
			stringer.object();
			stringer.key("ver").value(mCdeVersion);
			stringer.endObject();

			stringer.key("msg");
			stringer.array();
			for (int i = 0; i < channelArray.length(); i++) {
				JSONObject srcJson = channelArray.optJSONObject(i);
				if (srcJson == null) {
					continue;
				}
				JSONArray errorArray = srcJson.optJSONArray("errors");
				if (errorArray == null || errorArray.length() == 0) {
					continue;
				}
				for (int j = 0; j < errorArray.length(); j++) {
					JSONObject errorJson = errorArray.optJSONObject(j);
					if (errorJson == null) {
						continue;
					}
					// Set only once an error object is written, so a report with an empty msg
					// array is never returned.
					isMsgIncluded = true;
					stringer.object();
					// Source fields are renamed: type becomes phase and info becomes data, while
					// url, code and times keep their names; each defaults to an empty string.
					stringer.key("phase").value(errorJson.optString("type", ""));
					stringer.key("url").value(errorJson.optString("url", ""));
					stringer.key("code").value(errorJson.optString("code", ""));
					stringer.key("data").value(errorJson.optString("info", ""));
					stringer.key("times").value(errorJson.optString("times", ""));
					stringer.endObject();
				}
			}
			stringer.endArray();
			stringer.endObject();

			if (isMsgIncluded) {
				retJsonStr = stringer.toString();
			}
		} catch (Exception ex) {
		}
		return retJsonStr;
	}

	/**
	 * Bound to the engine's looper, so errorReport and its rescheduling always run on the engine
	 * thread.
	 */
	private final class ReportHandler extends Handler {

		public ReportHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_ERROR_REPORT:
				errorReport();
				break;

			default:
				break;
			}
		}
	}
}
