package com.letv.push.constant;

/**
 * Some API paths.
 */
public class ApiPaths {

	/**
	 * API host.
	 */
	public static final String API_HOST = "api.alt-region.example";

	/**
	 * API base url.
	 */
	public static final String API_BASE_URL = "http://api.main-service.example";

	/**
	 * Select region.
	 */
	public static final String SELECT_REGION_PATH = "/client/selectRegion?";

	/**
	 * App register.
	 */
	public static final String ANDROID_REG_PATH = "/client/androidReg?";

	/**
	 * User list.
	 */
	public static final String USER_LIST_PATH = "/client/user/list?";

	/**
	 * Unregister.
	 */
	public static final String UNREGISTER_PATH = "/client/unregister?";

	/**
	 * Get connInfo.
	 */
	public static final String CONN_INFO_PATH = "/client/conInfo?";

	/**
	 * Query client id.
	 */
	public static final String QUERY_CLIENT_ID_PATH = "/client/queryClientId?";

	/**
	 * User bind.
	 */
	public static final String USER_BIND_PATH = "/client/user/bind?";

	/**
	 * User unbind.
	 */
	public static final String USER_UNBIND_PATH = "/client/user/unbind?";

}
