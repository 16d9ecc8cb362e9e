/*
 * Builds the registration request: the constructor takes nineteen positional values describing the
 * app, device, user and location, and combineParams copies each into the map under its wire key
 * and returns the map. Almost all arguments are Strings, so the compiler will not catch two
 * swapped arguments, and callers must follow the constructor order exactly.
 */
package com.letv.push.http.parameter;

public class RegisterParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private final static String PACKAGE_NAME = "package_name";
    private final static String APP_KEY = "app_key";
    private final static String app_Version = "app_version";
    private final static String DEVICE_ID = "deviceid";
    private final static String UID = "uid";
    private final static String DEVICE_MODEL = "device_model";
    private final static String DEVICE_NAME = "device_name";
    private final static String DEVICE_TYPE = "device_type";
    private final static String CLIENT_ID = "clientid";
    private final static String VLINK = "vlink";
    private final static String MAC = "mac";
    private final static String IMEI = "imei";
    private final static String COUNTRY = "country";
    private final static String AREA = "area";
    private final static String SDK_VERSION = "sdk_version";
    private final static String OS = "os";
    private final static String OS_VERSION = "os_version";
    private final static String LONGITUDE = "longitude";
    private final static String LATITUDE = "latitude";

    private String packageName;
    private String appKey;
    private String appVersion;
    private String deviceId;
    private String uid;
    private String deviceModel;
    private String deviceName;
    private String deviceType;
    private String os;
    private String osVersion;
    private String clientId;
    private int vlink;
    private String mac;
    private String imei;
    private String country;
    private String area;
    private String sdkVersion;
    /**
     * Coordinates are kept and sent as Strings, not numbers.
     */
    private String longitude;
    private String latitude;

    /**
     * Argument order is packageName, appKey, deviceId, appVersion, uid (the parameter named
     * string), deviceModel, deviceName, deviceType, clientId, country, vlink, mac, imei, area
     * (named region), sdkVersion, os, osVersion, longitude, latitude; it differs from the put
     * order below.
     */
    public RegisterParameter(String packageName, String appKey, String deviceId, String appVersion, String string, String deviceModel, String deviceName,
            String deviceType, String clientId, String country, int vlink, String macAddress, String imei, String region, String sdkVersion, String os,
            String osVersion, String longitude, String latitude) {
        this.packageName = packageName;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.uid = string;
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.clientId = clientId;
        this.country = country;
        this.vlink = vlink;
        this.mac = macAddress;
        this.imei = imei;
        this.area = region;
        this.sdkVersion = sdkVersion;
        this.os = os;
        this.osVersion = osVersion;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * The order of the puts does not fix the order of fields in the map, because HashMap iteration
     * order is unspecified. Nulls are stored as null values rather than skipped.
     */
    @Override
    public LetvBaseParameter combineParams() {
        put(PACKAGE_NAME, packageName);
        put(APP_KEY, appKey);
        put(app_Version, appVersion);
        put(DEVICE_ID, deviceId);
        put(UID, uid);
        put(DEVICE_MODEL, deviceModel);// device_model
        put(DEVICE_NAME, deviceName);
        put(DEVICE_TYPE, deviceType);
        put(OS, os);
        put(OS_VERSION, osVersion);
        put(CLIENT_ID, clientId);
        put(COUNTRY, country);
        // Autoboxed to an Integer in the map.
        put(VLINK, vlink);
        put(MAC, mac);
        put(IMEI, imei);
        put(AREA, area);
        put(SDK_VERSION, sdkVersion);
        put(LONGITUDE, longitude);
        put(LATITUDE, latitude);
        return this;
    }

}
