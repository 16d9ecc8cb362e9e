// Stand-in for the outside network helper library's debug logger (android.util.Log).
package com.net.apn;

import android.util.Log;

public class DebugLog {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
