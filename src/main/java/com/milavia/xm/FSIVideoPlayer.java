/*
 * With FSPlayer, set the ads listener before requestAndPrepare so the ad-end event reaches it, and
 * request before changeDefinition, which ignores calls until a video is known.
 */
package com.milavia.xm;

import com.funshion.player.AdsPlayListener;
import com.milavia.ad.FSAdPlayer;

/**
 * The Funshion player as its host drives it: a request per episode, then the host's player events.
 */
public interface FSIVideoPlayer {
    void setAdsPlayListener(AdsPlayListener listener);

    void requestAndPrepare(String programInfo, int type, ExtraCPInfo cpInfo, FSAdPlayer adPlayer);

    void changeDefinition(int definition);

    void onSeek(int position);

    void onMediaPlayerPrepared();

    void onMediaPlayerError(int what, int extra);

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();
}
