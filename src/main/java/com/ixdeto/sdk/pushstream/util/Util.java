/*
 * Wraps the private pushstream preferences. The two parameter objects are saved as Gson JSON under
 * keys from Constants. Device properties are plain strings under their own keys. isContaninSpecial
 * checks Build.MODEL against a comma list, such as a value read with getProperties.
 */
package com.ixdeto.sdk.pushstream.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdeto.sdk.pushstream.parameter.PushStreamParameterIn;
import com.ixdeto.sdk.pushstream.parameter.PushStreamParameterOut;

/**
 * Preferences and device properties of the push stream.
 */
public class Util {
    private static final String PREFERENCE_NAME = "pushstream";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void setPushStreamContext(Context context, PushStreamParameterOut out) {
        preferences(context).edit().putString(Constants.PREFERENCE_PUSH_STREAM_KEY, new Gson().toJson(out)).apply();
    }

    public static PushStreamParameterOut getPushStreamContext(Context context) {
        String json = preferences(context).getString(Constants.PREFERENCE_PUSH_STREAM_KEY, null);
        // With nothing saved, a new instance with the default size comes back instead of null.
        return json == null ? new PushStreamParameterOut() : new Gson().fromJson(json, PushStreamParameterOut.class);
    }

    public static void setPushStreamParameterIn(Context context, PushStreamParameterIn in) {
        preferences(context).edit().putString(Constants.PREFERENCE_PUSH_STREAM_PARAMETER_IN_KEY, new Gson().toJson(in)).apply();
    }

    /**
     * A property of this device kept in the preferences, e.g. "recorder-special".
     */
    public static String getProperties(Context context, String key) {
        // A missing key gives an empty string, which isContaninSpecial treats as no match.
        return preferences(context).getString(key, "");
    }

    /**
     * Whether this phone's model is among the comma-separated special models.
     */
    public static boolean isContaninSpecial(String special) {
        if (TextUtils.isEmpty(special) || Build.MODEL == null) {
            return false;
        }
        // Entries are trimmed and compared ignoring case; for example, the list "A1, b2 " matches
        // the model "B2".
        for (String model : special.split(",")) {
            if (model.trim().equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
