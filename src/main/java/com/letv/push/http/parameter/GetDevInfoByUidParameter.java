/*
 * Request parameters for listing a user's devices: combineParams stores the user id and app key
 * under uid and app_key and returns this map.
 */
package com.letv.push.http.parameter;

public class GetDevInfoByUidParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String USER_ID = "uid";
    private final static String APP_KEY = "app_key";
    
    private final String uid;
    private final String appKey;
    
    public GetDevInfoByUidParameter(String uid, String appKey){
        this.uid = uid;
        this.appKey = appKey;
    }
    
    @Override
    public LetvBaseParameter combineParams() {
        put(USER_ID, uid);
        put(APP_KEY, appKey);
        return this;
    }

}
