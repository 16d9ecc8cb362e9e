/*
 * Deletes two library files from the mylib/lib directory under PlayerLibManager.dataDir.
 */
package com.valsaro.player.playerlib;

import java.io.File;

/**
 * 删除旧版本遗留的解码库文件
 */
class RemoveLegacySoTask implements Runnable {

    final PlayerLibManager manager;

    RemoveLegacySoTask(PlayerLibManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // delete returns false when a file is absent and the result is ignored, so running this
        // task twice is harmless.
        new File(PlayerLibManager.dataDir + "mylib/lib/", "libtea_codecs_sdk.so").delete();
        new File(PlayerLibManager.dataDir + "mylib/lib/", "libtea_codecs.so").delete();
    }
}
