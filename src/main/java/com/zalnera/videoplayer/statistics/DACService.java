/*
 * Sends statistics through the DataLog client. A DacBaseInfo's ordered meta and value maps are
 * built into a log URL, which is requested either on a new thread per report (sendRequest, via
 * RequestTask) or on the calling thread (sendDirectRequest). upload instead posts a raw body and
 * reports success. Static counters keep a running average of reported call durations. A pair of
 * static helpers convert strings to and from a key-shifted Base64 form.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;

import com.zalnera.dac.logclient.DataLog;
import com.zalnera.dac.logclient.DataLogSource;
import com.zalnera.dac.logclient.PostResult;
import com.zalnera.videoplayer.utils.Base64;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DACService {

	public static final int DAC_REPORT_UNKNOWN = -1;

	/**
	 * Report types are accepted by addDacReport but do not affect what it records.
	 */
	public static final int DAC_REPORT_JUMPURL = 0;
	public static final int DAC_REPORT_GETTAG = 1;
	public static final int DAC_REPORT_GETTYPE = 2;
	public static final int DAC_REPORT_GETCOVER = 3;
	public static final int DAC_REPORT_GETRECOMMEND = 4;
	public static final int DAC_REPORT_GETRECOMMENDCHANNELLIST = 5;
	public static final int DAC_REPORT_GETCATEGORYCHANNELLIST = 6;
	public static final int DAC_REPORT_GETRANK = 7;
	public static final int DAC_REPORT_GETSEARCHCAHNNELLIST = 8;
	public static final int DAC_REPORT_GETHOTWORDS = 9;
	public static final int DAC_REPORT_GETRELEVANCE = 10;
	public static final int DAC_REPORT_DETAIL = 11;
	public static final int DAC_REPORT_COVERRECOMMEND = 12;
	public static final int DAC_REPORT_ONEAPK_CHECKDEVICE = 13;
	public static final int DAC_REPORT_TREELEFT = 14;
	public static final int DAC_REPORT_BOXPLAY = 15;
	public static final int DAC_REPORT_END = 15;

	/**
	 * Static totals are shared by every caller and by all instances.
	 */
	private static long totalFunctionTime = 0;
	private static long callCount = 0;

	/**
	 * Integer average that returns 0 before any call is recorded; e.g. 900 ms over 4 calls gives
	 * 225.
	 */
	public static int getAverageTimeOfAllFunction() {
		int time = 0;
		if ((totalFunctionTime != 0) && (callCount != 0))
			time = (int)(totalFunctionTime / callCount);
		return time;
	}

	public static void addDacReport(int type, DACWatch dacTime) {
		// Only positive durations are counted, so timers that never ran do not drag the average
		// down.
		if (dacTime.getDuration() > 0L) {
			totalFunctionTime += dacTime.getDuration();
			callCount += 1L;
		}
	}

	private DACService() {
	}

	/**
	 * Each call returns a new instance; instances hold no state of their own.
	 */
	public static DACService get(Context context) {
		context.getApplicationContext();
		return new DACService();
	}

	public static PostResult getBipData(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] values)
	{
		DataLog dataLog = new DataLog(DataLogSource.UserAction);
		return dataLog.getPostResult(meta, values, true, null);
	}

	/**
	 * Returns true only on HTTP 200; any exception is logged and yields false.
	 */
	public static boolean upload(String address, String data)
	{
		boolean uploaded = false;

		try
		{
			byte[] contents = data.getBytes("utf-8");
			URL url = new URL(address);
			Map<String, String> httpHeaders = new HashMap<String, String>();
			httpHeaders.put("Content-Type", "application/octet-stream");
			// The length is the UTF-8 byte count of the body, not its character count.
			httpHeaders.put("Content-length", "" + contents.length);
			httpHeaders.put("pure-data", "yes");
			httpHeaders.put("Connection", "Keep-Alive");
			HttpURLConnection httpconn = HttpUtils.openConnection(url, false, httpHeaders, 0, null);

			httpconn.setDoOutput(true);
			OutputStream os = httpconn.getOutputStream();

			try
			{
				os.write(contents);
			} finally {
				// Flushing and closing happen even if the write throws.
				os.flush();
				os.close();
			}

			int responseCode = httpconn.getResponseCode();
			uploaded = (responseCode == 200);
		}
		catch (Exception e)
		{
			LogUtils.error("bip upload " + e);
		}
		return uploaded;
	}

	public String getDacSendURL(DacBaseInfo dacBaseInfo)
	{
		DataLogSource source = DataLogSource.AndroidApp;
		return buildRequestUrl(dacBaseInfo, source, null);
	}

	/**
	 * Runs the request on the calling thread, because getResponseCode performs it; Android
	 * therefore needs this called off the main thread.
	 */
	static void sendDirectRequest(DacBaseInfo dacBaseInfo, DataLogSource source, String eventName)
	{
		String sendURL = buildRequestUrl(dacBaseInfo, source, eventName);
		try
		{
			URL url = new URL(sendURL);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");

			LogUtils.error("Send Request to DAC Server: response=" + connection.getResponseCode() + ", url=" + sendURL);
		} catch (Exception ex) {
			LogUtils.error("Send Request to DAC Server: url=" + sendURL);
			LogUtils.error("Send Request to DAC Server: exception=" + ex.toString());
		}
	}

	public void sendRequestDirectly(DacBaseInfo dacBaseInfo)
	{
		DataLogSource source = DataLogSource.AndroidApp;
		sendDirectRequest(dacBaseInfo, source, null);
	}

	public void sendRequest(DacBaseInfo dacBaseInfo)
	{
		DataLogSource source = DataLogSource.AndroidApp;
		sendRequest(dacBaseInfo, source, null);
	}

	public void sendRequest(DacBaseInfo dacBaseInfo, DataLogSource source, String eventName)
	{
		// The lock covers only thread creation; a new thread is started for every report.
		synchronized (dacBaseInfo)
		{
			Thread thread = new Thread(new RequestTask(this, dacBaseInfo, source, eventName));
			thread.start();
		}
	}

	private static String buildRequestUrl(DacBaseInfo dacBaseInfo, DataLogSource source, String eventName)
	{
		// fill must run first so that both maps are complete before they are copied.
		dacBaseInfo.fill();

		LinkedHashMap<String, String> metaMaps = dacBaseInfo.getMetaMaps();
		// The entry arrays keep the LinkedHashMap insertion order, which fixes the order of fields
		// in the URL.
		final Map.Entry<String,String>[] metaObj = new Map.Entry[metaMaps.size()];
		int metaIdx = 0;
		for (Map.Entry<String, String> item : metaMaps.entrySet())
		{
			metaObj[metaIdx++] = item;
		}

		LinkedHashMap<String, String> valueMaps = dacBaseInfo.getValueMaps();
		final Map.Entry<String,String>[] valueObj = new Map.Entry[valueMaps.size()];
		int valueIdx = 0;
		for (Map.Entry<String, String> item : valueMaps.entrySet())
		{
			valueObj[valueIdx++] = item;
		}

		DataLog dataLog = new DataLog(source);
		return dataLog.getLogUrl(metaObj, valueObj, eventName);
	}

	public static String decryption(String res) {
		// Returns null for empty or undecodable input. Decoded bytes have the key bytes subtracted
		// cyclically, and the byte cast wraps modulo 256. For example, stored byte -113 with key
		// byte 16 gives -129, which casts back to 127.
		byte[] tmp = Base64.decode(res);
		String result = null;
		byte[] key0 = "ENCRYPTION_KEY_PLACEHOLDER".getBytes();
		if (tmp != null && tmp.length > 0) {
			byte[] tt = new byte[tmp.length];
			for (int i = 0; i < tmp.length; ++i) {
				int v = tmp[i] - key0[i % key0.length];
				tt[i] = (byte) (v % 256);
			}
			try {
				result = new String(tt, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	public static String encryption(String data) {
		// Returns null for an empty string. Each UTF-8 byte has the cyclic key byte added, wrapped
		// to a byte, and the result is Base64-encoded; decryption reverses this.
		String result = null;
		byte[] tmp = null;
		int len = 0;
		try {
			tmp = data.getBytes("utf-8");
			len = tmp.length;
		} catch (UnsupportedEncodingException e) {
		}
		if (tmp != null && len > 0) {
			byte[] key0 = "ENCRYPTION_KEY_PLACEHOLDER".getBytes();
			byte[] tt = new byte[len];
			for (int i = 0; i < len; ++i) {
				tt[i] = (byte) ((tmp[i] + key0[i % key0.length]) % 256);
			}
			byte[] res = Base64.encode(tt);
			result = new String(res);
		}
		return result;
	}

}
