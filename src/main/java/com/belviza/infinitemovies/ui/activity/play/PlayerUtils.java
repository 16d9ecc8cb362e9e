/*
 * Static helpers for the play screens that keep no state of their own. The one exception is
 * DEFAULT_PLAYER_TYPE, read from PlayDecodeMananger once when the class loads, so it does not
 * follow later decoder changes unless reassigned.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.belviza.infinitemovies.download.DownloadBroadcastReceiver;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.VideoInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Helpers of the play screens: site names, the player type in use, time text, titles and the
 * playing broadcast that slows downloads down.
 */
public class PlayerUtils {

    public static final String SIET_LETV = "letv";

    public static final String SITE_CLOUDDISK = "nets";

    /** the player type (VideoViewBuilder decode type) the next play uses */
    public static int DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();

    private static final String PLAY_DEFINITION = "HighUrl";

    /** letv plays through CDE; every other site (the cloud disk too) is an outside site */
    public static boolean isOutSite(String site) {
        // The comparison ignores case. A null site, or any site other than letv, counts as
        // outside.
        return !SIET_LETV.equalsIgnoreCase(site);
    }

    /** milliseconds as mm:ss, or hh:mm:ss from one hour on */
    public static String toStringTime(int ms) {
        // Negative input counts as 0. For example, 3725000 ms is 3725 s, giving h 1, m 2 and s 5,
        // so 01:02:05; 65000 ms gives 01:05.
        int total = Math.max(ms, 0) / 1000;
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** the position did not move since the last tick */
    public static boolean judgeBuffering(int lastPosition, int currPosition) {
        return lastPosition == currPosition;
    }

    public static String getPlayDefinition() {
        return PLAY_DEFINITION;
    }

    /** a film keeps its title; an episode of a series gets its number */
    public static String getVideoName(String vt, String title, Episode episode) {
        // vt "2" keeps the bare title even with an episode. Otherwise a title "Show" with porder
        // "12" becomes "Show 12".
        if ("2".equals(vt) || episode == null || TextUtils.isEmpty(episode.getPorder())) {
            return title;
        }
        return title + " " + episode.getPorder();
    }

    public static String getVideoName(VideoInfo playData, String vt, String title, Episode episode) {
        return getVideoName(vt, title, episode);
    }

    public static String addPlatCode(String url, String uuid, String vid) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Appends with & when the url already has a query, or starts one with ?. For example,
        // "a?b=1" becomes "a?b=1&uuid=U&vid=V".
        return url + (url.contains("?") ? "&" : "?") + "uuid=" + uuid + "&vid=" + vid;
    }

    /** each clarity of a sniff result (SuperUrl, HighUrl, StandardUrl, SmoothUrl) by its url */
    public static void setPlayMapVaule(HashMap<String, String> playUrlMap, JSONObject sniffResult) {
        // Copies every key of the sniff result as it is, not only the four named ones. Empty
        // values are skipped, so they never overwrite an existing entry.
        Iterator<String> keys = sniffResult.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String url = sniffResult.optString(key);
            if (!TextUtils.isEmpty(url)) {
                playUrlMap.put(key, url);
            }
        }
    }

    public static void sendPlayingBroadcast(Context context) {
        sendSpeedBroadcast(context, true);
    }

    public static void sendNotPlayingBroadcast(Context context) {
        sendSpeedBroadcast(context, false);
    }

    private static void sendSpeedBroadcast(Context context, boolean playing) {
        Intent intent = new Intent(DownloadBroadcastReceiver.SPEED_ACTION);
        // The "player" extra is true while playing and false otherwise.
        intent.putExtra("player", playing);
        context.sendBroadcast(intent);
    }

    public static void hideVirtualKey(Window window) {
        if (window != null) {
            // Hides the navigation and status bars. The sticky immersive flag lets a swipe show
            // them briefly without clearing these flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void showVirtualKey(Window window) {
        if (window != null) {
            // Clearing all the flags brings both bars back.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
