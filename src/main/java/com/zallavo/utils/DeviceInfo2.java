/*
 * Static device and playback state shared across the player code. The public flags and the play
 * path are plain fields, and playerType is set by the app's init. The decoder type is computed
 * once from the codec list and then cached.
 */
package com.zallavo.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the device can play with: player and decoder types (0 auto, 1 system player / software,
 * 2 codec player / hardware) and the CPU, and the state of the playback that is set up.
 */
public class DeviceInfo2 {

    public static boolean isDefaultPlayer = false;
    public static boolean defaultPlayerUsed = false;
    public static boolean isPlayStarted = false;
    private static String localPlayPath;
    private static int playerType = 0;
    private static int decoderType = -1;

    public static void setLocalPlayPath(String path) {
        localPlayPath = path;
    }

    public static void setPlayerType(int type) {
        playerType = type;
    }

    public static int getPlayerType() {
        return playerType;
    }

    /** 2 when the device has a hardware H.264 decoder, else 1. */
    public static synchronized int getDecoderType() {
        // -1 means not yet computed; synchronized makes a single thread do the scan, and the
        // result is kept for the rest of the process.
        if (decoderType < 0) {
            decoderType = 1;
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                // Android's software codecs are named OMX.google. and c2.android., so every other
                // decoder that lists avc counts as hardware.
                if (info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        // There is no break, so the scan goes on, but the value only ever changes
                        // to 2.
                        decoderType = 2;
                    }
                }
            }
        }
        return decoderType;
    }

    /** Highest CPU frequency in kHz, 0 when it can't be read. */
    public static int getCpuFrequency() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Integer.parseInt(r.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The software decoders are built for ARM and x86 CPUs. */
    public static boolean isSupportedCpu() {
        // Any arm or x86 entry in the ABI list is enough, 64-bit variants included.
        for (String abi : android.os.Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
