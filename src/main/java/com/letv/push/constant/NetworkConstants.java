package com.letv.push.constant;

/**
 * Network constants, including hosts and timeout values.
 */
public class NetworkConstants {
	/**
	 * Test host. BACKUP_TEST_SERVER_HOST below is the second test address.
	 */
	public static final String TEST_SERVER_HOST = "10.0.0.172";

	public static final String BACKUP_TEST_SERVER_HOST = "10.0.0.200";

	/**
	 * Server port.
	 */
	public static final int SERVER_PORT = 80;

	/**
	 * Connection timeout.
	 */
	public static final int CONNECT_TIMEOUT = 10000;

	/**
	 * Read timeout.
	 */
	public static final int READ_TIMEOUT = 10000;

	/**
	 * Max connect retry.
	 */
	public static final int MAX_CONNECT_RETRY = 3;

	/**
	 * Max send retry.
	 */
	public static final int MAX_SEND_RETRY = 3;

	/**
	 * Timeout constants.
	 */
	public interface TimeoutConstants {
		/**
		 * Same units as CONNECT_TIMEOUT and READ_TIMEOUT. LONG_TIMEOUT is three times
		 * SHORT_TIMEOUT.
		 */
		public static final int SHORT_TIMEOUT = 10000;
		public static final int LONG_TIMEOUT = 30000;
	}

	/**
	 * Code constants.
	 */
	public interface CodeConstants {
		/**
		 * Numeric status codes, kept apart from the string codes in ResultCode.
		 */
		public static final int CODE_SUCCESS = 100;
		public static final int CODE_FAILURE = 101;
	}

	/**
	 * States start at 1, so 0 is not a defined state.
	 */
	public interface StateConstants {
		public static final int STATE_ONLINE = 1;
		public static final int STATE_OFFLINE = 2;
		public static final int STATE_CONNECTING = 3;
	}

	/**
	 * HTTP cache name.
	 */
	public static final String HTTP_CACHE_NAME = "LetvHttp";

	/**
	 * HTTP cache directory.
	 */
	public static final String HTTP_CACHE_DIR = "/httpcache/";

	/**
	 * Flag of debug mode.
	 */
	public static final boolean DEBUG_MODE = false;

}
