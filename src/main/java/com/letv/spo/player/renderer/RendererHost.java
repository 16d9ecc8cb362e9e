/*
 * Wraps an ExoPlayer and acts as its single listener for player, renderer, source, DRM, bandwidth,
 * text and metadata events, passing each event to a list of PlayerEventListeners or to one of
 * several optional single listeners. A RendererBuilder host drives preparation: reset or prepare
 * stops a built player, marks the build as in progress and calls host.onPlayerAttached. The host
 * then hands renderers back through setRenderers or prepareRenderers, which fill empty slots, send
 * the stored surface and prepare the player. A build-status field is combined with ExoPlayer's own
 * state to give the reported playback state, and state notifications are sent only when the state
 * or playWhenReady differs from the last values sent. The video surface and the volume reach the
 * renderers as ExoPlayer messages.
 */
package com.letv.spo.player.renderer;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.SwitchSourceItem;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.PlayerControl;

import com.letv.spo.log.Logger;
import com.letv.spo.subtitle.SubtitleCue;
import com.letv.spo.subtitle.SubtitleProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A wrapper around {@link ExoPlayer} that provides a higher level interface.
 */
public class RendererHost implements ExoPlayer.Listener,
        MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener,
        SingleSampleSource.EventListener, ChunkSampleSource.EventListener,
        DashChunkSource.EventListener, StreamingDrmSessionManager.EventListener,
        ExtractorSampleSource.EventListener, HlsSampleSource.EventListener,
        MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>>, TextRenderer, BandwidthMeter.EventListener,
        DebugTextViewHelper.Provider {

    /**
     * A listener for core events.
     */
    public interface RendererBuilder {

        /**
         * Called at the start of both reset and release.
         */
        void onPlayerReset();
        void onPlayerIdle(int reason);
        /**
         * Called last in reset, after the renderers are cleared. Until the host calls setRenderers
         * or prepareRenderers, getPlaybackState reports STATE_PREPARING.
         */
        void onPlayerAttached(RendererHost wrapper, int contentType);
        SubtitleProvider getSubtitleProvider();
        void onPlayerTypeChanged(int playerType);
        void setMultiPlaybackMode(int mode);
    }


    public interface PlayerEventListener {
        /**
         * Called when the player state changes.
         *
         * @param playWhenReady Whether playback will proceed when ready.
         * @param playbackState The current state of the player.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Called when a fatal player error occurs.
         *
         * @param e The error.
         */
        void onPlayerError(Exception e);

        /**
         * Called when the video size changes.
         *
         * @param width The video width in pixels.
         * @param height The video height in pixels.
         * @param pixelWidthHeightRatio The width to height ratio of each pixel.
         */
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                 float pixelWidthHeightRatio);

        /**
         * Called when the buffering percentage changes.
         *
         * @param percentage The percentage buffered.
         */
        void onBufferingChanged(int percentage);
    }
    /**
     * A listener for debugging information.
     */
    public interface MetricsListener {

        void onPlaybackToggled(boolean playing);

        void onPrimaryFormatChanged(Format format, int trigger, long mediaTimeMs);

        void onSecondaryFormatChanged(Format format, int trigger, long mediaTimeMs);

        void onDroppedFrames(int count, long elapsedMs);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                                   long initializationDurationMs);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                            long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                              long mediaStartTimeMs, long mediaEndTimeMs, long elapsedMs, long loadDurationMs);

        void onSubtitleUpdated(SubtitleCue subtitleCue);


        void onSubtitleLanguagesUpdated(String[] languages);

        void onSubtitleError(int errorCode);

        void onVideoInserted(int id, long timeMs);

        void onSwitchSourceReady();

        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);

        void onDataSourceSwitchComplete(boolean success, int milliSec);

        void onDrawnToSurface(Surface surface);

        /**
         * Fed by onBufferingUpdate, while PlayerEventListener.onBufferingChanged is fed by
         * onMediaInfoBufferingUpdated; the two paths are separate.
         */
        void onBufferPercent(int percentage);

        void onStarted();
        void onDolbyAudioReady();

    }

    /**
     * A listener for internal errors.
     */
    public interface RendererErrorListener {

        /**
         * Invoked when AudioTrack.InitializationException occurs.
         */
        void onAudioInitError(AudioTrack.InitializationException e);

        /**
         * Invoked when AudioTrack.WriteException occurs.
         */
        void onAudioWriteError(AudioTrack.WriteException e);

        /**
         * Invoked when an audio track underrun is reported.
         */
        void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        /**
         * Invoked when MediaCodec.CryptoException occurs.
         */
        void onCryptoError(MediaCodec.CryptoException e);

        /**
         * Invoked when MediaCodecTrackRenderer.DecoderInitializationException occurs.
         */
        void onDecoderInitError(MediaCodecTrackRenderer.DecoderInitializationException e);

        /**
         * Invoked when an error is reported through notifyError.
         */
        void onError(Exception e);

        /**
         * Invoked when the DRM session manager reports an error.
         */
        void onDrmError(Exception e);

        /**
         * Invoked when an IO error occurs while loading ExoPlayer sources.
         */
        void onLoadError(int sourceId, IOException e);
    }


    public interface CueListener {
        /**
         * Gets an empty list when the text track is deselected, which clears any shown cues.
         */
        void onSubtitleCues(List<Cue> cues);
    }

    public interface Id3Listener {
        /**
         * Called only while an ID3 track is selected.
         */
        void onId3Metadata(List<Id3Frame> id3Frames);
    }

    private static final String TAG = "ExoPlayerWrapper";
    // Renderer build states
    private static final int BUILD_STATE_IDLE = 1;
    private static final int BUILD_STATE_BUILDING = 2;
    private static final int BUILD_STATE_BUILT = 3;
    /**
     * These values also index the renderer array in prepareRenderers (video 0, audio 1, text 2,
     * ID3 3) and are passed to ExoPlayer as track types.
     */
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 0;
    public static final int TRACK_TYPE_TEXT = 2;
    public static final int TRACK_TYPE_ID3 = 3;

    /**
     * getPlaybackState returns ExoPlayer's state directly and compares it with STATE_IDLE, so
     * these values are used alongside ExoPlayer's own numbering.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final int STATE_RELEASED = 0;
    public static final int STATE_NONE = -1;
    /**
     * Slot count for the ExoPlayer instance; arrays passed to prepareRenderers must have at least
     * this many entries.
     */
    public static final int RENDERER_COUNT = 4;

    private final RendererBuilder host;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler eventHandler;
    private final CopyOnWriteArrayList<PlayerEventListener> listeners;

    /**
     * Last values sent by notifyStateIfChanged, kept so repeated identical states are not re-sent.
     */
    private int lastState;
    private boolean lastPlayWhenReady;

    private int playerStatus;
    private int bufferSegments;

    /**
     * Holds the index read from the video track type when suspending, and restores it on resume.
     */
    private int savedAudioTrack;
    private Surface videoSurface;
    private boolean suspended;
    /**
     * Passed to host.onPlayerAttached on every reset; it defaults to 3.
     */
    private int contentType = 3;

    /**
     * Updated only by video-source format changes, and only while a MetricsListener is set.
     */
    private Format currentFormat;

    // Provided by renderers
    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private RendererErrorListener errorListener;
    private MetricsListener playerListener;
    private CodecCounters codecCounters;
    private BandwidthMeter bandwidthMeter;

    private CueListener cueListener;
    private Id3Listener metadataListener;

    public RendererHost(RendererBuilder host, int segments) {
        this.host = host;
        this.bufferSegments = segments;
        // Creates the ExoPlayer with RENDERER_COUNT slots and the given segment count; 300 and
        // 5000 are passed to the factory as they stand.
        this.player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 300, 5000, segments);
        // Registered first so every ExoPlayer state change reaches onPlayerStateChanged.
        this.player.addListener(this);
        this.playerControl = new PlayerControl(player);

        // Events are posted on the constructing thread's looper if it has one, otherwise on the
        // main looper; the handler is null only if neither exists.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            eventHandler = new Handler(looper);
        } else {
            looper = Looper.getMainLooper();
            eventHandler = (looper != null) ? new Handler(looper) : null;
        }

        listeners = new CopyOnWriteArrayList<>();
        lastState = STATE_IDLE;
        playerStatus = BUILD_STATE_IDLE;

        // The text track starts deselected, so onCues forwards nothing until a caller selects one.
        player.setSelectedTrack(TRACK_TYPE_TEXT, -1);
    }

    public void setPosition(long pos) {
        player.setCurrentPosition(pos);
    }

    public void setFirstSeekPosition(long pos) {
        setPosition(pos);
    }

    public PlayerControl getPlaybackControl() {
        return playerControl;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        addListener(listener);
    }

    public void addListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void setErrorListener(RendererErrorListener l) {
        errorListener = l;
    }

    public void setPlayerListener(MetricsListener l) {
        playerListener = l;
    }

    public void setMetricsListener(MetricsListener l) {
        setPlayerListener(l);
    }

    public void setCueListener(CueListener l) {
        cueListener = l;
    }

    public void setMetadataListener(Id3Listener l) {
        metadataListener = l;
    }

    /**
     * The surface is sent without blocking. If no video renderer exists yet, nothing is sent, but
     * prepareRenderers later sends the stored surface.
     */
    public void setSurface(Surface surface) {
        videoSurface = surface;
        sendSurfaceMessage(false);
    }

    public Surface getSurface() {
        return videoSurface;
    }

    /**
     * Sends with blocking so the renderer has processed the null surface before the caller goes
     * on.
     */
    public void clearSurface() {
        videoSurface = null;
        sendSurfaceMessage(true);
    }

    public int getTrackCount(int type) {
        return player.getTrackCount(type);
    }

    public MediaFormat getTrackFormat(int type, int index) {
        return player.getTrackFormat(type, index);
    }

    public int getSelectedTrack(int type) {
        return player.getSelectedTrack(type);
    }

    /**
     * Deselecting text (a negative index) also pushes an empty cue list so shown subtitles
     * disappear.
     */
    public void setSelectedTrack(int type, int index) {
        player.setSelectedTrack(type, index);
        if (type == TRACK_TYPE_TEXT && index < 0 && cueListener != null) {
            cueListener.onSubtitleCues(Collections.<Cue>emptyList());
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Does nothing when the flag is unchanged. Suspending saves the video track index, deselects
     * video and clears the surface. Resuming reselects the saved index but does not restore the
     * surface, so the caller must call setSurface again.
     */
    public void setSuspended(boolean suspended) {
        if (this.suspended != suspended) {
            this.suspended = suspended;
            if (suspended) {
                savedAudioTrack = getSelectedTrack(RendererHost.TRACK_TYPE_VIDEO);
                setSelectedTrack(RendererHost.TRACK_TYPE_VIDEO, -1);
                clearSurface();
            } else {
                setSelectedTrack(RendererHost.TRACK_TYPE_VIDEO, savedAudioTrack);
            }
        }
    }

    public void setContentType(int type) {
        contentType = type;
    }

    /**
     * The order matters here. The player is stopped only if it was built, the host is told, and
     * the renderers are cleared. The status then becomes BUILDING so the state notify reports
     * STATE_PREPARING. Only after that is the host asked to attach and build.
     */
    public void reset() {
        if (playerStatus == BUILD_STATE_BUILT) {
            player.stop();
        }
        host.onPlayerReset();
        currentFormat = null;
        videoRenderer = null;
        audioRenderer = null;
        playerStatus = BUILD_STATE_BUILDING;
        notifyStateIfChanged();
        host.onPlayerAttached(this, contentType);
    }

    public void prepare() {
        reset();
    }

    /**
     * Null slots become DummyTrackRenderer so ExoPlayer receives a renderer in every slot; the
     * array is modified in place.
     */
    void prepareRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        for (int i=0; i<RENDERER_COUNT; i++) {
            if (renderers[i] == null)
                renderers[i] = new DummyTrackRenderer();
        }
        this.videoRenderer = renderers[TRACK_TYPE_VIDEO];
        this.audioRenderer = renderers[TRACK_TYPE_AUDIO];
        // Takes codec counters from the video renderer if it is MediaCodec-based, otherwise from
        // the audio renderer, otherwise null.
        this.codecCounters = videoRenderer instanceof MediaCodecTrackRenderer
                    ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters
                    : (renderers[TRACK_TYPE_AUDIO] instanceof MediaCodecTrackRenderer
                            ? ((MediaCodecTrackRenderer) renderers[TRACK_TYPE_AUDIO]).codecCounters : null);
        this.bandwidthMeter = bandwidthMeter;

        // Sent before prepare so the new video renderer gets the current surface, which may be
        // null.
        sendSurfaceMessage(false);
        player.prepare(renderers);
        // No state notify here; the next ExoPlayer state callback reports the change through
        // notifyStateIfChanged.
        playerStatus = BUILD_STATE_BUILT;
    }

    void setRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        prepareRenderers(renderers, bandwidthMeter);
    }

    /**
     * Notifies the error listener first, then every event listener, then drops the build to IDLE
     * so the state notify reports ExoPlayer's raw state.
     */
    void notifyError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
        for (PlayerEventListener listener : listeners) {
            listener.onPlayerError(e);
        }
        playerStatus = BUILD_STATE_IDLE;
        notifyStateIfChanged();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Sets IDLE without sending a state notification.
     */
    public void stop() {
        playerStatus = BUILD_STATE_IDLE;
        if (player != null)
            player.stop();
    }

    /**
     * Also tells the host to reset. The renderer fields are left set.
     */
    public void release() {
        host.onPlayerReset();
        playerStatus = BUILD_STATE_IDLE;
        videoSurface = null;

        if (player != null)
            player.release();
    }

    /**
     * Example: BUILDING gives STATE_PREPARING no matter what ExoPlayer reports; BUILT with
     * ExoPlayer idle (1) also gives STATE_PREPARING; with IDLE status, ExoPlayer's value is
     * returned as it is.
     */
    public int getPlaybackState() {
        if (playerStatus == BUILD_STATE_BUILDING) {
            return STATE_PREPARING;
        }

        int state = player.getPlaybackState();

        if (playerStatus == BUILD_STATE_BUILT && state == STATE_IDLE) {
            return STATE_PREPARING;
        } else {
            return state;
        }
    }

    @Override
    public Format getFormat() {
        return currentFormat;
    }

    @Override
    public BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    @Override
    public CodecCounters getCodecCounters() {
        return codecCounters;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    Looper getPlaybackLooper() {
        return player.getPlaybackLooper();
    }

    Handler getEventHandler() {
        return eventHandler;
    }

    Handler getHandler() {
        return getEventHandler();
    }

    /**
     * Ignores the arguments and recomputes through getPlaybackState, so the build status is
     * applied before listeners see the change.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        notifyStateIfChanged();
    }

    /**
     * Resets the build status but sends no state notification, unlike notifyError.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        playerStatus = BUILD_STATE_IDLE;
        for (PlayerEventListener listener : listeners) {
            listener.onPlayerError(e);
        }
    }

    /**
     * Forwarded to the PlayerEventListeners, not to the MetricsListener.
     */
    @Override
    public void onMediaInfoBufferingUpdated(int percentage) {
        Logger.d(TAG, "onMediaInfoBufferingUpdated(" + percentage + ")");
        notifyBufferingUpdate(percentage);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerEventListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        if (playerListener != null) {
            playerListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        if (playerListener != null) {
            playerListener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
        }
    }

    /**
     * The source id is compared with the track type constants. Without a MetricsListener,
     * currentFormat is not updated either.
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format,
                int trigger, long mediaTimeMs) {
        if (playerListener != null) {
            if (sourceId == TRACK_TYPE_VIDEO) {
                currentFormat = format;
                playerListener.onPrimaryFormatChanged(format, trigger, mediaTimeMs);
            } else if (sourceId == TRACK_TYPE_AUDIO) {
                playerListener.onSecondaryFormatChanged(format, trigger, mediaTimeMs);
            }
        }
    }

    @Override
    public void onDrmKeysLoaded() { }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        if (errorListener != null) {
            errorListener.onDrmError(e);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (errorListener != null) {
            errorListener.onDecoderInitError(e);
        }
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        if (errorListener != null) {
            errorListener.onAudioInitError(e);
        }
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (errorListener != null) {
            errorListener.onAudioWriteError(e);
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        if (errorListener != null) {
            errorListener.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    @Override
    public void notifyDolby360VRAudio() {
        if (playerListener != null) {
            playerListener.onDolbyAudioReady();
        }
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            errorListener.onCryptoError(e);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (playerListener != null) {
            playerListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        if (errorListener != null) {
            errorListener.onLoadError(sourceId, e);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Cues are dropped while the text track is deselected, so deselection stays clear after
        // the empty list sent by setSelectedTrack.
        if (cueListener != null && getSelectedTrack(TRACK_TYPE_TEXT) != -1) {
            cueListener.onSubtitleCues(cues);
        }
    }

    @Override
    public void onMetadata(List<Id3Frame> metadata) {
        dispatchId3Frames(metadata);
    }

    /**
     * Public, so callers outside the renderer path can push frames; the same ID3 selection check
     * applies.
     */
    public void dispatchId3Frames(List<Id3Frame> id3Frames) {
        if (metadataListener != null && getSelectedTrack(TRACK_TYPE_ID3) != -1) {
            metadataListener.onId3Metadata(id3Frames);
        }
    }

    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        if (playerListener != null) {
            playerListener.onAvailableRangeChanged(sourceId, availableRange);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // Do nothing.
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        if (playerListener != null) {
            playerListener.onDrawnToSurface(surface);
        }
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                long mediaEndTimeMs) {
        if (playerListener != null) {
            playerListener.onLoadStarted(sourceId, length, type, trigger, format,
                    mediaStartTimeMs, mediaEndTimeMs);
        }
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedMs, long loadDurationMs) {
        if (playerListener != null) {
            playerListener.onLoadCompleted(sourceId, bytesLoaded, type, trigger, format,
                    mediaStartTimeMs, mediaEndTimeMs, elapsedMs, loadDurationMs);
        }
    }

    /**
     * Reaches only MetricsListener.onBufferPercent.
     */
    @Override
    public void onBufferingUpdate(int percentage) {
        Logger.d(TAG, "onBufferingUpdate, percent=" + percentage);
        if (playerListener != null) {
            playerListener.onBufferPercent(percentage);
        }
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onDataSourceSwitchComplete(boolean success, int milliSec) {
        if (playerListener != null) {
            playerListener.onDataSourceSwitchComplete(success, milliSec);
        }
    }

    @Override
    public void onVideoInserted(int sourceId, long timeMs) {
        if (playerListener != null) {
            playerListener.onVideoInserted(sourceId, timeMs);
        }
    }

    @Override
    public void onSwitchSourceReady() {
        if (playerListener != null) {
            playerListener.onSwitchSourceReady();
        }
    }

    @Override
    public void onSubtitleUpdated(SubtitleCue subtitleCue) {
        if (playerListener != null) {
            playerListener.onSubtitleUpdated(subtitleCue);
        }
    }

    @Override
    public void onSubtitleLanguageUpdated(String[] languages) {
        if (playerListener != null) {
            playerListener.onSubtitleLanguagesUpdated(languages);
        }
    }

    @Override
    public void onSubtitleError(int i) {
        if (playerListener != null) {
            playerListener.onSubtitleError(i);
        }
    }

    /**
     * Sends only when playWhenReady or the state differs from the last values sent. The first
     * comparison uses lastPlayWhenReady false and lastState STATE_IDLE.
     */
    private void notifyStateIfChanged() {
        boolean playWhenReady = player.getPlayWhenReady();
        int state = getPlaybackState();
        if (lastPlayWhenReady != playWhenReady
                || lastState != state) {
            for (PlayerEventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            lastPlayWhenReady = playWhenReady;
            lastState = state;
        }
    }

    private void notifyBufferingUpdate(int percentage) {
        for (PlayerEventListener listener : listeners) {
            listener.onBufferingChanged(percentage);
        }
    }

    /**
     * Does nothing until prepareRenderers has set a video renderer. Message type 1 carries the
     * surface, and a null surface detaches it.
     */
    private void sendSurfaceMessage(boolean blocking) {
        if (videoRenderer != null) {
            // Message 1 hands the surface to the video renderer
            if (blocking) {
                player.blockingSendMessage(
                        videoRenderer, 1, videoSurface);
            } else {
                player.sendMessage(
                        videoRenderer, 1, videoSurface);
            }
        }
    }

    /**
     * Only the left value is sent as the volume; the right value is not used. Before renderers
     * exist, the call is only logged.
     */
    public void setVolume(float left, float right) {
        if (audioRenderer == null) {
            Logger.d(TAG, "audio renderer is not present when setVolume");
        } else {
            // Message 1 sets the audio renderer's volume
            player.sendMessage(audioRenderer, 1, left);
        }
    }

    /**
     * Passed straight to ExoPlayer; completion is reported through onDataSourceSwitchComplete.
     */
    public void switchDataSource(SwitchSourceItem src) {
        player.switchDataSource(src);
    }

    public void switchSource(SwitchSourceItem src) {
        switchDataSource(src);
    }
}
