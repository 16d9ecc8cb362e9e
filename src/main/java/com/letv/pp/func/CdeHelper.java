/*
 * Runs a small HTTP server on the loopback interface that the player calls instead of the source,
 * one thread and one request per connection. /play fetches the decoded source url and streams it
 * back, keeping per-url state in a Channel that pausePlay, resumePlay and stopPlay change from
 * caller threads. start() must run first, because the url builders return null, or the original
 * url, while the server is down.
 */
package com.letv.pp.func;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.letv.pp.security.Encryption;
import com.letv.pp.task.ErrorReportEngine;
import com.letv.pp.utils.LogTool;
import com.letv.pp.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The local play proxy (CDE). start() listens on 127.0.0.1 at the "port" of the params; a source
 * url is played through getPlayUrl(), which the proxy fetches and passes on, keeping per-play state
 * (downloaded duration, errors, pause) that /state/play, /play/errors and /report/error give out.
 */
public class CdeHelper {
	private static final String TAG = "CdeHelper";

	public static final String SERVICE_VERSION = "1.0";

	private static CdeHelper sInstance;

	private final Context mContext;
	private final Map<String, String> mParams = new HashMap<String, String>();
	/**
	 * Play state per source url. Every access locks the map itself, because request threads and
	 * caller threads share it.
	 */
	private final Map<String, Channel> mChannels = new HashMap<String, Channel>();
	private final Map<String, String> mCache = new HashMap<String, String>();

	private ServerSocket mServer;
	private ErrorReportEngine mErrorReportEngine;
	private Encryption mEncryption;

	/**
	 * Clearing paused and setting stopped happen under the channel's monitor with notifyAll, so a
	 * /play thread blocked in wait() wakes up. errors holds the JSON entries shown by /play/errors
	 * and /report/error.
	 */
	private static class Channel {
		final String url;
		final JSONArray errors = new JSONArray();
		boolean paused;
		boolean stopped;
		int downloadedDuration;

		Channel(String url) {
			this.url = url;
		}
	}

	/**
	 * Splits on "&" and each pair at its first "=", so "port=8080&k=a=b" gives port→8080 and
	 * k→a=b. Pairs without "=" or with an empty key are dropped.
	 */
	private CdeHelper(Context context, String params) {
		mContext = context.getApplicationContext();
		for (String pair : params.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				mParams.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
	}

	public static synchronized CdeHelper getInstance(Context context, String params, boolean needLinkShell) {
		if (sInstance == null) {
			sInstance = new CdeHelper(context, params);
		}
		return sInstance;
	}

	public static synchronized CdeHelper getInstance() {
		return sInstance;
	}

	/**
	 * Does nothing while already running. The socket is bound first, so a bind failure returns
	 * before any thread starts; the error engine comes last because it needs the bound port.
	 */
	public synchronized void start() {
		if (isReady()) {
			return;
		}
		try {
			String port = mParams.get("port");
			// With no port in params, port 0 is bound and the system picks a free one, which
			// getPort() reports. A non-numeric port throws and is logged like a bind failure.
			mServer = new ServerSocket(port == null ? 0 : Integer.parseInt(port), 50, InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			LogTool.e(TAG, "start. " + e.toString());
			return;
		}
		NetworkUtils.init(mContext);
		if (mEncryption == null) {
			mEncryption = new Encryption(mContext);
		}
		// Held in a local so the accept loop keeps its socket after stop() nulls mServer; closing
		// it makes accept() throw and isClosed() true, which ends the loop.
		final ServerSocket server = mServer;
		new Thread("cde-accept") {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread("cde-conn") {
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (Exception e) {
						// closed by stop()
					}
				}
			}
		}.start();
		mErrorReportEngine = new ErrorReportEngine(mContext, getServiceVersion(), getPort());
		mErrorReportEngine.open();
		LogTool.i(TAG, "start. listening on 127.0.0.1:%s", getPort());
	}

	/**
	 * Every channel is marked stopped and notified, so a /play thread waiting while paused
	 * returns; then the map is emptied.
	 */
	public synchronized void stop() {
		if (mErrorReportEngine != null) {
			mErrorReportEngine.close();
			mErrorReportEngine = null;
		}
		if (mServer != null) {
			try {
				mServer.close();
			} catch (Exception e) {
			}
			mServer = null;
		}
		synchronized (mChannels) {
			for (Channel channel : mChannels.values()) {
				synchronized (channel) {
					channel.stopped = true;
					channel.notifyAll();
				}
			}
			mChannels.clear();
		}
	}

	public synchronized boolean isReady() {
		return mServer != null && !mServer.isClosed();
	}

	public int getPort() {
		return mServer != null ? mServer.getLocalPort() : 0;
	}

	public String getServiceVersion() {
		return SERVICE_VERSION;
	}

	/** The source url as the LinkShell rewrites it, or the url itself when LinkShell is unavailable. */
	public String getLinkshellUrl(String url) {
		String newUrl = mEncryption != null ? mEncryption.getLinkShellUrl(url) : null;
		return newUrl != null ? newUrl : url;
	}

	/** The proxy url that plays the source url, or null while the proxy is not running. */
	public String getPlayUrl(String url) {
		return localUrl("/play", url);
	}

	public String getPlayErrorsUrl(String url) {
		return localUrl("/play/errors", url);
	}

	/** Keeps data (a playlist of type ext) for url; the returned url serves it from the proxy. */
	public String getCacheUrlWithData(String data, String ext, String url, String other) {
		// Returns the original url when the proxy is down or data is null, so callers get a url
		// either way.
		if (!isReady() || data == null) {
			return url;
		}
		// The key is the url's hashCode in hex plus ext, for example "1a2b3c.m3u8"; storing again
		// for the same url replaces its data.
		String key = Integer.toHexString(url.hashCode()) + "." + ext;
		synchronized (mCache) {
			mCache.put(key, data);
		}
		return "http://127.0.0.1:" + getPort() + "/cache/" + key;
	}

	public void pausePlay(String url) {
		Channel channel = channel(url, false);
		if (channel != null) {
			channel.paused = true;
		}
	}

	public void resumePlay(String url) {
		Channel channel = channel(url, false);
		if (channel != null) {
			synchronized (channel) {
				channel.paused = false;
				channel.notifyAll();
			}
		}
	}

	/**
	 * The channel is removed first, so later state queries for this url report nothing. Marking it
	 * stopped ends a running stream at its next chunk, even while paused.
	 */
	public void stopPlay(String url) {
		Channel channel;
		synchronized (mChannels) {
			channel = mChannels.remove(url);
		}
		if (channel != null) {
			synchronized (channel) {
				channel.stopped = true;
				channel.notifyAll();
			}
		}
	}

	private String localUrl(String path, String url) {
		if (!isReady() || url == null) {
			return null;
		}
		// Base64 keeps the raw url out of the query syntax, and Uri.encode escapes its "+", "/"
		// and "=". serve() undoes both with getQueryParameter and Base64.decode.
		return "http://127.0.0.1:" + getPort() + path + "?enc=base64&url=" + Uri.encode(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));
	}

	private Channel channel(String url, boolean create) {
		synchronized (mChannels) {
			Channel channel = mChannels.get(url);
			if (channel == null && create) {
				channel = new Channel(url);
				mChannels.put(url, channel);
			}
			return channel;
		}
	}

	/**
	 * Serves one request per connection. It reads the request line and headers, skips a body of
	 * Content-Length characters, dispatches on the path alone, and always closes the socket.
	 */
	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String[] line = reader.readLine().split(" ");
			int length = 0;
			String header;
			while ((header = reader.readLine()) != null && header.length() > 0) {
				if (header.toLowerCase().startsWith("content-length:")) {
					// substring(15) drops the 15 characters of "content-length:".
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			for (int i = 0; i < length; i++) {
				reader.read();
			}
			Uri uri = Uri.parse("http://127.0.0.1" + line[1]);
			String path = uri.getPath();
			String enc = uri.getQueryParameter("url");
			String url = enc == null ? null : new String(Base64.decode(enc, Base64.DEFAULT));
			OutputStream out = socket.getOutputStream();
			if ("/play".equals(path) && url != null) {
				play(url, out);
			} else if ("/state/play".equals(path) && url != null) {
				Channel channel = channel(url, false);
				// An unknown url answers 0. The value is whole seconds and is set only when a
				// /play transfer completes.
				JSONObject data = new JSONObject().put("downloadedDuration", channel != null ? channel.downloadedDuration : 0);
				reply(out, 200, "application/json", new JSONObject().put("data", data).toString());
			} else if ("/play/errors".equals(path) && url != null) {
				Channel channel = channel(url, false);
				reply(out, 200, "application/json", new JSONObject().put("errors", channel != null ? channel.errors : new JSONArray()).toString());
			} else if ("/report/error".equals(path)) {
				reply(out, 200, "application/json", errorReport());
			} else if (path.startsWith("/cache/")) {
				String data;
				synchronized (mCache) {
					data = mCache.get(path.substring(7));
				}
				reply(out, data != null ? 200 : 404, "application/vnd.apple.mpegurl", data != null ? data : "");
			} else if ("/api/report".equals(path)) {
				// stand-in for the outside error-report server
				reply(out, 200, "text/plain", "ok");
			} else {
				reply(out, 404, "text/plain", "");
			}
		} catch (Exception e) {
			// Any failure, such as an empty request, is only logged; the client just sees the
			// connection close.
			LogTool.e(TAG, "serve. " + e.toString());
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	private String errorReport() throws Exception {
		JSONArray channels = new JSONArray();
		synchronized (mChannels) {
			for (Channel channel : mChannels.values()) {
				channels.put(new JSONObject().put("url", channel.url).put("errors", channel.errors));
			}
		}
		JSONObject env = new JSONObject().put("clientIp", "127.0.0.1").put("clientGeoName", "");
		return new JSONObject().put("enviroment", env).put("channels", channels).toString();
	}

	/** Fetches the source and passes it on; a playlist's #EXTINF seconds count as downloaded. */
	private void play(String url, OutputStream out) throws Exception {
		Channel channel = channel(url, true);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			int code = conn.getResponseCode();
			// A non-200 source is recorded with its status code and message, and the player gets
			// 502.
			if (code != HttpURLConnection.HTTP_OK) {
				addError(channel, String.valueOf(code), conn.getResponseMessage());
				reply(out, 502, "text/plain", "");
				return;
			}
			InputStream in = conn.getInputStream();
			String type = conn.getContentType();
			// There is no Content-Length; with Connection: close, the body ends when the socket
			// closes, so the source can be passed on without knowing its size.
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (type != null ? type : "application/octet-stream") + "\r\nConnection: close\r\n\r\n").getBytes());
			byte[] buf = new byte[8192];
			StringBuilder text = new StringBuilder();
			int n;
			while ((n = in.read(buf)) != -1) {
				// Checked before each chunk is written. A paused channel blocks here until
				// resumePlay or a stop notifies it, and a stopped one ends the transfer.
				synchronized (channel) {
					while (channel.paused && !channel.stopped) {
						channel.wait();
					}
					if (channel.stopped) {
						return;
					}
				}
				out.write(buf, 0, n);
				// Only chunks appended while the copy is under 65536 chars are kept, which is
				// enough to count the #EXTINF lines of a playlist.
				if (text.length() < 65536) {
					text.append(new String(buf, 0, n, "UTF-8"));
				}
			}
			out.flush();
			// Sums the number before the comma on each #EXTINF line: "#EXTINF:9.5," and
			// "#EXTINF:10," give 19.5, stored as 19. A body with no such lines stores 0.
			float seconds = 0;
			for (String line : text.toString().split("\n")) {
				if (line.startsWith("#EXTINF:")) {
					seconds += Float.parseFloat(line.substring(8).split(",")[0].trim());
				}
			}
			channel.downloadedDuration = (int) seconds;
		} catch (Exception e) {
			addError(channel, "-1", e.toString());
			reply(out, 502, "text/plain", "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void addError(Channel channel, String code, String info) throws Exception {
		synchronized (channel) {
			channel.errors.put(new JSONObject().put("type", "play").put("url", channel.url).put("code", code).put("info", info).put("times", 1));
		}
	}

	/**
	 * Content-Length counts UTF-8 bytes, so "é" counts as 2. Every code other than 200 is sent
	 * with the reason "Error".
	 */
	private static void reply(OutputStream out, int code, String type, String body) throws Exception {
		byte[] bytes = body.getBytes("UTF-8");
		out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes());
		out.write(bytes);
		out.flush();
	}
}
