/*
 * Base of play flows: holds the context, player, launch mode and error state, and leaves start to
 * subclasses.
 */
package com.letv.sdk.flow;

import android.content.Context;

import com.letv.sdk.callbacks.LetvPlayer;

/** What every play flow has: its context, its player and its error state. */
public abstract class BasePlayFlow implements PlayFlowStates {
    public final Context mContext;
    public final LetvPlayer mPlayer;
    /**
     * Written by AlbumPlayFlow and AlbumFlowController on failures; AlbumPlayFlow.format sets it
     * back to NORMAL.
     */
    public ErrorState mErrorState = ErrorState.NORMAL;
    public int mLaunchMode;

    protected BasePlayFlow(Context context, int launchMode, LetvPlayer player) {
        mContext = context;
        mLaunchMode = launchMode;
        mPlayer = player;
    }

    public abstract void start();
}
