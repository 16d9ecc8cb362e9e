/*
 * Passes itself to VastAdInfoManager as the status listener, relays every event to the app's
 * listener, and drives the video view from those events. A downloaded ad is posted to the main
 * thread and played when nothing else plays; when an ad ends, onAdPlayed starts the next ready
 * one. finish ends the break once, triggered by a load failure, a failed last download with
 * nothing ready, skip, or onAdFinished. start must come first, because it sets the context and
 * listeners the other methods use.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * Plays the ads of a break in a video view, one after the other as their media are downloaded,
 * then asks for the video (VideoPlayListener). The app hears what happens through its
 * IAdPlayStatusListener.
 */
public class VastAdController implements IAdPlayStatusListener {

    /** Told when the video may play: the ads are over, skipped or failed. */
    public interface VideoPlayListener {
        void pleasePlayVideo();
    }

    final VastAdInfoManager adInfoManager = new VastAdInfoManager();
    IAdPlayStatusListener playStatusListener;
    VideoPlayListener videoPlayListener;

    /**
     * Work posted here runs on the UI thread, whichever thread the callback came on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoView adView;
    private Context context;
    /**
     * The ad now in the view, or null when none plays. handleAdInfo starts an ad only while this
     * is null.
     */
    private VastAdInfo playing;
    /**
     * Makes the end of the break post only once; start clears it for the next break.
     */
    private boolean finished;

    public VastAdController(VideoView adView) {
        this.adView = adView;
    }

    public void start(Context context, AdParam adParam, IAdPlayStatusListener playStatusListener,
            VideoPlayListener videoPlayListener, IAdMonitorListener monitorListener) {
        this.context = context;
        this.playStatusListener = playStatusListener;
        this.videoPlayListener = videoPlayListener;
        // Cleared before loading, so one controller can run another break.
        finished = false;
        adInfoManager.loadVastAdInfo(context, adParam, this, monitorListener);
    }

    /** Ends the break now. */
    public void skip() {
        finish();
    }

    /** Opens the landing page of the ad that plays over the player, in container. */
    public void openAdPage(ViewGroup container) {
        VastAdInfo ad = playing;
        // With no playing ad or no click-through url there is no page, and no click tracker fires.
        if (ad == null || ad.videoClicks.isEmpty()) {
            return;
        }
        for (String tracking : ad.clickTrackings) {
            // Every click tracker fires, each on its own thread, before the page opens.
            SendMonitorRequest.sendMonitor(context, tracking, ad.sdkMonitor, true);
        }
        // Only the first ClickThrough url is opened.
        container.addView(new AdWebView(container.getContext(), ad.videoClicks.get(0)));
    }

    private void finish() {
        // skip, a load failure and onAdFinished may all arrive, but only the first one posts the
        // end.
        if (!finished) {
            finished = true;
            handler.post(new AdFinishRunnable(this));
        }
    }

    static void stopAdPlay(VastAdController controller) {
        // playing is cleared along with stopping, so handleAdInfo accepts another ad afterwards.
        controller.playing = null;
        controller.adView.stopPlayback();
    }

    static void handleAdInfo(VastAdController controller, VastAdInfo adInfo) {
        // Ignored once the break has ended or while an ad plays. The ad is not kept here; a later
        // one is picked in onAdPlayed through getNextAvailableVastAdInfo.
        if (controller.finished || controller.playing != null) {
            return;
        }
        String path = AdUtils.getAdPathInSdcardByUrl(adInfo.currentMediaFile.getUrl());
        // A null path leaves playing unset, so nothing plays and no callback is made here.
        if (path == null) {
            return;
        }
        // playing is set before the view starts, so a second ready ad arriving in the meantime is
        // turned away.
        controller.playing = adInfo;
        controller.adView.setVideoPath(path);
        controller.adView.start();
        controller.adInfoManager.countPlayTime(adInfo, adInfo.duration);
    }

    @Override
    public void onAdInfosLoading() {
        if (playStatusListener != null) {
            playStatusListener.onAdInfosLoading();
        }
    }

    @Override
    public void onAdInfosLoadFailed() {
        if (playStatusListener != null) {
            playStatusListener.onAdInfosLoadFailed();
        }
        finish();
    }

    @Override
    public void onAdInfosLoadSucceed(ArrayList<VastAdInfo> adInfos) {
        if (playStatusListener != null) {
            playStatusListener.onAdInfosLoadSucceed(adInfos);
        }
    }

    @Override
    public void onAdMaterialLoadSucceed(int index, boolean isBackup, VastAdInfo adInfo) {
        if (playStatusListener != null) {
            playStatusListener.onAdMaterialLoadSucceed(index, isBackup, adInfo);
        }
        // Playback is posted to the main thread because the video view must be driven from there.
        handler.post(new AdInfoControllerRunnable(this, adInfo));
    }

    @Override
    public void onAdMaterialLoadFail(int index, boolean isBackup, VastAdInfo adInfo) {
        if (playStatusListener != null) {
            playStatusListener.onAdMaterialLoadFail(index, isBackup, adInfo);
        }
        // The break ends only when the last ad's media failed and no ad is ready. For example,
        // with 3 ads, a fail at index 2 while getAvailableVastAdInfo gives null calls finish.
        if (index == adInfoManager.getAdCount() - 1 && adInfoManager.getAvailableVastAdInfo() == null) {
            finish();
        }
    }

    @Override
    public void onTimesCountDown(int totalLeft, int currentAdLeft) {
        if (playStatusListener != null) {
            playStatusListener.onTimesCountDown(totalLeft, currentAdLeft);
        }
    }

    /** The next ad that is ready plays. */
    @Override
    public void onAdPlayed() {
        if (playStatusListener != null) {
            playStatusListener.onAdPlayed();
        }
        // Cleared before the next ad is picked; otherwise handleAdInfo would turn it away.
        playing = null;
        VastAdInfo next = adInfoManager.getNextAvailableVastAdInfo();
        // With no ready ad nothing starts; a later successful download then plays through
        // onAdMaterialLoadSucceed.
        if (next != null) {
            handleAdInfo(this, next);
        }
    }

    @Override
    public void onAdFinished() {
        finish();
    }
}
