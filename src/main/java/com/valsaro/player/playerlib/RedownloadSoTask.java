/*
 * Deletes the downloaded rawso file and asks the manager to download it again.
 */
package com.valsaro.player.playerlib;

import java.io.File;

/**
 * 已下载的 rawso 与当前版本不匹配：删除后重新下载
 */
class RedownloadSoTask implements Runnable {

    final PlayerLibManager manager;

    RedownloadSoTask(PlayerLibManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // When the file is absent, delete returns false and that result is ignored, so the
        // download still starts.
        new File(PlayerLibManager.dataDir + "mylib/lib/", "rawso").delete();
        manager.downloadSo(true);
    }
}
