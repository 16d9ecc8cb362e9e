/*
 * Shared network constants: timeouts, retry modes, status codes, multipart boundary pieces, and
 * the debugEnabled switch that NetLogger and HttpClient read.
 */
package com.f.a.a.net;

public class NetConfig {

	public interface Timeouts {

		public final static int connectTimeoutMillis = 10 * 1000;
		public final static int readTimeoutMillis = 10 * 1000;

	}

	public interface RetryMode {

		public final static int mode1 = 1;
		public final static int mode2 = 2;
		public final static int mode3 = 3;
	}

	public interface StatusCode {

		public final static int status100 = 100;
		public final static int status101 = 101;
	}

	public static final String primaryHost = "10.0.0.172";
	public static final String secondaryHost = "10.0.0.200";
	public static final int port = 80;

	public static final int connectTimeout = 10 * 1000;
	public static final int readTimeout = 10 * 1000;
	public static final int maxRetries = 3;
	public static final int maxAttempts = 3;

	public static final String logTag = "AppHttp";

	public static final String boundary = "7cd4a6d158c";
	/**
	 * Each multipart part starts with boundaryLine and the body ends with closingBoundary, which
	 * is the boundary with two dashes before and after it.
	 */
	public static final String boundaryLine = "--" + boundary;
	public static final String closingBoundary = "--" + boundary + "--";
	public static final String multipartContentType = "multipart/form-data";

	/**
	 * A plain static field with no synchronization; writing it directly has the same effect as
	 * calling setDebug.
	 */
	public static boolean debugEnabled = false;

	public static void setDebug(boolean value) {
		debugEnabled = value;
	}
}
