package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applog.util.Log2;
import com.mediaplayer.sdk.adapter.listener.AdStateListener;
import com.mediaplayer.sdk.adapter.PlayerContract;
import com.mediaplayer.sdk.adapter.VideoViewBuilder;
import com.belviza.infinitemovies.request.RequestVStreamListTask;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.belnodex.video.R;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.zalnera.sdk.PPTVSdkMgr;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuScreenView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.zallavo.a_2;
import com.player.adapter.PptvVideoPlayer;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.bigdata.PlayStat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 视频动行控制类
 * 
 */
@SuppressLint("NewApi")
public class PlayMediaController implements 
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener,  View.OnClickListener,
		View.OnTouchListener, AdStateListener,  RequestCallback2<TypeMap>  {
	private boolean isNeedShowClarity;
	
    private RequestVStreamListTask mRequestVStreamListTask;
    private String lvideoVideoCode;
    private TrackInfo mPlayStatusReport;
	private a_2 mPlayContorl;
    private View     mPlayerView;
    private long mDuration;
    private String mReportAid;
    private int mInSiteRetryTime ;
    private String mLinkShellUrl;
    private String mVideoName;
    private RelativeLayout mVideoViewPosition;
    private TextView mTotalTime;
	private ClarityPopupWindow mClarityPopupWindow;
	private TextView mClarity_select;
	private String mdefaultClarity;
	private Map<String, Boolean> mClaritymap;
	private List<Integer> mSohuDefinitionList;
	private SohuPlayerItemBuilder mCurrentSohuBuilder;
	private boolean mIsFirstTime;
	private CDEStatusReceiver mCdeStatusReiver;
    private PlayStat bigDataPlayReporter;
    private CdeManager mCDEManager;
    private VideoInfo mPlayData;
    private PlayStatistics mUMengReport;
    private VideoViewBuilder mVideoViewBuilder;
    private String mSnifferUrl;
	private Handler mHandler;

	private Activity mSelfOwnActivity;
    private boolean isInPlayingProcess;
	private Episode mPlayEpisode; //当前播放的视频

	/**
	 * Handles the one-shot cde_ready broadcast. It unregisters itself first so that a repeated
	 * broadcast cannot start playback twice. Cloud-disk sites take the out-site path, and all
	 * other sites take the in-site path.
	 */
	private class CDEStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && "com.letv.pp.action.cde_ready".equals(intent.getAction())){
				unRegisterReceiver();
				if(!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())){
					isCloud = false;
					executeInSiteProcess();
				}else{
					isCloud = true;
					executeOutSiteProcess();
				}
			}
		}
	}

	/**
	 * Chooses a playback path from the player type in mPlayData: "2", "4", "3" and "5" use an SDK
	 * player, a non-empty mid uses the in-site CDE path, and anything else uses the out-site path.
	 * The fields reset at the top are reset even when site is empty and the method returns early.
	 */
	private void executeProcessBySite(String site){
		FileLogger.logError("dbg","!!!!!!!!!!!!!!!!!!!cur play source is "+isLVideoSource());
		 mLinkShellUrl = null;
		 isInPlayingProcess = false;
		 mIsFirstTime = true;
		 if(TextUtils.isEmpty(site)){
			return;
		 }

		// The Sohu branch runs only when a Sohu item builder has already been prepared. The other
		// SDK branches need a non-empty external id instead.
		if (!TextUtils.isEmpty(site) && "2".equals(mPlayData.getPlayer()) && mCurrentSohuBuilder != null) {//sohu sdk
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			mPlayContorl = mVideoViewBuilder.createPlayer(mSelfOwnActivity, 5);
			FileLogger.logError(DeviceUtils2.newStreamAction, "init mPlayContorl");
			SohuScreenView	screenView  = (SohuScreenView) mSelfOwnActivity.findViewById(R.id.screen_container);
			screenView.setVisibility(View.VISIBLE);
			if (mPlayContorl instanceof PlayerContract) {
				((PlayerContract)mPlayContorl).setScreenView(screenView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "add mPlayerView");
				setPlayerListener();
				((PlayerContract)mPlayContorl).setPlayItemBuilder(mCurrentSohuBuilder);
				mPlayContorl.start();

				// The supported definitions are read on a worker thread, and the result is only
				// read back by the delayed task 3000 ms later. If the thread has not finished by
				// then, the list is still null and setSohuPlayerDefinition returns without
				// changing anything.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mSohuDefinitionList = ((PlayerContract)mPlayContorl).getSupportDefinitions();
					}
				}).start();

				// This Handler is created on the calling thread, so the delayed task runs on that
				// thread's looper and updates the clarity views there.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPlayContorl != null && (mPlayContorl instanceof PlayerContract)){
							setSohuPlayerDefinition(mSohuDefinitionList, 
									((PlayerContract)mPlayContorl).getCurrentDefinition());
						}
					}
				}, 3000);
			}
		}else if(!TextUtils.isEmpty(site) && "4".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())){ //腾讯视频
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			mPlayContorl = mVideoViewBuilder.createPlayer(mSelfOwnActivity, 6);
			FileLogger.logError(DeviceUtils2.newStreamAction, "init mPlayContorl tencent");
			mPlayerView = mPlayContorl.getView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoViewPosition.addView(mPlayerView, params);
			mVideoViewPosition.setBackgroundColor(0xff000000);

			setPlayerListener();
			TVK_UserInfo userInfo = new TVK_UserInfo("", "");
			// The Tencent player receives the saved seek position, cast from long to int, as its
			// start point. The definitions and total time are only read 5000 ms after setup, when
			// the player is expected to have loaded them.
			TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo(2, mPlayEpisode.getExternalId(), "");
			if (mPlayContorl instanceof PlayerContract) {
				((PlayerContract) mPlayContorl).setVideoInfo(userInfo, playerVideoInfo, (int)mPlayData.getmPlayRecord().getSeekHistory());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPlayContorl != null && (mPlayContorl instanceof PlayerContract)){
							mSohuDefinitionList = ((PlayerContract) mPlayContorl).getSupportDefinitions();
							setSohuPlayerDefinition(mSohuDefinitionList,
									((PlayerContract) mPlayContorl).getCurrentDefinition());
							
							mTotalTime.setText(PlayerUtils.toStringTime((int)mDuration));
						}
					}
				}, 5000);
			}
		}else if(!TextUtils.isEmpty(site) && "3".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())){//pptv sdk
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			// The PPTV SDK is torn down and init() runs before a new PPTV player is created, so
			// each episode starts from a fresh SDK state. The PPTV play parameters always start at
			// position 0, not at the saved seek history.
			PPTVSdkMgr.getInstance().unInitVideoView();
			PPTVSdkMgr.getInstance().unit(mSelfOwnActivity);
			init();
			mPlayContorl = mVideoViewBuilder.createPlayer(mSelfOwnActivity, 7);
			if (mPlayContorl instanceof PptvVideoPlayer) {
				View view_premier = mSelfOwnActivity.findViewById(R.id.player_ad_view);
				ImageView ima = (ImageView)mSelfOwnActivity.findViewById(R.id.player_ad);
				TextView countTime = (TextView)mSelfOwnActivity.findViewById(R.id.player_ad_count_and_skip);
				view_premier.setOnClickListener(this);
				countTime.setOnClickListener(this);
				((PptvVideoPlayer)mPlayContorl).bindViews(view_premier, ima, countTime, mSelfOwnActivity);
				((PptvVideoPlayer)mPlayContorl).initPlayerView();
				mPlayerView = mPlayContorl.getView();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mVideoViewPosition.addView(mPlayerView, params);
			}
			
			setPlayerListener();
			((PptvVideoPlayer)mPlayContorl).setPlayParams(mPlayEpisode.getExternalId(), 0);
			mPlayContorl.start();
		}else if(!TextUtils.isEmpty(site) && "5".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())){//letv sdk
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			mPlayContorl = mVideoViewBuilder.createPlayer(mSelfOwnActivity, 8);
			LetvPlayerView mplayerView = (LetvPlayerView) mSelfOwnActivity.findViewById(R.id.play_view_letv);
			mplayerView.setVisibility(View.VISIBLE);
			((PlayerContract)mPlayContorl).setLetvView(mplayerView);
			setPlayerListener();
			// The Letv external id must parse as a long. An id that is not numeric throws
			// NumberFormatException here, before the player is configured.
			final long aid = Long.parseLong(mPlayEpisode.getExternalId());
			if (mPlayContorl instanceof PlayerContract) {
				((PlayerContract) mPlayContorl).setPlayerExtra(aid,  (int)mPlayData.getmPlayRecord().getSeekHistory());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPlayContorl != null && (mPlayContorl instanceof PlayerContract)){
							mSohuDefinitionList = ((PlayerContract) mPlayContorl).getSupportDefinitions();
							setSohuPlayerDefinition(mSohuDefinitionList,
									((PlayerContract) mPlayContorl).getCurrentDefinition());
							
							mTotalTime.setText(PlayerUtils.toStringTime((int)mDuration));
						}
					}
				}, 5000);
			}
		} else if (!TextUtils.isEmpty(mPlayEpisode.getMid() )) {
			bigDataPlayReporter.setAppChannel(mPlayEpisode.getMid());
			bigDataPlayReporter.setNetworkType(StatConfig2.enabledFlag);
			bigDataPlayReporter.setExtraInfo(site);
			if (mCDEManager.getCdeHelper().isReady()) {
				FileLogger.logError("PlayMediaController","!!!!!!!CDE服务是启动的");
				executeInSiteProcess();
			}else{
				FileLogger.logError("PlayMediaController","!!!!!!!CDE服务是启动的1");
				mCdeStatusReiver = new CDEStatusReceiver();
				mSelfOwnActivity.registerReceiver(mCdeStatusReiver, new IntentFilter("com.letv.pp.action.cde_ready"));
				mCDEManager.startCdeService();
			}
		}else{
			executeOutSiteProcess();
		}
		
	}
	
	/**
	 * Fills the clarity popup and label from an SDK definition list. If the list is null or empty,
	 * the method returns and isNeedShowClarity keeps its earlier value. Definition codes outside 0
	 * to 4 leave the label text unchanged.
	 */
	private void setSohuPlayerDefinition(List<Integer> definicationList, int curDefinition){
		if (definicationList == null||definicationList.size()==0) {
			return;
		}
		mClarityPopupWindow.setDefinitions(definicationList, curDefinition);
		isNeedShowClarity =true;
		switch (curDefinition) {
		case 0:
			mClarity_select.setText("默认");
			break;
		case 1:
			mClarity_select.setText(R.string.definition_fluency);
			break;
		case 2:
			mClarity_select.setText(R.string.definition_common);
			break;
		case 3:
			mClarity_select.setText(R.string.definition_highclear);
			break;
		case 4:
			mClarity_select.setText(R.string.definition_super2);
			break;
		default:
			break;
		}
	}
	
	private void setUMengReprot(){
		if (mUMengReport != null) {
			mUMengReport.setStartLoadingTime(System.currentTimeMillis());
			mUMengReport.setAid(mPlayData.getAid());
			mUMengReport.setName(mPlayData.getmViewName());
			mUMengReport.setCategoryName(mPlayData.getCategoryName());
			String from = mPlayData.getFrom();
			mUMengReport.setFrom(from);
		}
	}
	
	/**
	 * Builds the title. When a seek history exists, the name is based on the stored record name.
	 * Otherwise a history entry keeps its record name only when that name still matches the view
	 * name and the episode porder. The record name is then overwritten with the current view name.
	 */
	private void setVideoName(Episode episodeInfos) {
		if (mPlayData.getmPlayRecord() != null) {
			if(mPlayData.getmPlayRecord().getSeekHistory() > 0){
				mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(),
	        			mPlayData.getmPlayRecord().getName(), episodeInfos);
			}else{
				if(!TextUtils.isEmpty(mPlayData.getFrom()) && mPlayData.getFrom().equals("history")){
	        		mVideoName = mPlayData.getmPlayRecord().getName();
	        		if(TextUtils.isEmpty(mVideoName) || !mVideoName.equals(mPlayData.getmViewName()) 
	        				|| !mPlayData.getPorder().equals(episodeInfos.getPorder())){
	        			mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(),
		            			mPlayData.getmViewName(), episodeInfos);
	        		}
	        	}else if(TextUtils.isEmpty(mVideoName) || !mPlayData.getFrom().equals("history")){
	        		mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(),
	            			mPlayData.getmViewName(), episodeInfos);
	        	}
				mPlayData.getmPlayRecord().setName(mPlayData.getmViewName());
			}
		}
		setTitleText(mVideoName);
		bigDataPlayReporter.setAlbumId(episodeInfos.getPlay_url());
		bigDataPlayReporter.setNameSource(mVideoName, mPlayData.getSite());
		// Player types "2", "4" and "3" are tagged as SDK playback in the report. Type "5" is not
		// included in this check.
		if("2".equals(mPlayData.getPlayer()) || "4".equals(mPlayData.getPlayer())
				|| "3".equals(mPlayData.getPlayer())){
			bigDataPlayReporter.setExtraParams(bigDataPlayReporter.getExtraParams()+"&player=sdk");
		}
	}
    
    /**
     * Runs in-site playback. The pls field is a comma-separated list of clarity codes. If the list
     * is empty, the method reports pageCode402 and falls back to the web player.
     */
    private void executeInSiteProcess(){
        bigDataPlayReporter.setNetworkType(StatConfig2.enabledFlag);
		bigDataPlayReporter.setExtraInfo(TextUtils.isEmpty(mPlayEpisode.getSite())?mPlayData.getSite():mPlayEpisode.getSite());
        //请求乐视在线点播
    	if (mPlayEpisode!=null && !TextUtils.isEmpty(mPlayEpisode.getPls())) { //有可播的乐视片源
            List<String> clarityList = Arrays.asList(mPlayEpisode.getPls().split(","));
            if (ViewUtils.isPortrait(mSelfOwnActivity)) {
            	mClarity_select.setVisibility(View.GONE);
            }else{
            	mClarity_select.setVisibility(View.VISIBLE);
            }
            isNeedShowClarity = true;
        	// defaultClarity must run before the contains check below. It replaces an unsupported
        	// lvideoVideoCode with "252009". If "252009" is also missing from the list, the check
        	// fails and the method falls back with pageCode407.
        	defaultClarity(clarityList);
            checkClarity(clarityList);
	        bigDataPlayReporter.setAppChannel(mPlayEpisode.getMid());
               if (clarityList.contains(lvideoVideoCode)) {
                   // The stream code is mapped to its short clarity id, for example "252021" maps
                   // to "21".
                   if (lvideoVideoCode.equals("252021")) {
            		   mdefaultClarity = "21";
            	   }else if (lvideoVideoCode.equals("252009")) {
            		   mdefaultClarity = "9";
            	   }else if (lvideoVideoCode.equals("252022")){
            		   mdefaultClarity = "22";
            	   }
                   // Message 4 is scheduled 10 seconds later for every code except "252009".
                   if (!lvideoVideoCode.equals("252009")) {
                       mHandler.sendEmptyMessageDelayed(4, 10*1000);
                   }
                   mSnifferUrl = mPlayEpisode.getPlay_url();
                   FileLogger.logError("PlayMediaController", "lvideo site mSnifferUrl is "+mSnifferUrl);
                   // Any running stream-list request is cancelled before new parameters are set
                   // and the task is restarted, so two requests never run at once.
                   if (!mRequestVStreamListTask.isCanceled()) {
                       mRequestVStreamListTask.cancel();
                   }
                   //数据报道
                   mPlayStatusReport = new TrackInfo();
                   mPlayStatusReport.setSourceName(AppConfig.LVIDEO_REPORT_SOURCE);
                   mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
                   mPlayStatusReport.setChannelName(mPlayEpisode.getMid());
                   mPlayStatusReport.setChannelId(TextUtils.isEmpty(mPlayEpisode.getSite())?mPlayData.getSite():mPlayEpisode.getSite());
                   mPlayStatusReport.setStartTime(System.currentTimeMillis());
                   mPlayStatusReport.setCategoryId(mReportAid);
                   //请求接口
                   Bundle headers = new Bundle();
                   headers.putString("mid", mPlayEpisode.getMid());
                   bigDataPlayReporter.setAppChannel(mPlayEpisode.getMid());
                   headers.putString("pls", lvideoVideoCode);
                   headers.putString("cdetype", "2");
                   headers.putString("requesttype", "play");
                   headers.putString("vid", mPlayEpisode.getVid());
                   mRequestVStreamListTask.setParams(headers);
                   mRequestVStreamListTask.start();
                   FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mRequestVStreamListTask start!!!!!!!!!!!!!!!!!!!");
                   UmengEventPoster.postSimpleEvent("PlayVideo_letv");
               }else {
            	   bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode407);
            	   jumpToWebPlayeActivity();
               }
    	}else {
    		   bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode402);
    		   jumpToWebPlayeActivity();
		}
    }

    /**
     * Falls back to code "252009" when the current code is not offered, and shows the matching
     * label. Any code other than "252022" or "252021" is labelled "流畅".
     */
    private void defaultClarity(List<String> clarityList) {
        if (!clarityList.contains(lvideoVideoCode)) {
        	lvideoVideoCode = "252009";
        }
        mClarity_select.setText(getClarityText());
    }
    private String getClarityText() {
        return "252022".equals(lvideoVideoCode) ? "高清" :
            "252021".equals(lvideoVideoCode) ? "标清" : "流畅";
    }

    /**
     * Records for each of the three known codes whether the pls list offers it. Codes outside
     * these three are ignored.
     */
    private void checkClarity(List<String> clarityList) {
        final boolean isSuperSupport = clarityList.contains("252022");
        mClaritymap.put("252022", isSuperSupport);
        final boolean isHighSupport = clarityList.contains("252021");
        mClaritymap.put("252021", isHighSupport);
        final boolean isLowSupport = clarityList.contains("252009");
        mClaritymap.put("252009", isLowSupport);
    }

    /**
     * Each call schedules one retry 10 seconds later. The counter only grows and is not reset
     * here, so at most 3 retries run in total across calls.
     */
    private void reTryPlay(){//10秒后重新请求一次数据，最多重试3次。
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run()
                      {
          		if (mInSiteRetryTime < 3) {
          			mInSiteRetryTime++;
          			Log2.e("PlayMediaController", "!!!!!!!!!!!!!!again request data!!!!!!!!!!!!!!");
          			executeClarityChangePlay();
          		}
          }
        }, 10*1000);
    }

	/**
	 * Maps the server failure code to a report state. With CODE_WITH_MESSAGE, the status text is
	 * reported instead of the code. The mPlayStatusReport created in executeInSiteProcess must
	 * already exist, or setEndTime throws.
	 */
	@Override
	public boolean onRequestFailed(String code, String status) {
    	mPlayStatusReport.setEndTime(System.currentTimeMillis());
    	if ("503".equals(code)) {
            reportPlayState(AppConfig.STATE_SERVER_BUSY, "", "");
        }else if ("211".equals(code)) {
            reportPlayState(AppConfig.STATE_ERROR_211, "", "");
        }else if ("212".equals(code)) {
            reportPlayState(AppConfig.STATE_ERROR_212, "", "");
        }else if (AppConfig.CODE_WITH_MESSAGE.equals(code)) {
            reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", status);
        }else {
            reportPlayState(AppConfig.STATE_REQUEST_FAILED, code, "");
        }
		return false;
	}

	/**
	 * Called when a failure comes without a code. It is reported as a generic request failure.
	 */
	@Override
	public boolean onRequestFailed() {
		FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!request lvideo play data failed and reason maybe is user click too much in one minute!!!!!!!!!!!!!!!!!!!!!");
		mPlayStatusReport.setEndTime(System.currentTimeMillis());
        reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", "");
		return false;
	}
    
}
