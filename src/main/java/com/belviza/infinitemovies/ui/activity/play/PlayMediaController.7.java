package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.log.Log2;
import com.ad.sdk.core.listener.AdStateListener;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.task.report.PlayReportTask;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belnodex.video.R;
import com.zallavo.VideoPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener,
        AdStateListener, RequestCallback2<TypeMap> {

    private int mReplayNum;
    
    public boolean mIsPrepared;
    
    private String mSnifferUrl;
    
    private boolean mPlayAd;
    
    /**
     * 是否需要在切换流的时候执行seek操作
     */
    private boolean mIsNeedSeekByClarity;
    
    private String mLinkShellUrl;
    private TrackInfo mPlayStatusReport;
    
    private CdeManager mCDEManager;
    
    /**
     * UMeng统计数据
     */
    private PlayStatistics mUMengReport;
    
    private PlayStat bigDataPlayReporter;
    
    /** 切源统计 */
    private PlayStats mPlayDataReport;

    /**
     * 外站刷new url地址的时候 重试次数
     */
    private int mInSiteRetryTime;
    private boolean isInPlayingProcess;

    private boolean isBigDataInit;
    
    private ArrayList<Episode> mEpisodes;
    private int mCurrPage;
    
    private RelativeLayout mVideoViewPosition;

    private String mReportAid;
    private RelativeLayout mMediaController;
    
    private ArrayList<String> mCloudPlayUrls;
    
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private DialogInterface.OnClickListener mDialogOnClickListener;

    private HashMap<String, String> mApiMap;
    private int mCurStreamIndex;
    private PlayState mCurrPlayState;
    private EpisodeGridAdapter mLocalAdapter;
    private ArrayList<LocalPlayItem> mLocalPlayLists;
    private VideoPlayer mPlayContorl;
    private VideoInfo mPlayData;
    private Episode mPlayEpisode;
    private ImageView mPlayNextBtn;
    private HashMap<String, String> mPlayUrlMap;
    private ArrayList<String> mPorderList;
    private HashMap<String, String> mRuleMap;
    private ArrayList<String> mStateList;
    private int mStreamIndex;
    private List<String> mStream_list;
    private WebView mWebView;
    private int mVideoPosition;
    private int mCloudPlayPosition;
    private boolean mIsPause;
    private boolean mIsFirstTime;
    private boolean mIsControllerShow;
    private boolean mIsPlayLocalUrl;
    private Handler mHandler;
    private Activity mSelfOwnActivity;
   
    @Override
    public void onAdStarted() {
        mPlayAd = true;
        bigDataPlayReporter.onAdStart();
        mHandler.sendEmptyMessage(6);
    }

    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Player types "2", "3", "4" and "5" mark the sites that go through the external SDK; only
        // those, with a non-empty external id, get an outside-site TrackInfo report.
        boolean isSpeSite = "2".equals(mPlayData.getPlayer()) || "4".equals(mPlayData.getPlayer()) || "3".equals(mPlayData.getPlayer()) || "5".equals(mPlayData.getPlayer());
        if(mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getExternalId()) && isSpeSite){
            mPlayStatusReport = new TrackInfo();
            mPlayStatusReport.setSourceName(AppConfig.OUTSITE_SDK_SOURCE);
            mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
            mPlayStatusReport.setChannelName(mSnifferUrl);
            String site = TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite();
            mPlayStatusReport.setChannelId(site + "sdk");
            mPlayStatusReport.setCategoryId(mReportAid);
        }
        reportPlayState(AppConfig.PLAY_STATE_ERROR, "", "");
        boolean isLVideo = isLVideoSource();
        Log2.e("PlayMediaController", "!!!!!!mp!!!!" + mp 
                + "!!!!!!what!!!!!" + what + "!!!!!extra!!!!!!" + extra);
        
        FileLogger.logError("PlayMediaController", "!!!!!!mp!!!!" + mp 
                + "!!!!!!what!!!!!" + what + "!!!!!extra!!!!!!" + extra);
        
        if ((PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) 
                || PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) && mHandler != null) {
            // The error URL is fetched 3 seconds later, after the CDE helper has had time to
            // record the failure. The loopback host is swapped for the device's LAN address so the
            // request reaches the local CDE service.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = mCDEManager.getCdeHelper().getPlayErrorsUrl(mLinkShellUrl);
                    if (!TextUtils.isEmpty(url)) {
                        url = url.replaceFirst("http://127.0.0.1", 
                                "http://" + DeviceUtils2.getLocalIpAddress());
                        requestCloudError(url);
                    }
                }
            }, 3000);   
        }
        // The position is read before the player is released below; once released, it could no
        // longer be read for the saved resume point.
        mCurrPlayTime = getCurrPosition();
        mPlayDataReport.setEndTime(mCurrPlayTime);
        // 错误出现时保存断点播放
        savePlayRecord(mCurrPlayTime);
        if (mPlayContorl != null) {
            // The listener is detached so this player can no longer deliver a second onError while
            // the recovery steps below are running.
            mPlayContorl.setOnErrorListener(null);
        }
        stopPlayerTimer();
        stopTimeCircleReport();
        if (mIsPlayLocalUrl) {
            bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode20);
            DialogHelper.showTipDialog(mSelfOwnActivity, R.string.playlocalfilerror, false, 
                    mDialogOnClickListener, mDialogOnKeyListener);
        } else {
            Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay err");
            // 当播出错误的时候mCloudPlayPosition值需要重置
            bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode42);
            // The cloud URL index is reset so that a later cloud request starts again from the
            // first URL in the list.
            mCloudPlayPosition = 0;
            
            if (mPlayContorl != null) {
                mPlayContorl.release2();
                mPlayContorl = null;
            }

            
            setControllerUI();
                       
            // For player type "4", what == -2 leads to the in-web playback tip with the VIP
            // description, not to a retry.
            if ("4".equals(mPlayData.getPlayer()) && what == -2) {
                if(mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
                    if(mVideoViewPosition != null) {
                        mVideoViewPosition.setVisibility(View.GONE);
                    }
                    
                    if(mMediaController != null) {
                        mMediaController.setVisibility(View.GONE);
                    }
                    
                    ((VideoDetailActivity)mSelfOwnActivity).showWebPlayTip(mVideoPosition, mSelfOwnActivity.getResources().getString(R.string.play_in_web), mSelfOwnActivity.getResources().getString(R.string.play_vip_des), false);
                }
            } else if (mIsPrepared && mCurrPlayTime > 1000) {
                Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay process err");
                //播放过程中的异常 重新播放三次
                if (mReplayNum < 3) {
                    //重新刷流播放的次数
                    mReplayNum++;
                    executeProcessBySite(mPlayData.getSite());
                } else {
                    mReplayNum = 0;
                    bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode406);
                    jumpToWebPlayeActivity();
                }
            } else {
                Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay prestart err");

                String sourceFrom = mPlayData.getSite();
                boolean isOutSite = mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getExternalId()) && isSpeSite;
                if (!TextUtils.isEmpty(sourceFrom)) {
                    if (PlayerUtils.SIET_LETV.equals(sourceFrom)) {
                        handleLeTvError(sourceFrom);
                    } else if (PlayerUtils.SITE_CLOUDDISK.equals(sourceFrom)) {
                        handleCloudDiskError();
                    } else if (isOutSite) {
                        executeOutSiteProcess();
                    } else {
                        Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay outsite changeStream ");
                        
                        //非乐视源的其他源
                        mCurStreamIndex++;
                        doPlayLogic2(mCurStreamIndex);
                        excuteUpdatestreamTask();
                    }
                } else {
                    bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode405);
                    jumpToWebPlayeActivity();
                }
            }
            
        }
        // Returning false lets MediaPlayer also call onCompletion after this error.
        return false;
    }


    /**
     * The first LeTV failure retries once with the system decoder. The flag stays set until
     * resetDataState clears it, so a second failure goes to web playback.
     */
    private void handleLeTvError(String sourceFrom) {
        if (!PlayDecodeMananger.ismNeedSysDecoder()) {
            PlayDecodeMananger.setmNeedSysDecoder(true);
            executeProcessBySite(sourceFrom);  
        } else {
            //乐视云播放启用系统解码，依然播放失败，跳转http播放
            bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode406);
            jumpToWebPlayeActivity();
        }
    }

    /**
     * This follows the same single retry with the system decoder, but it refetches the cloud
     * source through requestCloudPlay instead of rerunning the site process.
     */
    private void handleCloudDiskError() {
        //硬解错误，切换系统解码播放
        if (!PlayDecodeMananger.ismNeedSysDecoder()) {
            PlayDecodeMananger.setmNeedSysDecoder(true);
            requestCloudPlay(PlayDecodeMananger.getCloudSourceType());
        } else {
            //云播放启用系统解码，依然播放失败，跳转http播放
            bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode408);
            jumpToWebPlayeActivity();
        }
    }
    
    private void exit() {
        resetPlayData();
        mSelfOwnActivity.finish();
    }

    private int mCurrPlayTime;

    private void playNext() {
        Log2.e("devlog", "playNext() next called and cur uuid " + bigDataPlayReporter.getUuid());
        mStreamIndex = 0;
        int videoCount;
        mIsFirstTime = true;
        bigDataPlayReporter.onPlayEnd2();
        bigDataPlayReporter.resetUuid();
        mVideoPosition++;
        executeChangePrepared();
        
        if (mIsPlayLocalUrl) {
            executeLocalChangePlay();
            videoCount = mLocalPlayLists.size();
        } else {
            // An empty porder means there is no playable episode there, so the position change is
            // undone and nothing is played.
            String porder = mPorderList.get(mVideoPosition);
            if (TextUtils.isEmpty(porder)) {
                mVideoPosition--;
                return;
            }
            
            Episode curData = findEpisodeByPorder(porder);
            
            if (curData != null) {
                // A fresh PlayStats is created only once an episode is found, so the switch-source
                // report for the new episode starts empty; when the page must be fetched first,
                // the old report object stays until that request replaces the data.
                mPlayDataReport = new PlayStats();
                executeCommonPlay(curData);
                if(mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
                    ((VideoDetailActivity)mSelfOwnActivity).syncEpisodeSelection(mVideoPosition);
                }
            } else {
                // When the episode is not in the loaded page, the next page is requested; "end"
                // and "first" tell the page request from which end the requested episode lies.
                mCurrPage++;
                requestPageInfos("end");
            }
            videoCount = mPlayData.getmPorderLists().size();
        }
        
        setNextState(videoCount);
    }

    private void playPre() {
        FileLogger.logError("PlayMediaController", "playPre() pre called and cur uuid " + bigDataPlayReporter.getUuid());
        // The stats of the current episode are closed and sent before the position changes, so
        // they are reported against the episode that was just watched.
        setDataPauseTs(mCurrPlayTime);
        String reportJson = mPlayDataReport.toString();
        PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
        task.start();
        
        bigDataPlayReporter.onPlayEnd2();
        bigDataPlayReporter.resetUuid();

        mVideoPosition--;
        
        executeChangePrepared();
        int videoCount;

        if (mIsPlayLocalUrl) {
            executeLocalChangePlay();
            videoCount = mLocalPlayLists.size();
        } else {
            String porder = mPorderList.get(mVideoPosition);
            if (TextUtils.isEmpty(porder)) {
                mVideoPosition++;
                return;
            }
            Episode curData = findEpisodeByPorder(porder);

            if (curData != null) {
                mPlayDataReport = new PlayStats();
                executeCommonPlay(curData);
                if(mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
                    ((VideoDetailActivity)mSelfOwnActivity).syncEpisodeSelection(mVideoPosition);
                }
            } else {
                mCurrPage--;
                requestPageInfos("first");
            }
            videoCount = mPlayData.getmPorderLists().size();
        }
        setNextState(videoCount);
    }

    /**
     * 根据下一集是否存在设置"下一集"按钮的可用状态
     */
    private void setNextState(int videoCount) {
        // The position is bumped only to compare it with the count and is restored right after, so
        // on return mVideoPosition is unchanged. Example: 5 episodes, position 4 gives 5 >= 5 and
        // disables "next"; position 3 gives 4 < 5 and enables it.
        if (++mVideoPosition >= videoCount) {
            mPlayNextBtn.setEnabled(false);
        } else {
            mPlayNextBtn.setEnabled(true);
        }
        mVideoPosition--;
    }
    
    private void executeLocalChangePlay() {
        LocalPlayItem localPlayItem = mLocalPlayLists.get(mVideoPosition);
        executeLocalPlayLogic(localPlayItem);
    }

    private void executeClarityChangePlay(){
        if(mEpisodes != null){
            Episode curData = mEpisodes.get(mVideoPosition);
           
            resetReportData();
            resetPlayData();
            isInPlayingProcess = false;
            setControllerUI();
            // A clarity switch keeps the episode, and this flag asks for a seek back to the old
            // position once the new stream is ready.
            mIsNeedSeekByClarity = true;
            executeCommonPlay(curData);
        }
    }
    
    /**
     * This resets the per-episode state and saves a resume point of 0 before the new episode
     * starts.
     */
    private void executeChangePrepared() {
        resetOutSiteData();
        mInSiteRetryTime = 0;
        mIsNeedSeekByClarity = false;
        mCurrPlayTime = 0;
        resetReportData();
        resetPlayData();
        setControllerUI();
        savePlayRecord(0);
        if (mIsPlayLocalUrl && mLocalAdapter != null) {
            mLocalAdapter.setSelectedPosition(mVideoPosition);
            mLocalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
            // A single episode may be split into several stream segments; completion of one
            // segment starts the next segment and does not count as the end of the episode.
            if (mStream_list != null && mStream_list.size() > 1
                    && mStreamIndex < mStream_list.size() - 1) {
                mStreamIndex++;
                if (!mIsPlayLocalUrl) {
                    doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
                } else {
                    doPlayLocalVideo(mStream_list.get(mStreamIndex));
                }
            } else {
                // The "next" button state, set by setNextState, decides whether completion moves
                // on to the next episode or finishes the activity.
                if (mPlayNextBtn.isEnabled()) {
                    // Saves the resume point 5 seconds before the end so a later replay does not
                    // start on the last frame. Example: ending at 125000 ms saves 120000; anything
                    // at or below 5000 ms saves 0.
                    savePlayRecord(getCurrPosition() > 5 * 1000 ? getCurrPosition() - 5 * 1000 : 0);
                    setDataPauseTs(getCurrPosition());
                    String reportJson = mPlayDataReport.toString();
                    PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
                    task.start();
                    reporterTime();
                    bigDataPlayReporter.onPlayEnd2();
                    bigDataPlayReporter.onPlayFinish();
                    stopTimeCircleReport();
                    playNext();
                } else {
                    setDataPauseTs(getCurrPosition());
                    String reportJson = mPlayDataReport.toString();
                    PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
                    task.start();
                    savePlayRecord(getCurrPosition() > 5 * 1000 ? getCurrPosition() - 5 * 1000 : 0);
                    reporterTime();
                    bigDataPlayReporter.onPlayEnd2();
                    bigDataPlayReporter.onPlayFinish();
                    resetPlayData();
                    mSelfOwnActivity.finish();
                    PlayerUtils.sendNotPlayingBroadcast(mSelfOwnActivity);
                }
            }
    }

    /**
     * 重置统计数据
     */
    private void resetReportData() {
        mUMengReport.resetData();
        if (mStateList != null) {
            mStateList.clear();
        }
    }

    public void resetPlayData() {
        resetDataState();
        if (mPlayContorl != null) {
            mPlayContorl.release2();
            mPlayContorl = null;
        }
        stopCdeSource();
    }
   
    public void releaseData() {
        releaseList();
        releaseMap();
        releaseWebView();
        unRegisterReceiver();
    }
    
    private void releaseWebView() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
        }
        setConfigCallback(null);
    }
    
    /**
     * Uses reflection to reach the static sConfigCallback inside WebView internals and set its
     * window manager (null here). Any missing field is swallowed, so on builds without these
     * fields the call does nothing.
     */
    public void setConfigCallback(android.view.WindowManager windowManager) {  
        try {  
            Field field = WebView.class.getDeclaredField("mWebViewCore");  
            field = field.getType().getDeclaredField("mBrowserFrame");  
            field = field.getType().getDeclaredField("sConfigCallback");  
            field.setAccessible(true);  
            Object configCallback = field.get(null);  
  
            if (null == configCallback) {  
                return;  
            }  
  
            field = field.getType().getDeclaredField("mWindowManager");  
            field.setAccessible(true);  
            field.set(configCallback, windowManager);  
            
        } catch (Exception e) {
            // do nothing
        }
    }

    private void releaseList() {
        if (mEpisodes != null) {
            mEpisodes.clear();
            mEpisodes = null;
        }
        if(mCloudPlayUrls != null){
            mCloudPlayUrls.clear();
            mCloudPlayUrls = null;
        }
        if (mLocalPlayLists != null) {
            mLocalPlayLists.clear();
            mLocalPlayLists = null;
        }
    }
    
    private void releaseMap() {
        if (mApiMap != null) {
            mApiMap.clear();
            mApiMap = null;
        }
        if (mRuleMap != null) {
            mRuleMap.clear();
            mRuleMap = null;
        }
        if (mPlayUrlMap != null) {
            mPlayUrlMap.clear();
            mPlayUrlMap = null;
        }
    }

    public void onUserFinish() {
        setDataPauseTs(mCurrPlayTime);
        String reportJson = mPlayDataReport.toString();
        PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
        task.start();
        // Duration reports go out only if playback was prepared, and the big-data end event is
        // sent at most once, guarded by isBigDataInit.
        if (mIsPrepared) {
            reporterTime();
            if (isBigDataInit) {
                bigDataPlayReporter.onPlayEnd2();
                isBigDataInit = false;
            }
        }
        
        if(mPlayAd){
            reportPlayState(AppConfig.PLAY_STATE_QUIT_IN_AD, "", "");
        }else{
            // A non-zero duration with position 0 means the video loaded but the user left before
            // any playback.
            if(mPlayStatusReport.getDuration() != 0 && mPlayStatusReport.getPosition() == 0){
                reportPlayState(AppConfig.PLAY_STATE_QUIT_BEFORE_PLAY, "", "");
            }
        }
        
        stopTimeCircleReport();
    }

    private void resetPlayerData() {
        mIsPause = false;
        mIsPrepared = false;
        mIsControllerShow = false;
        mReplayNum = 0;
        mHandler.removeMessages(1);
    }

    /**
     * Unlike resetPlayerData, this also clears the decoder fallback flag, the cloud position and
     * the timers, so the next source starts with hardware decoding.
     */
    private void resetDataState() {
        resetSniffToIdle();
        mCurrPlayState = null;
        mIsPause = false;
        mIsPrepared = false;
        mIsControllerShow = false;
        mReplayNum = 0;
        mCloudPlayPosition = 0;
        PlayDecodeMananger.setmNeedSysDecoder(false);
        mHandler.removeMessages(1);
        stopPlayerTimer();
        stopTimeCircleReport();
    }
    
    
    private String getVideoName(Episode playData) {
        StringBuffer stb = new StringBuffer();
        if (!TextUtils.isEmpty(playData.getName())) {
            stb.append(playData.getName());
        }
        return stb.toString();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log2.e("PlayMediaController", "!!!!onInfo!!!!what!!" + what);
        
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_END");
                bufferEnd();
            // MEDIA_INFO_BUFFERING_END has no break and falls through into this case, so the
            // lagging log line is also written after every buffer end; adding a break above
            // changes that logging.
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_VIDEO_TRACK_LAGGING");
               
                break;
                
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_START");
                bufferStart(getCurrPosition());
                break;
            //无法seek
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_NOT_SEEKABLE");
                break;
            //交错数据
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_BAD_INTERLEAVING");
                break;

        }

        return false;
    }
    
}
