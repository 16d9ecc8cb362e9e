/*
 * Request parameters for looking up a client id: combineParams puts the device id and app key into
 * the map under deviceid and app_key and returns the same object.
 */
package com.letv.push.http.parameter;

public class GetClientIdParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String DEVICE_ID = "deviceid";
    private final static String APP_KEY = "app_key";
    
    private final String deviceId;
    private final String appKey;
    
    public GetClientIdParameter(String deviceId, String appKey){
        this.deviceId = deviceId;
        this.appKey = appKey;
    }
    
    @Override
    public LetvBaseParameter combineParams() {
        put(DEVICE_ID, deviceId);
        put(APP_KEY, appKey);
        return this;
    }

}
