/*
 * Lets the app answer a download prompt: confirm, decline, or cancel.
 */
package com.valsaro.player.playerlib;

/**
 * 询问 app 是否下载播放库时交给 app 的应答接口
 */
public interface DownloadRequester {
    void downloadSo(boolean confirmed);

    void cancelDownload();
}
