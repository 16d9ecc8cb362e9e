/*
 * Lazily created singleton that holds the caller's identity for playback. init overwrites every
 * field on each call, picks the player type from DeviceInfo2's decoder check, and then logs the
 * setup.
 */
package com.zallavo;

import android.content.Context;

import com.zallavo.utils.DeviceInfo2;
import com.zallavo.utils.Logger;

/**
 * Set up once by the application: who plays (app key, channel, app id and version) and which
 * player the device gets.
 */
public class ZallaVoManager {

    private static ZallaVoManager instance;

    private Context context;
    private String appKey;
    private String channel;
    private String appId;
    private String appVersion;

    public static synchronized ZallaVoManager getInstance() {
        if (instance == null) {
            instance = new ZallaVoManager();
        }
        return instance;
    }

    private ZallaVoManager() {
    }

    public void init(Context context, String appKey, String channel, String appId, String appVersion) {
        // context must not be null; whatever Context is passed, even an Activity, only its
        // application context is kept.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.channel = channel;
        this.appId = appId;
        this.appVersion = appVersion;
        // Devices with a hardware decoder play through the codec player, the others through the
        // system player.
        DeviceInfo2.setPlayerType(DeviceInfo2.getDecoderType());
        Logger.log("ZallaVo init, app " + appId + " " + appVersion + ", channel " + channel
                + ", player type " + DeviceInfo2.getPlayerType());
    }
}
