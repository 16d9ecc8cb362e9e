/*
 * Sends one error report as a single HTTP POST on a worker thread queued by ErrorReporter. The
 * constructor captures the error details and the calling thread's name. run then checks the
 * context and network, opens the connection, writes the body from buildPayload and reads the
 * response code, which is only logged. buildPayload gathers app and device values from AppInfo,
 * AppIdentity and OdkManager into one string of key=value pairs joined by &. Every failure is
 * logged and swallowed.
 */
package com.tencent.odk.player.client.service.error;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import android.os.Build;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.service.report.OdkManager;
import com.tencent.odk.player.client.util.CommonUtil;
import com.tencent.odk.player.client.util.NetworkUtil;
import com.tencent.odk.player.client.util.PlayerLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ErrorReportTask implements Runnable {

	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
	private static final int REQUEST_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 20000;

	private Context context;
	private String threadName;
	private Throwable error;
	private int errorCode;
	private String errorMessage;

	public ErrorReportTask(Context context, Throwable error, int errorCode,
			String errorMessage) {
		this.context = context;
		this.error = error;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		// Captured here because run executes on the executor's thread, whose name would not show
		// where the error arose.
		this.threadName = Thread.currentThread().getName();
	}

	@Override
	public void run() {
		HttpURLConnection httpURLConnection = null;
		OutputStream outputStream = null;
		// A null context ends the task with only a log line, since every later step needs it.
		if (null == context) {
			PlayerLog.error("send error context is null");
			return;
		}
		try {
			// Without a network the report is dropped silently; nothing keeps it for a retry.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				return;
			}
			URL url = new URL(StatConfig.getErrorReportUrl());
			httpURLConnection = (HttpURLConnection) url.openConnection();
			// Waits at most 15 s to connect and 20 s for each read.
			httpURLConnection.setConnectTimeout(REQUEST_TIMEOUT);
			httpURLConnection.setRequestProperty("Content-Encoding",
					CONTENT_TYPE);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setReadTimeout(SOCKET_TIMEOUT);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setInstanceFollowRedirects(true);
			// The body must be written after connect and before getResponseCode, which completes
			// the request and waits for the reply.
			httpURLConnection.connect();
			outputStream = httpURLConnection.getOutputStream();
			byte[] content = buildPayload();
			outputStream.write(content);
			outputStream.flush();
			int responseCode = httpURLConnection.getResponseCode();
			PlayerLog.debug("report error error code : " + errorCode
					+ " msg : " + errorMessage + " ret code = " + responseCode);
		} catch (IOException e) {
			PlayerLog.error("report okd error " + e.toString());
		} catch (Exception e) {
			PlayerLog.error("report okd error", e);
		} finally {
			// Runs on success and failure alike, so the stream is closed and the connection
			// released even when writing or reading throws.
			CommonUtil.closeQuietly(outputStream);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

	}

	/**
	 * Values are appended as they are. Only the model, manufacturer, build fingerprint and stack
	 * trace have & removed, so those cannot add extra fields.
	 */
	private byte[] buildPayload() {
		String bossId = "YOUR_BOSS_ID";
		String passwd = "YOUR_BOSS_PASSWORD";
		StringBuilder builder = new StringBuilder(200);
		// The body ends with _dc, a random number that differs on every request.
		builder.append("BossId=").append(bossId).append("&Pwd=").append(passwd)
				.append("&appid=").append(AppInfo.getAppKey(context));
		OdkManager manager = OdkManager.getInstance(context);
		builder.append("&omgid=").append(manager.getOmgId()).append("&omgbizid=")
				.append(manager.getOmgBizId()).append("&imei=")
				.append(AppInfo.getDeviceId4(context)).append("&mac=")
				.append(AppIdentity.getMacAddress(context))
				.append("&android_id=").append(AppInfo.getAndroidId(context))
				.append("&model=")
				.append(Build.MODEL.replaceAll("&", "")).append("&mf=")
				.append(Build.MANUFACTURER.replaceAll("&", "")).append("&os=")
				.append(2).append("&os_ver=").append(Build.VERSION.RELEASE)
				.append("&sdk_ver=").append("4.0.5")
				.append("&app_ver=").append(AppInfo.getAppVersion(context))
				.append("&db_ver=").append(1).append("&package_name=")
				.append(context.getPackageName()).append("&rom=")
				.append(Build.FINGERPRINT.replaceAll("&", "")).append("&ram=")
				.append(AppIdentity.getRamSize(context)).append("&op=")
				.append(AppIdentity.getOperator(context)).append("&cn=")
				.append(AppIdentity.getCarrierName(context)).append("&ct=")
				.append(AppIdentity.getConnectionType(context)).append("&root=")
				.append(AppIdentity.isRooted(context)).append("&error_code=")
				.append(errorCode).append("&error_msg=").append(errorMessage)
				.append("&error_trace=")
				.append(buildStackTrace().replaceAll("&", ""))
				.append("&thread_name=").append(threadName)
				.append("&free_ram=").append(AppIdentity.getFreeRam())
				.append("&free_sd=").append(AppIdentity.getFreeSdCard(context))
				.append("&free_rom=").append(AppIdentity.getFreeRomSize())
				.append("&process_name=")
				.append(AppIdentity.getProcessName(context))
				.append("&_dc=")
				.append(Math.round(Math.random() * Long.MAX_VALUE));
		// Every $ in the whole body becomes -, and the bytes use the platform's default charset.
		return builder.toString().replaceAll("\\$", "-").getBytes();
	}

	private String buildStackTrace() {
		// Empty when no Throwable was given; otherwise CommonUtil.getErrorInfo formats it with the
		// limit 5000.
		return error != null ? CommonUtil.getErrorInfo(error, 5000) : "";
	}

}
