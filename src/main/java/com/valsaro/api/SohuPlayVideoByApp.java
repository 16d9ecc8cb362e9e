/*
 * Builds a custom-scheme view URI that carries the video's identifiers and asks the client app
 * named by AppStatus.appPackage to open it. A failure to start the activity is only logged, so
 * callers get no signal.
 */
package com.valsaro.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsaro.player.sohuvideoapp.AppStatus;
import com.valsaro.player.tools.Logger;

/**
 * Hands a video to the video client app to play.
 */
public class SohuPlayVideoByApp {

    /**
     * Plays the video on the client app's detail page.
     *
     * @param type how the client is opened
     * @param fullScreen "1" plays full screen
     */
    public static void playValsaRoInDetail(Context context, String vid, String aid, String cid, String site,
            String channel, String type, String fullScreen) {
        // action is fixed to 1.1; the other values are encoded by Uri.Builder in this order.
        Uri uri = new Uri.Builder().scheme("valsarovideo").authority("action.cmd")
                .appendQueryParameter("action", "1.1")
                .appendQueryParameter("vid", vid)
                .appendQueryParameter("aid", aid)
                .appendQueryParameter("cid", cid)
                .appendQueryParameter("site", site)
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("type", type)
                .appendQueryParameter("fullscreen", fullScreen)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limits the intent to that one package, so when it is not installed startActivity throws
        // and the catch below logs it.
        intent.setPackage(AppStatus.appPackage);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("SohuPlayVideoByApp", e.toString());
        }
    }
}
