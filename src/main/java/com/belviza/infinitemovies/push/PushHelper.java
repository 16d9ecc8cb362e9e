/*
 * Turns push data into analytics events. reportPushType maps a type code to a label, and
 * handlePushExtras posts a click only while the Bundle's from_push_notification flag is true, then
 * sets it false so a later call with the same Bundle posts nothing.
 */
package com.belviza.infinitemovies.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviza.infinitemovies.utils.UmengEventPoster;

public class PushHelper {

    public static void reportPushType(String pushType) {
        // TextUtils.equals accepts null, so a null or unknown code such as "4" is posted as other.
        if (TextUtils.equals(pushType,"1")) {
            UmengEventPoster.postPush("album");
        } else if (TextUtils.equals(pushType,"2")){
            UmengEventPoster.postPush("theme");
        } else if (TextUtils.equals(pushType,"3")){
            UmengEventPoster.postPush("link");
        } else {
            UmengEventPoster.postPush("other");
        }
    }

    public static void handlePushExtras(Bundle extras, String where) {
        if(extras != null && extras.containsKey("from_push_notification")
                && extras.getBoolean("from_push_notification") == true) {
            UmengEventPoster.postPushClick(where);
            extras.putBoolean("from_push_notification", false);
        }
    }
}
