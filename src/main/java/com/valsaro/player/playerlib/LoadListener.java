/*
 * Callbacks for loading the player library, covering the download prompt, download progress and
 * the download outcome.
 */
package com.valsaro.player.playerlib;

/**
 * 播放库加载过程的回调
 */
public interface LoadListener {
    void onLoaded(boolean loaded);

    void onAskForDownload(DownloadRequester requester);

    void onDownloadProgress(long downloaded, long total);

    void onDownloadComplete();

    void onDownloadFailed();

    void onDownloadCancelled();
}
