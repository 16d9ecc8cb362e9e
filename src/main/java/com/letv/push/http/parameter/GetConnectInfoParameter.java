/*
 * Request parameters for the connection-info call: combineParams copies the five constructor
 * values into the map and returns the map itself.
 */
package com.letv.push.http.parameter;

public class GetConnectInfoParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String CLIENT_ID = "clientid";
    private final static String APP_KEY = "app_key";
    private final static String SESSION_ID = "sessionid";
    private final static String VLINK = "vlink";
    private final static String SUB_SYSTEM = "sub_system";

    private final String clientId;
    private final String appKey;
    private final String sessionid;
    /**
     * Kept as an int; put autoboxes it, so the map holds an Integer under vlink.
     */
    private final int vlink;
    private final String sub_system;

    public GetConnectInfoParameter(String clientId, String appKey, String sessionid, int vlink, String sub_system) {
        this.clientId = clientId;
        this.appKey = appKey;
        this.sessionid = sessionid;
        this.vlink = vlink;
        this.sub_system = sub_system;
    }

    /**
     * Each call re-puts the same five keys, so calling it twice just overwrites equal values.
     */
    @Override
    public LetvBaseParameter combineParams() {
        put(CLIENT_ID, clientId);
        put(APP_KEY, appKey);
        put(SESSION_ID, sessionid);
        put(VLINK, vlink);
        put(SUB_SYSTEM, sub_system);

        return this;
    }

}
