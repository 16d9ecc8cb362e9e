/*
 * Holds the status, url, surface, last seek position and integer parameters that callers set, and
 * gives them back from the getters and getLog. getDuration and getCacheDuration always give 0.
 * release clears the callback, so a later prepare or start sends no events.
 */
package com.letv.lecplayer;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native LecPlayer (a decoder engine not present here): it keeps the state a
 * player has and reports the prepared event (0) on prepare and, with a surface, the first picture
 * (4) on the first start after it; it decodes nothing.
 */
public class LecPlayer {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARED = 1;
    private static final int STATUS_PLAYING = 2;
    private static final int STATUS_PAUSED = 3;
    private static final int STATUS_STOPPED = 6;

    private PlayerCallback mCallback;
    private final Map<Integer, Long> mParameters = new HashMap<Integer, Long>();
    private String mUrl;
    private int mStatus = STATUS_IDLE;
    private long mPosition;
    private Surface mSurface;
    private boolean mRendered;

    public static String get_version() {
        return "stand-in";
    }

    public static void setLogLevel(int level) {
    }

    public void create(Object encodeType) {
        mStatus = STATUS_IDLE;
    }

    public void setPlayerCallback(PlayerCallback callback) {
        mCallback = callback;
    }

    public void setNavieListener() {
    }

    public long getParameter(int key) {
        Long value = mParameters.get(key);
        return value == null ? 0 : value;
    }

    public void setParameter(int key, int value, int extra) {
        mParameters.put(key, (long) value);
    }

    public void set_opt(String key, String value) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void prepare() {
        mStatus = STATUS_PREPARED;
        mRendered = false;
        if (mCallback != null) {
            mCallback.onNotify(0, 0, null);
        }
    }

    public void start() {
        mStatus = STATUS_PLAYING;
        if (mCallback != null && mSurface != null && !mRendered) {
            mRendered = true;
            mCallback.onNotify(4, 0, null);
        }
    }

    public void pause() {
        mStatus = STATUS_PAUSED;
    }

    public void stop() {
        mStatus = STATUS_STOPPED;
    }

    public void release() {
        mStatus = STATUS_STOPPED;
        mCallback = null;
    }

    public void seek(long msec, int lastPosition) {
        mPosition = msec;
    }

    public int suspend(int on) {
        return 0;
    }

    public void set_volume(float volume) {
    }

    public int getStatus() {
        return mStatus;
    }

    public long getPosition() {
        return mPosition;
    }

    public long getDuration() {
        return 0;
    }

    public long getCacheDuration() {
        return 0;
    }

    public String getLog() {
        return "url=" + mUrl + ",status=" + mStatus;
    }
}
