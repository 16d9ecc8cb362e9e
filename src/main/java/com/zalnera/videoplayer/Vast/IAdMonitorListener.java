/*
 * Begin and end callback pairs for the three timed steps of an ad break: fetching the ad info,
 * downloading the media and displaying the ads.
 */
package com.zalnera.videoplayer.Vast;

/** Told when the steps of an ad break begin and end, for the playback report. */
public interface IAdMonitorListener {

    void onReqeustAdInfoBegin();

    void onRequestAdInfoEnd();

    void onDownloadAdMaterialBegin();

    void onDownloadAdMaterialEnd();

    void onDisplayAdBegin();

    void onDisplayAdEnd();
}
