/*
 * Callbacks for an ad break, in the order they arrive: info loading and its result, then a media
 * result per ad with its index and backup flag, then countdowns while ads show, then the end of
 * each ad and of the break.
 */
package com.zalnera.videoplayer.Vast;

import java.util.ArrayList;

/** Told how the ads of a break load and play. */
public interface IAdPlayStatusListener {

    void onAdInfosLoading();

    void onAdInfosLoadFailed();

    void onAdInfosLoadSucceed(ArrayList<VastAdInfo> adInfos);

    void onAdMaterialLoadSucceed(int index, boolean isBackup, VastAdInfo adInfo);

    void onAdMaterialLoadFail(int index, boolean isBackup, VastAdInfo adInfo);

    /** Seconds left of the whole break and of the current ad. */
    void onTimesCountDown(int totalLeft, int currentAdLeft);

    /** The current ad has been shown to its end. */
    void onAdPlayed();

    /** The whole break is over. */
    void onAdFinished();
}
