/*
 * Tracks the server pre-roll for AdPlayerFactory. Start and show mark the factory's ad as active
 * and post player notifications. Finishing chains to the sohu pre-roll request and falls back when
 * that request fails.
 */
package com.valsaro.player.advert;

import com.valsaro.player.event.PlayerNotifier;
import com.valsaro.player.tools.Logger;

class ServerAdCallbackImpl implements ServerAdPlayer.AdEventListener {
    final AdPlayerFactory factory;
    final AdPlayerFactory.FallbackCallback prepareCallback;

    ServerAdCallbackImpl(AdPlayerFactory factory, AdPlayerFactory.FallbackCallback callback) {
        this.factory = factory;
        this.prepareCallback = callback;
    }

    @Override
    public void onStart() {
        Logger.d("AdPlayerFactory", "playServerOAD onPreparing,前贴server广告开始准备");
        factory.padAdvertActive = true;
        PlayerNotifier.getInstance().onNotify(800023, 0);
    }

    @Override
    public void onFinish(boolean result, int errorCode) {
        Logger.d("AdPlayerFactory", "playServerOAD onFinish 播放server前贴广告 -- " + (result ? "成功" : "失败"));
        Logger.d("AdPlayerFactory", "playServerOAD onFinish errorCode=" + errorCode);
        // The server end callback fires only for a successful finish, while the sohu request below
        // runs in either case.
        if (null != factory.serverAdvertCallback && result) {
            factory.serverAdvertCallback.onServerAdvertEnd();
        }

        // padAdvertActive follows this request's result. The fallback runs only when the request
        // returns false and a callback was given.
        boolean resultTemp = AdPlayer.getInstance().requestOad();
        Logger.d("AdPlayerFactory", "请求 sohu前贴广告 -- " + (resultTemp ? "成功" : "失败"));
        factory.padAdvertActive = resultTemp;
        if (!resultTemp && prepareCallback != null) {
            prepareCallback.onFallback();
        }
    }

    @Override
    public void onShown() {
        Logger.d("AdPlayerFactory", "playServerOAD onStart,前贴server广告开始播放");
        factory.padAdvertActive = true;
        PlayerNotifier.getInstance().onNotify(800018, 0);
        // The server advert callback may be null, in which case only the notification above is
        // posted.
        if (null != factory.serverAdvertCallback) {
            factory.serverAdvertCallback.onServerAdvertStart();
        }
    }

}
