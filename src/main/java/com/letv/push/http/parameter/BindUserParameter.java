/*
 * Request parameters for binding a user id to a client: the constructor keeps three values, and
 * combineParams copies them into the map under uid, clientid and app_key.
 */
package com.letv.push.http.parameter;

public class BindUserParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String USER_ID = "uid";
    private final static String CLIENT_ID = "clientid";
    private final static String APP_KEY = "app_key";
    
    private final String uid;
    private final String clientId;
    private final String appKey;
    
    public BindUserParameter(String uid, String clientId, String appKey){
        this.uid = uid;
        this.clientId = clientId;
        this.appKey = appKey;
    }
    
    /**
     * Returns this, so the filled map can be handed on in one expression.
     */
    @Override
    public LetvBaseParameter combineParams() {
        put(USER_ID, uid);
        put(CLIENT_ID, clientId);
        put(APP_KEY, appKey);
        return this;
    }

}
