/*
 * Turns a launch mode, its argument bundle and a player into a play flow, accepting only the two
 * modes defined here.
 */
package com.letv.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.flow.AlbumPlayFlow;

public class PlayFlowFactory {
    /** Plays a local file ("uri" and "seek" in args). */
    public static final int LAUNCH_LOCAL = 1;
    /** Plays a video of the player cloud ("vid", "aid" and "seek" in args). */
    public static final int LAUNCH_ONLINE = 2;

    public static AlbumPlayFlow create(Context context, int launchMode, Bundle args, LetvPlayer player) {
        if (launchMode != LAUNCH_LOCAL && launchMode != LAUNCH_ONLINE) {
            // Any other mode yields null rather than a flow, so callers must check the result.
            return null;
        }
        return new AlbumPlayFlow(context, launchMode, args, player);
    }
}
