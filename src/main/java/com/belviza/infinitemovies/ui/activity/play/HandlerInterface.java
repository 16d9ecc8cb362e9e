/*
 * Declares a network check with one overload per player activity type, each given its intent,
 * media controller, dialog helper and imageChangeStartTime and returning an int.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.content.Intent;

import com.belviza.infinitemovies.utils.DialogHelper;

public interface HandlerInterface {
	public int checkNetwork(PlayActivitySelfOwn activity, Intent intent,PlayMediaController media, DialogHelper dialogHelper,int imageChangeStartTime);
	public int checkNetwork(PlayActivityLive activity , Intent intent,PlayLiveController media,
                            DialogHelper dialogHelper,int imageChangeStartTime) ;

}
