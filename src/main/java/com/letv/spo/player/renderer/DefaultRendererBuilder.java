/*
 * Builds the ExoPlayer renderers for one URI when a RendererHost attaches: one extractor sample
 * source feeds a video, an audio and a text renderer, and the array goes back to the host with the
 * bandwidth meter. The host is the event listener and supplies the Handler on which events and
 * text output arrive. The video and audio flags are stored by their setters and applied only when
 * the renderers are built. The other RendererBuilder callbacks do nothing, and no subtitle
 * provider is offered.
 */
package com.letv.spo.player.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import com.letv.spo.subtitle.SubtitleProvider;

public class DefaultRendererBuilder implements RendererHost.RendererBuilder {

    /**
     * The sample source may hold 256 segments of 64 KiB, which is 256 × 65536 = 16,777,216 bytes
     * (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    private int videoFlags;
    private int audioFlags;
    /**
     * Passed unchanged to the data source and to both codec renderers.
     */
    private int sourceId;

    public DefaultRendererBuilder(Context context, String userAgent, Uri uri, int sourceId) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.sourceId = sourceId;
    }

    @Override
    public void onPlayerReset() {
        // Do nothing.
    }

    @Override
    public SubtitleProvider getSubtitleProvider() {
        return null;    // Not Implemented Now...
    }

    @Override
    public void onPlayerAttached(RendererHost player, int contentType) {
        // A new allocator and bandwidth meter are made on each attach, so every attach starts with
        // fresh buffers and measurements.
        DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        Handler mainHandler = player.getHandler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, null);

        // Build the video and audio renderers.
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent, sourceId);
        // The one sampleSource is shared by the video, audio and text renderers built below.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE, mainHandler, player, 0);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000L, mainHandler, player, 1, sourceId);
        // The flags are read here, so setVideoFlags or setAudioFlags after an attach has no effect
        // until the next attach.
        videoRenderer.SetFlags(videoFlags);

        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, mainHandler, player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC, sourceId);
        audioRenderer.SetFlags(audioFlags);

        // Build the text renderer.
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player, mainHandler.getLooper());

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[4];
        // Only three renderers are built, so slot 3 stays null.
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;
        player.setRenderers(renderers, bandwidthMeter);
    }

    public void setVideoFlags(int flags) {
        videoFlags = flags;
    }

    public void setAudioFlags(int flags) {
        audioFlags = flags;
    }

    @Override
    public void onPlayerIdle(int reason) {
    }

    @Override
    public void onPlayerTypeChanged(int playerType) {
    }

    @Override
    public void setMultiPlaybackMode(int mode) {
        // One extractor source serves every track: there is no second playback to share with.
    }
}
