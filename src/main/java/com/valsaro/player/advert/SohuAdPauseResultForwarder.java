/*
 * Passes the server pause-ad result to the caller's callback held by the parent
 * SohuAdPauseCallback.
 */
package com.valsaro.player.advert;

/**
 * sohu暂停广告结果回调结果转发
 * 
 * 
 */
class SohuAdPauseResultForwarder implements ServerAdPlayer.ShowResultCallback {
    final SohuAdPauseCallback parent;

    SohuAdPauseResultForwarder(SohuAdPauseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onShowResult(boolean result) {
        parent.callback.onResult(result);
    }
}
