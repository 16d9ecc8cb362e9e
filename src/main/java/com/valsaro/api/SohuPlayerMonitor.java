/*
 * Empty default callbacks. ValsaRoPlayer falls back to an instance of this base class when no
 * monitor, or null, is set, so calls need no null checks. Subclasses override only what they need.
 */
package com.valsaro.api;

/**
 * Callbacks of playback, overridden by the app as needed; they run on the main thread.
 */
public class SohuPlayerMonitor {

    /** Playback in the video client app ended. */
    public void onAppPlayOver() {
    }

    /** Playback moved to the video client app. */
    public void onAppPlayStart() {
    }

    public void onPreparing() {
    }

    public void onPrepared() {
    }

    public void onPlay() {
    }

    public void onStop() {
    }

    /** Loading the video info started. */
    public void onStartLoading() {
    }

    /**
     * Called once the info has at least one definition, before any pre-roll ad starts.
     */
    public void onLoadSuccess() {
    }

    /**
     * Called with NETWORK_ERROR for a null info and NO_VIDEO_URL for an empty definition list,
     * each followed by onError.
     */
    public void onLoadFail(SohuPlayerLoadFailure loadFailure) {
    }

    public void onError(SohuPlayerError error) {
    }

    public void onPause() {
    }

    public void onPausedAdvertShown() {
    }

    public void onComplete() {
    }

    /**
     * Receives the percentage exactly as the player's buffering listener reports it.
     */
    public void onBuffering(int percentage) {
    }

    public void onPlayItemChanged(SohuPlayerItemBuilder itemBuilder, int index) {
    }

    /**
     * Called about every second while playing, in the player's own position units.
     */
    public void onProgressUpdated(int currentTime, int totalTime) {
    }

    public void onDefinitionChanged() {
    }

    /**
     * Computed from the current index within the item list.
     */
    public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
    }

    public void onSkipHeader() {
    }

    public void onSkipTail() {
    }
}
