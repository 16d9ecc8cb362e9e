/*
 * Acts as a single shared player facade: getInstance creates one instance holding the application
 * context, and callers attach a monitor and a view before playing. playVideo builds a play flow
 * through PlayFlowFactory, wires it to the view and to the shared FlowObservable, then either
 * starts it or shows a no-network state. Later playback commands go to the view, while definition
 * queries and switches read the flow's stream level and stream supporter and save choices in
 * PlayerConfig. next and previous walk the list given to setmVideoDatas, and the onCreate to
 * onDestroy methods follow an activity lifecycle, registering a home-key receiver at create and
 * unregistering it at destroy.
 */
package com.letv.sdk.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.letv.ads.bean.AdInfo;
import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.observable.FlowObservable;
import com.letv.sdk.entity.AlbumStreamSupporter;
import com.letv.sdk.flowcontrol.PlayingHandler;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.exception.LetvSdkException;
import com.letv.sdk.receiver.HomeKeyEventReceiver;
import com.letv.sdk.utils.ActivityUtils;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.NetworkUtils2;
import com.letv.sdk.utils.PlayFlowFactory;
import com.letv.sdk.utils.PlayUtils;
import com.letv.sdk.utils.PlayerConfig;
import com.letv.sdk.utils.PlayerConfig2;

import java.util.ArrayList;
import java.util.List;

public class LetvPlayer implements LetvPlayerListener {

    private static final String TAG = LetvPlayer.class.getSimpleName();

    /**
     * Created on the first getInstance call; every later call returns it, and the context passed
     * then is ignored.
     */
    private static LetvPlayer instance;

    /**
     * Always the application context, taken in the constructor, so the long-lived instance does
     * not hold on to an Activity.
     */
    public Context mContext;

    /**
     * Set by setLetvScreenView; most playback calls check it for null and do nothing without it.
     */
    public LetvPlayerView mPlayerView;

    /**
     * One observable shared by every flow that playVideo creates, so observers attached to it
     * carry over from one flow to the next.
     */
    private FlowObservable mFlowObservable = new FlowObservable();

    /**
     * Replaced on each playVideo call and null until the first one, which is why most readers
     * check it first.
     */
    private AlbumPlayFlow mPlayAlbumFlow;

    private ArrayList<LetvPlayerItemBuilder> mVideoDatas;

    /**
     * Position in mVideoDatas and the last index next may reach; with mVideoIndex 1 and mMaxIndex
     * 2, next plays item 2, and a further next calls onDestroy.
     */
    private int mVideoIndex, mMaxIndex;

    public int getmVideoIndex() {
        return mVideoIndex;
    }

    public void setmVideoIndex(int mVideoIndex) {
        this.mVideoIndex = mVideoIndex;
    }

    public int getmMaxIndex() {
        return mMaxIndex;
    }

    public void setmMaxIndex(int mMaxIndex) {
        this.mMaxIndex = mMaxIndex;
    }

    public void setmVideoDatas(ArrayList<LetvPlayerItemBuilder> mVideoDatas) {
        this.mVideoDatas = mVideoDatas;
    }

    private LetvPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    private AdInfo adInfo;

    private int mFrom;

    public int mLaunchMode;

    /**
     * getPlayerMonitor throws LetvSdkException while this is unset, so setLetvPlayerMonitor must
     * run before anything asks for the monitor.
     */
    private LetvPlayerMonitor playerMonitor;

    public LetvPlayerMonitor getPlayerMonitor() {
        if (playerMonitor == null) {
            throw new LetvSdkException("set LetvPlayerMonitor first...");
        }
        return playerMonitor;
    }

    public static LetvPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LetvPlayer(context);
        }
        return instance;
    }

    public AlbumPlayFlow getFlow() {
        return mPlayAlbumFlow;
    }

    @Override
    public void setLetvPlayerMonitor(LetvPlayerMonitor monitor) {
        playerMonitor = monitor;
    }

    @Override
    public void setLetvScreenView(LetvPlayerView view) {
        mPlayerView = view;
        // Hands the view a back-reference to this player as soon as it is attached.
        mPlayerView.init(this);
    }

    public void onKeyDownBack() {
        if (mPlayAlbumFlow != null)
            mPlayAlbumFlow.onKeyDownBack();
    }

    @Override
    public void playVideo(long vid, long aid, long seek, String localUri) {
        Bundle args = new Bundle();
        args.putLong("seek", seek);

        // A local uri selects the local play flow (1), otherwise the album flow (2) is used.
        if (!TextUtils.isEmpty(localUri)) {
            args.putString("uri", localUri);
            mPlayAlbumFlow = PlayFlowFactory.create(mContext, 1, args, this);
        } else {
            args.putLong("vid", vid);
            args.putLong("aid", aid);
            mPlayAlbumFlow = PlayFlowFactory.create(mContext, 2, args, this);
        }

        // The view becomes the flow's video listener and the shared observable is attached before
        // the flow is started or told there is no network.
        if (mPlayAlbumFlow != null) {
            mPlayAlbumFlow.setVideoListener(mPlayerView);
            mPlayAlbumFlow.setObservable(mFlowObservable);
        }

        // With a network the flow is formatted and then started; without one only the no-network
        // state is shown and playback is not started.
        if (NetworkUtils2.isNetworkAvailable()) {
            mPlayAlbumFlow.format(false);
            mPlayAlbumFlow.start();
        } else {
            mPlayAlbumFlow.showNoNet();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when no view is attached, as getDuration does.
        return mPlayerView != null ? mPlayerView.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mPlayerView != null ? mPlayerView.getDuration() : 0;
    }

    @Override
    public int getCurrentDefinition() {

        LogUtils2.log(TAG, "获取当前的清晰度  getCurrentDefinition mPlayAlbumFlow.mStreamLevel = "
                + (mPlayAlbumFlow != null ? mPlayAlbumFlow.mStreamLevel : null));

        // Maps the flow's stream level string to the numbering that getSupportDefinitions uses, in
        // order 0 to 4; for example "22" gives 3. Any other string, or no flow, falls back to the
        // level stored in PlayerConfig.
        if (mPlayAlbumFlow != null) {
            if (TextUtils.equals(mPlayAlbumFlow.mStreamLevel, "58")) {
                return 0;
            } else if (TextUtils.equals(mPlayAlbumFlow.mStreamLevel, "21")) {
                return 1;
            } else if (TextUtils.equals(mPlayAlbumFlow.mStreamLevel, "13")) {
                return 2;
            } else if (TextUtils.equals(mPlayAlbumFlow.mStreamLevel, "22")) {
                return 3;
            } else if (TextUtils.equals(mPlayAlbumFlow.mStreamLevel, "51")) {
                return 4;
            }
        }
        return PlayerConfig.getInstance().getPlayLevel();
    }

    @Override
    public List<Integer> getSupportDefinitions() {

        // Returns null rather than an empty list when there is no flow or no stream info, so
        // callers must handle null.
        if (mPlayAlbumFlow == null || mPlayAlbumFlow.mStreamSupporter == null) {
            return null;
        }

        AlbumStreamSupporter supporter = mPlayAlbumFlow.mStreamSupporter;
        // Levels are added in ascending order; a supporter with only standard and HD gives [1, 2].
        List<Integer> supportLevels = new ArrayList<Integer>();
        if (supporter.hasLow) {
            supportLevels.add(0);
        }
        if (supporter.hasStandard) {
            supportLevels.add(1);
        }
        if (supporter.hasHd) {
            supportLevels.add(2);
        }
        if (supporter.hasSuperHd) {
            supportLevels.add(3);
        }
        if (supporter.has720p) {
            supportLevels.add(4);
        }
        return supportLevels;
    }

    @Override
    public int getCurrentSpeed() {
        return 0;
    }

    @Override
    public int[] getVideoWidthAndHeight() {
        return new int[0];
    }

    @Override
    public void play() {
        if (mPlayerView != null) {
            mPlayerView.start();
        }
    }

    @Override
    public void pause() {
        if (mPlayerView != null) {
            mPlayerView.pause();
        }
    }

    @Override
    public void stop() {
        if (mPlayerView != null) {
            mPlayerView.stopPlayback();
        }
    }

    @Override
    public void seekTo(long seek) {
        if (mPlayerView != null) {
            mPlayerView.seekTo(seek, false);
            // The seek goes to the view first, then mPlayingHandler is told about it.
            mPlayingHandler.onSeekTo();
        }
    }

    /**
     * Set from outside through this public field; seekTo needs it whenever a view is attached.
     */
    public PlayingHandler mPlayingHandler;

    @Override
    public boolean fastForward(int time) {
        return false;
    }

    @Override
    public boolean fastBackward(int time) {
        return false;
    }

    @Override
    public void playIndex(int index) {

    }

    @Override
    public void next() {
        // Advances only while mVideoIndex is below mMaxIndex; the new item is handed to the
        // current flow, so playVideo must have created one.
        if (mMaxIndex > mVideoIndex) {
            mVideoIndex++;
            // The play list comes from setmVideoDatas, which has to run before next or previous
            // is used.
            LetvPlayerItemBuilder _mCurrentItem = mVideoDatas.get(mVideoIndex);
            mPlayAlbumFlow.play(_mCurrentItem);
        } else {
            // Reaching the end of the list tears the player down through onDestroy.
            onDestroy();
        }
    }

    @Override
    public void previous() {
        // At index 0 previous does nothing.
        if (mVideoIndex > 0) {
            mVideoIndex--;
            LetvPlayerItemBuilder _mCurrentItem = mVideoDatas.get(mVideoIndex);
            mPlayAlbumFlow.play(_mCurrentItem);
        }
    }

    @Override
    public void release() {
        if (mPlayerView != null) {
            // Unlike onDestroy, this only destroys the view: the home-key receiver stays
            // registered and no end statistic is reported.
            mPlayerView.onDestroy();
        }
    }

    @Override
    public boolean isAdvertInPlayback() {
        return mPlayAlbumFlow != null ? mPlayAlbumFlow.getADIsPlaying() : false;
    }

    @Override
    public boolean isPlaybackState() {
        // True only when no ad is playing and the view is either playing or paused.
        return !mPlayAlbumFlow.getADIsPlaying() && mPlayerView != null && (mPlayerView.isPlaying() || mPlayerView.isPaused());
    }

    @Override
    public void setDefaultDefinition(int defination) {
        // Only stores the preference; the current flow keeps its level until changeDefinition or a
        // new flow reads it.
        PlayerConfig.getInstance().setPlayLevel(defination);
    }

    @Override
    public void changeDefinition(int definationKey) {

        // Does nothing until a flow with stream info exists.
        if (getFlow() == null || getFlow().mStreamSupporter == null) {
            return;
        }
        AlbumStreamSupporter supporter = getFlow().mStreamSupporter;

        boolean supported = false;

        // Key 5 and any unknown key leave supported false, so no switch happens.
        switch (definationKey) {
        case PlayUtils.PLAY_LEVEL.LOW:
            supported = supporter.hasLow;
            break;
        case PlayUtils.PLAY_LEVEL.STANDARD:
            supported = supporter.hasStandard;
            break;
        case PlayUtils.PLAY_LEVEL.HIGH:
            supported = supporter.hasHd;
            break;
        case PlayUtils.PLAY_LEVEL.SUPERHIGH:
            supported = supporter.hasSuperHd;
            break;
        case PlayUtils.PLAY_LEVEL.P720:
            supported = supporter.has720p;
            break;
        case 5:
            supported = false;
            break;
        }

        // The new level is written to the flow, to PlayerConfig and to the flow's selected stream,
        // but only for a supported key and a flow that is not playing a downloaded file.
        if (supported && !getFlow().mIsDownloadFile && getFlow() != null) {
            getFlow().mPlayLevel = definationKey;
            PlayerConfig.getInstance().setPlayLevel(definationKey);

            // When the flow is set to decline streams, the SDK also keeps the level in memory.
            if (getFlow().mShouldDeclineStream) {
                LetvPlayerSDK.getInstance().setMemoryPlayLevel(definationKey);
            }
           
            getFlow().mSelectStream =definationKey;
            // When the view is not playing and the flow allows a double player, the new level is
            // stored but the flow is not restarted.
            if (!mPlayerView.isPlaying() && getFlow().enableDoublePlayer()) {
                return;
            }
            getFlow().addPlayInfo("重走播放流程", "切换码流");
            // Logs the reason, then re-runs the play flow so the chosen level takes effect.
            getFlow().retryPlay(false, true);
        }
    }

    /**
     * Static, so the receiver registered by one instance stays reachable for onResume, onStop and
     * unRegisterHomeKeyEventReceiver.
     */
    public static HomeKeyEventReceiver mHomeKeyEventReceiver;

    protected void registerHomeKeyEventReceiver() {
        try {
            mHomeKeyEventReceiver = new HomeKeyEventReceiver();
            // Listens for the system broadcast that closes system dialogs, which Android sends
            // when the home key is pressed; a failure to register is only printed.
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.getApplicationContext().registerReceiver(mHomeKeyEventReceiver, homeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void unRegisterHomeKeyEventReceiver() {
        try {
            // Clears the home flag before unregistering, then drops the receiver so the null
            // checks in onResume and onStop skip the home logic. Any exception, such as
            // unregistering a receiver that is not registered, is printed and ignored.
            mHomeKeyEventReceiver.setHomeClicked(false);
            mContext.getApplicationContext().unregisterReceiver(mHomeKeyEventReceiver);
            mHomeKeyEventReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onCreate() {
        LogUtils2.log(TAG, "   onCreate    ");
        // Ad data is set up first, then the home-key receiver is registered, then the config is
        // told that the player was created.
        LetvPlayerSDK.getInstance().intAdDataForPhone();
        registerHomeKeyEventReceiver();
        PlayerConfig2.onPlayerCreate();
    }

    public void onStart() {
        LogUtils2.log(TAG, "   onStart    ");
        ActivityUtils.onActivityStart(mContext);
    }

    public void onPause() {
        LogUtils2.log(TAG, "   onPause   ");
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    public void onResume() {
        LogUtils2.log(TAG, "   onResume    ");
        if (getFlow() != null) {
            // Resume work runs only when a flow exists and the view is not already playing.
            if (mPlayerView != null && !mPlayerView.isPlaying()) {
                mPlayerView.onResume();

                // Coming back after a home press reports a play statistic and a launch statistic
                // carrying whether the ad had finished; clearing the flag afterwards keeps a later
                // resume from reporting them again.
                if (mHomeKeyEventReceiver != null && mHomeKeyEventReceiver.isHomeClicked()) {
                    getFlow().updatePlayDataStatistics("play", -1L);
                    getFlow().statisticsLaunch(getFlow().mADHasFinished);
                }

                if (mHomeKeyEventReceiver != null) {
                    mHomeKeyEventReceiver.setHomeClicked(false);
                }
                LogUtils2.log("devtester", "onResume 统计:env和lg:0");
                // Resume reports code 0 for both the false and the true variant; onStop reports
                // code 1 for the same pair.
                PlayerConfig2.reportEnvStatistics(mContext, 0, false);
                PlayerConfig2.reportEnvStatistics(mContext, 0, true);
                if (getFlow() != null) {
                    getFlow().adResume();
                }
            }
        }
    }

    public void onStop() {
        // The view is told whether the stop came from a home press.
        if (mHomeKeyEventReceiver != null && mHomeKeyEventReceiver.isHomeClicked()) {
            LogUtils2.log(TAG, "   onStop    isHomeClicked = " + mHomeKeyEventReceiver.isHomeClicked());
            mPlayerView.onStop(true);
        } else {
            mPlayerView.onStop(false);
        }
        PlayerConfig2.reportEnvStatistics(mContext, 1, false);
        PlayerConfig2.reportEnvStatistics(mContext, 1, true);
        LogUtils2.log("devtester", "onStop 统计:env和lg:1");
        if (getFlow() != null) {
            getFlow().adPause();
        }
    }

    public void onDestroy() {
        LogUtils2.log(TAG, "   onDestroy    ");
        // The receiver is unregistered first, then the view is destroyed, then an end statistic is
        // reported if a flow exists.
        unRegisterHomeKeyEventReceiver();

        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        if (getFlow() != null) {
            getFlow().updatePlayDataStatistics("end", -1L, null, false);
        }
    }

    public void setSkip(boolean isSkip) {
        PlayerConfig.getInstance().setSkip(isSkip);
    }

    public void setBrightness(Activity activity, float brightness) {
        // Clamps to the range 0.1 to 1, so 1.5 becomes 1 and 0.05 becomes 0.1, then applies the
        // value to the window and saves it in PlayerConfig.
        if (brightness > 1)
            brightness = 1;
        if (brightness < 0.1F)
            brightness = 0.1F;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
        PlayerConfig.getInstance().setBrightness(brightness);
    }

    public void getBritness() {
        PlayerConfig.getInstance().getBrightness();

    }

}
