/*
 * The calls a play flow makes on the view that plays its video; AlbumPlayFlow always calls
 * initVideoView before startPlayLocal or startPlayNet.
 */
package com.letv.sdk.api;

/** What a play flow asks of the view that plays its video. */
public interface PlayerViewApi {

    public void initVideoView(boolean isResume, boolean isChangeStream);

    public void start();

    public void pause();

    public void stopPlayback();

    public boolean isPlaying();

    public boolean isPaused();

    public void resetPlayFlag();

    public void setEnforcementPause(boolean pause);

    public void setEnforcementWait(boolean wait);

    public boolean isEnforcementPause();

    public void seekTo(long msec, boolean isUser);

    public long getCurrentPosition();

    public long getDuration();

    public int getBufferPercentage();

    public void startPlayLocal(String path, long start, boolean isChangeStream);

    /**
     * AlbumPlayFlow passes its start position mSeek as msec and its retry flag as forceSeek.
     */
    public void startPlayNet(String path, long msec, boolean isChangeStream, boolean forceSeek);

    public void finishPlayer(boolean toast);

    public void playAnotherVideo(boolean resetPosition);

    public void rePlay(boolean resetPosition);

    public void onChangeStreamError();
}
