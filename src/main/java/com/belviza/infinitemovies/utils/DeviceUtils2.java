package com.belviza.infinitemovies.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Device facts, storage paths and the log tags of the stream code.
 */
public class DeviceUtils2 {

    public static final String TAG = "DeviceUtils2";
    public static final String newStreamAction = "newStreamAction";
    public static final String newStreamDownAction = "newStreamDownAction";

    /** the key of a push or web page's action type and its values */
    public static final String actionTypeKey = "actiontype";
    public static final String statusZero = "0";
    public static final String statusOne = "1";
    public static final String statusTwo = "2";
    public static final String statusThree = "3";
    public static final String statusFour = "4";
    public static final String statusFive = "5";
    public static final String statusSix = "6";

    /** how a recommended item opens: an album's detail or a theme */
    public static final String albumType = "album";
    public static final String themeType = "theme";

    /** StreamInfoParser's priority tables: for playing, for downloading */
    public static final int modeNone = 0;
    public static final int modeOne = 1;

    private static final String MOVIES_DIR = "InfiniteMovies";
    public static final String PHONE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + MOVIES_DIR;

    private static String channelValue = "";

    public static String getMoviesPath() {
        return MOVIES_DIR;
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String join(List<String> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }

    public static byte[] encode(String text) {
        return text.getBytes();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getHardwareSerial() {
        return Build.SERIAL;
    }

    /** the first IPv4 address of this device that is not loopback, else "" */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** the public address the ip request found */
    public static void setChannelValue(String value) {
        channelValue = value;
    }
}
