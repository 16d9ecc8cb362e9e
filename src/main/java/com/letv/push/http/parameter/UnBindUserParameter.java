/*
 * Request parameters for unbinding a client: combineParams puts the client id and app key under
 * clientid and app_key and returns the map, with no user id sent.
 */
package com.letv.push.http.parameter;

public class UnBindUserParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String CLIENT_ID = "clientid";
    private final static String APP_KEY = "app_key";
    
    private final String clientId;
    private final String appKey;
    
    public UnBindUserParameter(String clientId, String appKey){
        this.clientId = clientId;
        this.appKey = appKey;
    }
    
    @Override
    public LetvBaseParameter combineParams() {
        put(CLIENT_ID, clientId);
        put(APP_KEY, appKey);
        return this;
    }

}
