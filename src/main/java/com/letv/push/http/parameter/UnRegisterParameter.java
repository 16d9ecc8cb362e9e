/*
 * Request parameters for unregistering a client: combineParams stores the app key, client id and
 * vlink and returns the map.
 */
package com.letv.push.http.parameter;

/**
 * 注销
 *
 */
public class UnRegisterParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String APP_KEY = "app_key";
    private final static String CLIENT_ID = "clientid";
    private final static String VLINK = "vlink";
    
    private String appKey;
    private String clientId;
    private int vlink;
    
    /**
     * The argument order is clientId before appKey, the reverse of the field order.
     */
    public UnRegisterParameter(String clientId, String appKey,int vlink ){
        this.appKey = appKey;
        this.clientId = clientId;
        this.vlink=vlink;
    }
    
    @Override
    public LetvBaseParameter combineParams() {
        put(APP_KEY, appKey);
        put(CLIENT_ID, clientId);
        put(VLINK, vlink);
        return this;
    }

}
