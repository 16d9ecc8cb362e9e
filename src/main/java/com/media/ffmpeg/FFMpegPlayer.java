/*
 * Subclasses the platform MediaPlayer behind the native player's interface. Its own prepared
 * listener, set once, seeks to the start position and fires the success event before the host's
 * listener runs, and start() fires the first-play and display events once per prepareAsync. Set
 * the User-Agent parameter before setDataSource, where the header is built, and the start position
 * before preparing.
 */
package com.media.ffmpeg;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The software player. Its ffmpeg decoder and GL drawing are native and not part of this build:
 * the platform player plays the media, the GL calls draw nothing, and the player's own events
 * (success, first play, display) are sent from the platform player's.
 */
public class FFMpegPlayer extends MediaPlayer {

    public interface GLRenderControler {
        void setGLStartRenderMode();

        void setGLStopRenderMode();
    }

    public interface OnAdNumberListener {
        void onAdNumber(FFMpegPlayer mp, int adTime);
    }

    public interface OnBlockListener {
        void onBlock(FFMpegPlayer mp, int blockTime);
    }

    public interface OnCacheListener {
        void onCache(FFMpegPlayer mp, int cacheTime, int cachePercent, long cacheSize);
    }

    public interface OnDisplayListener {
        void onDisplay(FFMpegPlayer mp);
    }

    public interface OnFirstPlayLitener {
        void onFirstPlay(FFMpegPlayer mp, long firstPlayTime);
    }

    public interface OnInitGLListener {
        void initGL(int width, int height, int format, int flag, String back);
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public interface OnHardDecodeErrorListner {
        void onHardDecodeError(FFMpegPlayer mp, int what, int extra);
    }

    /** Parameter that carries the User-Agent of the requests. */
    public static final int PARAMETER_USER_AGENT = 8;

    /** 0 flat, 1 panorama, 2 panorama that follows the device. */
    public int mSourceType;

    /**
     * Values from setParameter by id; only PARAMETER_USER_AGENT is read here.
     */
    private final Map<Integer, Object> parameters = new HashMap<>();
    /**
     * Kept from the last setDataSource so switchStreamSource can reuse it.
     */
    private Context context;
    private String lastUrl;
    private int initPosition;
    private int hardwareDecode;
    private boolean displayed;
    /**
     * Time of the last prepareAsync in ms, from which the first-play time is measured.
     */
    private long startTime;
    private OnPreparedListener preparedListener;
    private OnSuccessListener successListener;
    private OnDisplayListener displayListener;
    private OnFirstPlayLitener firstPlayListener;

    public FFMpegPlayer() {
        // Set on the superclass directly because setOnPreparedListener below is overridden to
        // store the host's listener instead of replacing this one.
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks before telling anyone, so the host's onPrepared already finds the start
                // position requested; a position of 0 skips the seek.
                if (initPosition > 0) {
                    seekTo(initPosition);
                }
                if (successListener != null) {
                    successListener.onSuccess();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Leaves the platform listener in place, so the seek and success steps keep running before
        // the host's.
        preparedListener = listener;
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
    }

    public void setOnDisplayListener(OnDisplayListener listener) {
        displayListener = listener;
    }

    public void setOnFirstPlayListener(OnFirstPlayLitener listener) {
        firstPlayListener = listener;
    }

    /** Ads are never stitched in by this player, so these never fire. */
    public void setOnAdNumberListener(OnAdNumberListener listener) {
    }

    /**
     * Like the ad listener, the block, cache, GL-init and render listeners below are not kept, so
     * none of them is ever called.
     */
    public void setOnBlockListener(OnBlockListener listener) {
    }

    public void setOnCacheListener(OnCacheListener listener) {
    }

    public void setOnInitListener(OnInitGLListener listener) {
    }

    public void setRenderControler(GLRenderControler controler) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        this.context = context;
        lastUrl = uri.toString();
        Map<String, String> headers = new HashMap<>();
        // Only this overload adds the header and records the context and url; a User-Agent set
        // afterwards applies from the next data source.
        if (parameters.get(PARAMETER_USER_AGENT) != null) {
            headers.put("User-Agent", String.valueOf(parameters.get(PARAMETER_USER_AGENT)));
        }
        super.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        // Resetting here gives one first-play event per preparation, including after
        // switchStreamSource.
        startTime = System.currentTimeMillis();
        displayed = false;
        super.prepareAsync();
    }

    @Override
    public void start() {
        super.start();
        if (!displayed) {
            displayed = true;
            if (firstPlayListener != null) {
                // E.g. prepareAsync at 1000 ms and the first start at 1800 ms report 800.
                firstPlayListener.onFirstPlay(this, System.currentTimeMillis() - startTime);
            }
            if (displayListener != null) {
                displayListener.onDisplay(this);
            }
        }
    }

    /** Plays another url from its start, keeping the listeners. */
    public void switchStreamSource(String url) {
        try {
            // reset() returns the player to the idle state, where a new data source is accepted;
            // the start position is cleared so the new url plays from 0.
            reset();
            initPosition = 0;
            setDataSource(context, Uri.parse(url));
            prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // No event is sent on failure, but getLastUrl still reports the url asked for.
            lastUrl = url;
        }
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public String getVersion() {
        return "platform";
    }

    public void setParameter(int what, Object value) {
        parameters.put(what, value);
    }

    public void setHardwareDecode(int hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
    }

    /** Where playback starts once prepared, in ms. */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    public void opengl_es_init(int width, int height, int format, int mode, String back) {
    }

    public void opengl_es_destroy(int flag) {
    }

    public void native_gl_resize(int width, int height) {
    }

    public void native_gl_render() {
    }

    public void opengl_panorama_Angle(float x, float y, float z) {
    }

    public void opengl_panorama_Zoom(float scale) {
    }
}
