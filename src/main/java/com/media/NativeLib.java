/*
 * Each construction tries to load the native library until one succeeds; the static flag, guarded
 * by the class lock, keeps later constructions from loading again.
 */
package com.media;

import android.util.Log;

/**
 * Loads the native ffmpeg library once; without it the native commands are not available.
 */
public class NativeLib {

    private static final String TAG = "NativeLib";
    private static boolean loaded;

    public NativeLib() {
        synchronized (NativeLib.class) {
            if (!loaded) {
                try {
                    System.loadLibrary("ffmpegcmd");
                    loaded = true;
                } catch (UnsatisfiedLinkError e) {
                    // Only logged; loaded stays false, so the next construction tries again.
                    Log.w(TAG, "native ffmpeg library not available: " + e.getMessage());
                }
            }
        }
    }
}
