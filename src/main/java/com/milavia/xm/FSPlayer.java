/*
 * Builds play urls for an episode from a fixed list of definition codes and reports them through
 * the callback. requestAndPrepare parses the program info at once and posts the definitions,
 * default url and end of the ad phase as one main-thread task; changeDefinition answers on the
 * caller's thread; onActivityDestroy cancels what is still queued.
 */
package com.milavia.xm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.funshion.player.AdsPlayListener;
import com.funshion.video.entity.FSMediaEpisodeEntity;
import com.funshion.video.util.FSError;
import com.milavia.ad.FSAdPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the play address of an episode on the play host (playHost, this machine unless the app
 * sets it) in each definition, and reports it to the host on the main thread. The host serves no
 * pre-roll, so the ad phase ends at once.
 */
public class FSPlayer implements FSIVideoPlayer {

    /**
     * Public and read at each url built, so a new host applies to the next url.
     */
    public static String playHost = "http://127.0.0.1:8080";

    /**
     * Position i holds definition number i+1, the number changeDefinition and urlFor take.
     */
    private static final String[] CODES = {"tv", "dvd", "hd", "sdvd"};

    private final FSCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdsPlayListener adsListener;
    private String vid;
    private String episode;
    private int position;
    private boolean destroyed;

    private FSPlayer(FSCallback callback) {
        this.callback = callback;
    }

    public static FSIVideoPlayer create(Context context, String channel, FSCallback callback) {
        return new FSPlayer(callback);
    }

    @Override
    public void setAdsPlayListener(AdsPlayListener listener) {
        adsListener = listener;
    }

    @Override
    public void requestAndPrepare(String programInfo, int type, ExtraCPInfo cpInfo, FSAdPlayer adPlayer) {
        try {
            JSONObject info = new JSONObject(programInfo);
            // A missing vid fails the request; epnum defaults to "1".
            vid = info.getString("vid");
            episode = info.optString("epnum", "1");
        } catch (Exception e) {
            final FSError error = new FSError(1, "bad program info: " + programInfo);
            // The failure also goes through the handler, so onFailed arrives on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(error);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removing callbacks on destroy drops only tasks already queued; this check also
                // stops one posted afterwards.
                if (destroyed) {
                    return;
                }
                List<FSMediaEpisodeEntity.Definition> definitions = new ArrayList<FSMediaEpisodeEntity.Definition>();
                for (String code : CODES) {
                    definitions.add(new FSMediaEpisodeEntity.Definition(code, code));
                }
                // The current definition, index 1, is dvd, the same code urlFor(2) picks from
                // CODES[1]; with vid 123 and epnum 4 the url is <playHost>/fs/123/4/dvd.mp4.
                callback.onDefinition(definitions, definitions.get(1));
                callback.onReceiveUrl(urlFor(2));
                if (adsListener != null) {
                    adsListener.onAdsPlayEnd();
                }
            }
        });
    }

    /** definition: 1 tv .. 4 sdvd, as the host numbers them. */
    @Override
    public void changeDefinition(int definition) {
        // Numbers outside 1..4, and calls before a request has set vid, are ignored without
        // notice.
        if (vid != null && definition >= 1 && definition <= CODES.length) {
            callback.onReceiveUrl(urlFor(definition));
        }
    }

    private String urlFor(int definition) {
        return playHost + "/fs/" + vid + "/" + episode + "/" + CODES[definition - 1] + ".mp4";
    }

    @Override
    public void onSeek(int position) {
        // Used only in the prepared log line.
        this.position = position;
    }

    @Override
    public void onMediaPlayerPrepared() {
        Log.d("FSPlayer", "prepared " + vid + "/" + episode + " from " + position);
    }

    @Override
    public void onMediaPlayerError(int what, int extra) {
        Log.d("FSPlayer", "error " + what + "/" + extra + " on " + vid + "/" + episode);
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityDestroy() {
        destroyed = true;
        // null removes every task and message of this handler, which belongs to this player alone.
        handler.removeCallbacksAndMessages(null);
    }
}
