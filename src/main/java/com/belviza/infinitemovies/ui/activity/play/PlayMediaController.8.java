package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.debug.log.Log2;
import com.media.player.core.MultiDefinitionPlayer;
import com.media.player.core.VideoViewBuilder;
import com.player.adapter.PptvVideoPlayer;
import com.media.player.core.listener.AdStateListener;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter2;
import com.belviza.infinitemovies.bigdata.BigDataPlayReporter;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.net.report.PlayDataReportTask;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.ui.activity.ForScreenActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnodex.video.R;
import com.zallavo.PlayerContract;
import com.zalnera.sdk.PPTVSdkMgr;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnTouchListener, AdStateListener, RequestCallback2<TypeMap> {

    private PlayerContract mPlayContorl;

    private View mPlayerView;

    private RelativeLayout mVideoViewPosition;

    /**需要滚动的集数列表*/
    private PullToRefreshListView mSelectListview;
    private PullToRefreshGridView mSelectGridview;

    private ArrayList<Integer> mStreamListTime;

    private List<String> mStream_list;

    private long mPosition;
    private long play_start;  //播放起始时间
    private boolean mIsControllerShow;

    private long mTimeMillis;

    private VideoInfo mPlayData;
    private Episode mPlayEpisode;


    private String mCurrentPlayingUrl;
    private int  mVideoPosition;

    private String bottomTips;  //底部提示信息文案

    private boolean mIsFullScreen;

    private int mInSiteRetryTime;  //当前集数重试次数，如果点击了切换清晰度，该值会清零
    private boolean mIsStartNewPlayerByDrag; //新的一次播放是否通过拖动进度条产生
    private int mCurrentStep;

    private String lvideoVideoCode;

    private int mCurrPlayTime;//当前播放位置
    private boolean mIsNeddJudgeBuffer;//用来判断缓冲的标志
    protected PlayerTimer mPlayerTimer;//播放中的timerTask
    private boolean mIsPause; //是否是手动暂停
    public boolean mIsPrepared;//播放器当前状态是否可用

    private boolean mIsPlayLocalUrl;

    private boolean isCloud;

    private Activity mSelfOwnActivity;

    private VideoViewBuilder mVideoViewBuilder;
    private Map<String, Boolean> mClaritymap;  //清晰度数据的Map

    private PlayStats.PlaySegment mPlayPeriod;

    private TextView bottomTipsTv;
    private ImageView mCenterPlayIv;
    private ClarityPopupWindow mClarityPopupWindow;
    private TextView mDragCurrTime;
    private ImageButton mLockScreenBtn;
    private LinearLayout mMediaControllerBottmon;
    private RelativeLayout mMediaControllerTop;
    private ImageView mPlayBtn;
    private SeekBar mPlaySeekBar;
    private EpisodeGridAdapter mPlayerGridAdapter;
    private EpisodeListAdapter2 mPlayerListAdapter;
    private ArrayList<String> mPorderList;
    private LinearLayout mSelectLinearLayout;
    protected PlayerTimer mThirdReportTimer;
    private TextView mTitile;
    private TextView mTitleWebsite;
    private Window mWindow;
    private PlayStats mPlayDataReport;
    private List<Integer> mSohuDefinitionList;
    private Handler mHandler;
    private BigDataPlayReporter bigDataPlayReporter;

    @Override
    public void onClick(View v) {

        mHandler.removeMessages(1);  //控制条的显示和消失，点击任何一个控件，都重新倒计时5秒钟
        switch (v.getId()) {
            case R.id.player_ad_view:
                PPTVSdkMgr.getInstance().playAdDetail();
                break;
            case R.id.videoplayer_error_icon:  //点击错误图标重新播放
                setControllerUI();
                setVideoUri(mCurrentPlayingUrl);
                break;
            case R.id.videoplayer_lockscreen:  //锁屏按钮
                boolean isClick = mLockScreenBtn.isSelected();
                mLockScreenBtn.setSelected(!isClick);
                if (isClick) {
                    showMediaControll(mIsFullScreen);
                } else {
                    dissMissMediaControll(mIsFullScreen);
                }
                mHandler.sendEmptyMessageDelayed(1, 5000L);
                break;
            case R.id.btn_play: //底部控制条的按钮 或者 中心的按钮
            case R.id.center_play_iv:
                clickPauseOrPlay();
                mHandler.sendEmptyMessageDelayed(1, 5000L);
                break;
            case R.id.btn_play_next:  //播放下一集
                setDataPauseTs(mCurrPlayTime);
                String playData = mPlayDataReport.toString();
                new PlayDataReportTask(mSelfOwnActivity, playData).start();
                playNext();
                break;
            case R.id.clarity_select_tv:
                if (mClarityPopupWindow != null) {
                    //乐视
                    if("letv".equalsIgnoreCase(mPlayData.getSite())){
                        if(mPlayData.getPlayer().equals("5")){
                            mClarityPopupWindow.showSiteClarity();
                        }else{
                            mClarityPopupWindow.showLetvClarity(mClaritymap, lvideoVideoCode);
                        }
                        //外站
                    }else if(PlayerUtils.isOutSite(mPlayData.getSite())){
                        mClarityPopupWindow.showSiteClarity();
                    }
                    setFloorControllerGone();

                }
                break;
            case R.id.episode_select_tv:   //点击选择集数
                selectUiChange();
                //设置listview的刷新模式
                setListviewMode();
                if(mPlayerGridAdapter != null){
                    mPlayerGridAdapter.setCurrentPorder(mPorderList.get(mVideoPosition));
                    mPlayerGridAdapter.notifyDataSetChanged();
                }

                if(mPlayerListAdapter != null){
                    mPlayerListAdapter.setCurrentPorder(mPorderList.get(mVideoPosition));
                    mPlayerListAdapter.notifyDataSetChanged();
                }
                setFloorControllerGone();
                mHandler.sendEmptyMessageDelayed(1, 5000L);
                Log2.e("wym","tv_select select called and cur uuid "+bigDataPlayReporter.getUuid());
                break;
            case R.id.switch_screen_iv:
                if (ViewUtils.isPortrait(mSelfOwnActivity)) {
                    ((VideoDetailActivity) mSelfOwnActivity).enableOrientationListener(false);
                    ((VideoDetailActivity) mSelfOwnActivity).setHalfScreen(true, 0);
                } else {
                    ((VideoDetailActivity) mSelfOwnActivity).enableOrientationListener(false);
                    ((VideoDetailActivity) mSelfOwnActivity).setHalfScreen(false, 1);
                }
                break;
            case R.id.show_device_iv:  //投屏
                Intent intent  = new Intent(mSelfOwnActivity,ForScreenActivity.class);
                mSelfOwnActivity.startActivity(intent);

                break;
            case R.id.change_clarity:   //切换至流畅
                if (!lvideoVideoCode.equals("252009")) {
                    lvideoVideoCode = "252009";
                    mCurrPlayTime =  getCurrPosition();
                    Log2.e("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!浮层切至流畅 cur playPos is " +
                                                          mCurrPlayTime  );
                    bigDataPlayReporter.onPlayEnd2();
                    bigDataPlayReporter.onStreamTypeChanged("252009");
                    mInSiteRetryTime = 0;
                    executeClarityChangePlay();
                    setChangeClarityVisibile(false);
                }else{
                    setChangeClarityVisibile(false);
                }
                break;
            case R.id.player_ad_count_and_skip:
                PPTVSdkMgr.getInstance().skipAd();
                break;
        }
    }

    private void setListviewMode(){
        boolean isFirst = isEpisodeFirst();  //是第一集，到头了
        boolean isEnd = isEpisodeEnd();

        if(mSelectListview != null){
            if(isFirst && isEnd){
                mSelectListview.setMode(PullToRefreshBase.Mode.DISABLED);
            }else if(isFirst){
                mSelectListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }else if(isEnd){
                mSelectListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /***设置gridview动态刷新的**/
    private void setGridviewMode(){
        boolean isFirst = isEpisodeFirst();
        boolean isEnd = isEpisodeEnd();

        if(mSelectGridview != null){
            if(isFirst && isEnd){
                mSelectGridview.setMode(PullToRefreshBase.Mode.DISABLED);
            }else if(isFirst){
                mSelectGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }else if(isEnd){
                mSelectGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
    public void selectUiChange(){
        if(mSelectLinearLayout.isShown()){
            setSelectLayoutVisibile(false);
            setLockScreenVisibile(true);
            setMediaControllerBottomVisibile(true);
        }else{
            setMediaControllerBottomVisibile(false);
            setLockScreenVisibile(false);
            setSelectLayoutVisibile(true);
        }
    }

    private void setFloorControllerGone(){
        setMediaControllerTopVisibile(false);
        setMediaControllerBottomVisibile(false);
        setLockScreenVisibile(false);
        if(mSelfOwnActivity != null){
            if(mIsFullScreen){
                statusBarShow(false);
            }

            if (DeviceUtils2.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                PlayerUtils.hideVirtualKey(mWindow);   //隐藏虚拟按键
            }
        }
    }
    //点击播放按钮或者中间 的箭头按钮
    public void clickPauseOrPlay() {
        if (mPlayContorl != null) {
            if (mPlayContorl.isPlaying() && mPlayContorl.canPause()) {
                mIsPause = true;
                reporterTime();
                bigDataPlayReporter.onPlayPause();
                pauseTimeCircleReport();  //停止周期性的上报数据
                playerPause();   // MediaPlayer或者其他播放器 执行pause动作，并保存当前的进度
                stopPlayerTimer();   //停止定时器
                mCurrPlayTime = mPlayContorl.getCurrentPosition();
            } else {
                mIsPause = false;
                if (!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                    isCloud = false;
                } else {
                    isCloud = true;
                }
                //从后台返回时，跳回之前的播放位置并通知设备
                if (mSelfOwnActivity instanceof VideoDetailActivity) {
                    if (((VideoDetailActivity) mSelfOwnActivity).fromBackground) {
                        mPlayContorl.seekTo(mCurrPlayTime);
                        seekToDevice(mCurrPlayTime);
                        ((VideoDetailActivity) mSelfOwnActivity).fromBackground = false;
                    }
                }else if (mSelfOwnActivity instanceof PlayActivitySelfOwn) {
                    if (((PlayActivitySelfOwn) mSelfOwnActivity).fromBackground) {
                        mPlayContorl.seekTo(mCurrPlayTime);
                        seekToDevice(mCurrPlayTime);
                        ((PlayActivitySelfOwn) mSelfOwnActivity).fromBackground = false;
                    }
                }
                mPlayContorl.start();
                mTimeMillis = System.currentTimeMillis();
                startPlayerTimer();
                goonDevices(mCurrPlayTime);
            }
        } else if (mIsPause) { //没有播放器且处于暂停状态时，按站点重新执行播放流程
            executeProcessBySite(mPlayData.getSite());
        }
        updatePlayBtnBg(mIsPause);
    }
    private void updatePlayBtnBg(boolean isShowStart) {
        if (mPlayBtn != null) {
            if (isShowStart) {
                mPlayBtn.setBackgroundResource(R.drawable.videoplayer_play_selector);
                mCenterPlayIv.setVisibility(View.VISIBLE);
            } else {
                mPlayBtn.setBackgroundResource(R.drawable.videoplayer_pause_selector);
                mCenterPlayIv.setVisibility(View.GONE);
            }
        }
    }
    /**将播放进度换算成当前分段在列表中的索引值*/
    private int getStreamPosition(long position) {
        if (mStreamListTime == null || mStreamListTime.size() <= 0 || mStream_list == null) {
            return 0;
        }

        for (int i = 0; i < mStream_list.size(); i++) {
            if (position <= mStreamListTime.get(i)) {
                return i;
            }
            position -= mStreamListTime.get(i);
        }
        return 0;
    }

    /**将播放进度换算成在所在分段内的时间*/
    private long getLastStream(long position) {
        if (mStreamListTime == null || mStreamListTime.size() <= 0 || mStream_list == null) {
            return -1L;
        }

        for (int i = 0; i < mStream_list.size(); i++) {
            if (position <= mStreamListTime.get(i)) {
                return position;
            }
            position -= mStreamListTime.get(i);
        }
        return 0L;
    }

    /**
     * 更新拖动时改变的位置坐标
     *
     * @param progress
     */
    private void updateDragSeekBarPosition(int progress) {
        if (mDragCurrTime != null) {
            if (mDragCurrTime.isShown() == false) {
                mDragCurrTime.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragCurrTime.getLayoutParams();
            lp.leftMargin = mPlaySeekBar.getLeft() + getSeekbarThumpPosintion(progress)
                    - mPlaySeekBar.getThumbOffset() + ViewUtils.dpToPx(8);
            mDragCurrTime.setLayoutParams(lp);
        }
    }

    /**
     * 获取拖动图片的位置
     * @param progress
     * @return
     */
    private int getSeekbarThumpPosintion(int progress) {
        return (int) (mPlaySeekBar != null ?
                (mPlaySeekBar.getWidth() - mPlaySeekBar.getPaddingLeft() - mPlaySeekBar
                        .getPaddingRight() - mPlaySeekBar.getThumbOffset())
                        * (new Double(progress) / mPlaySeekBar.getMax()) : 0);
    }

    /**
     * 开始连续上报数据
     */
    private void startPlayTimeReport() {
        play_start = System.currentTimeMillis();
        mTimeMillis = System.currentTimeMillis();
        stopTimeCircleReport();
        circleReport();
    }

    /**
     * 连续性上报
     */
    private void circleReport() {
        if (!mHandler.hasMessages(180)) {
            mHandler.sendEmptyMessageDelayed(180, getNextStepTime());
        }
    }

    /**
     * 停止上报数据
     */
    public void stopTimeCircleReport() {
        try {
            if (mThirdReportTimer != null) {
                mThirdReportTimer.cancel();
                mThirdReportTimer = null;
            }
            if (mHandler != null && mHandler.hasMessages(180)) {
                mHandler.removeMessages(180);
                mCurrentStep = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停上报数据
     */
    public void pauseTimeCircleReport() {
        try {
            if (mThirdReportTimer != null) {
                mThirdReportTimer.cancel();
                mThirdReportTimer = null;
            }

            if (mHandler != null && mHandler.hasMessages(180)) {
                mHandler.removeMessages(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void startPlayerTimer() {
        if (mIsPause) {
            return;
        }
        stopPlayerTimer();
        if (mPlayerTimer == null) {
            mPlayerTimer = new PlayerTimer(mHandler, 0);
            new Timer().schedule(mPlayerTimer, 0L, 1000L);
        }
        circleReport(); //开始连续性上报数据
    }
    protected void stopPlayerTimer() {
        try {
            if (mPlayerTimer != null) {
                mPlayerTimer.cancel();//取消定时器
                mPlayerTimer = null;
            }
            if (mHandler != null && mHandler.hasMessages(2)) {
                mIsNeddJudgeBuffer = true;
                mHandler.removeMessages(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void playerPause() {
        if (mPlayContorl != null && mIsPrepared) {
            mCurrPlayTime = getCurrPosition();
            savePlayRecord(mCurrPlayTime);
        }
        if (mPlayContorl != null) {
            mPlayContorl.pause();
        }
        pauseDevices();
    }
    public void startPlayer() {
        if (mPlayContorl != null && mIsPrepared && !mIsPause) {
            if (mPlayContorl instanceof PptvVideoPlayer) {  //sohu播放器获取清晰度的数据
                Handler h = new Handler();
                h.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayContorl != null && mPlayContorl instanceof PptvVideoPlayer) {
                                mSohuDefinitionList = ((MultiDefinitionPlayer) (mPlayContorl)).getDefinitionList();
                                setSohuPlayerDefinition(mSohuDefinitionList,
                                                   ((MultiDefinitionPlayer)(mPlayContorl)).getCurrentDefinition());
                            }
                        }
                    }, 5000L);
            } else {
                mPlayContorl.start();
            }

            if (mIsStartNewPlayerByDrag) {  //由拖动产生的新播放，跳到拖动的目标时间
                mPlayContorl.seekTo((int) getLastStream(mPosition));
                seekToDevice((int) getLastStream(mPosition));

                if (mPlayPeriod != null) {
                    mPlayPeriod.updatePosition((int) getLastStream(mPosition));
                }
                mIsStartNewPlayerByDrag = false;
            }

            mIsPause = false;
        }
    }

    private void setTitleText(String title) {
        if (mTitile != null && !TextUtils.isEmpty(title)) {
            mTitile.setVisibility(View.VISIBLE);

            if(mIsPlayLocalUrl){
                mTitile.setText(title);
                mTitleWebsite.setText("本地");

            }else{
                if(StringUtils2.isBlank(mPlayData.getSitNmae())){
                    mTitile.setText(title);
                    mTitleWebsite.setText(mPlayEpisode.getPlay_url());
                }else{
                    mTitile.setText(title);
                    mTitleWebsite.setText(mPlayData.getSitNmae()+ ":"+  mPlayEpisode.getPlay_url());
                }
                setTitleClick();
            }
        } else if (mTitile != null && TextUtils.isEmpty(title)) {
            mTitile.setVisibility(View.GONE);
        }
    }
    private void setTitleClick(){
        mTitile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private int getCurrPosition() {
        return mPlayContorl != null ? mPlayContorl.getCurrentPosition() : 0;
    }
    private int getDuation() {
        return mPlayContorl != null ? mPlayContorl.getDuration() : 0;
    }
    /**
     * 改变播放器类型
     *
     */
    private boolean changePlayer(int playerType) {
        try {
            if (mVideoViewPosition != null) {
                //先释放和清除当前使用中的播放器
                resetPlayerData();
                PlayerUtils.DEFAULT_PLAYER_TYPE = playerType;
                if (mPlayerView != null) {
                    mPlayerView.setVisibility(View.GONE);
                    mVideoViewPosition.removeView(mPlayerView);
                }
                mPlayContorl = mVideoViewBuilder.createVideoView(mSelfOwnActivity,
                                        PlayerUtils.DEFAULT_PLAYER_TYPE);
                mPlayerView = mPlayContorl.getView();

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

                mVideoViewPosition.addView(mPlayerView, rlp);

                //设置播放器监听接口
                setPlayerListener();

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示控制条
     *
     * @param isShowStatusBar
     */
    private void showMediaControll(Boolean isShowStatusBar) {

        if (mSelfOwnActivity != null) {
            if (isShowStatusBar) {
                statusBarShow(true);
            }
            if ((isShowStatusBar && DeviceUtils2.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                PlayerUtils.showVirtualKey(mWindow);
            }
        }
        if (mMediaControllerTop != null && mMediaControllerBottmon != null) {
            mIsControllerShow = true;
            if (mMediaControllerTop.isShown() == false) {
                mMediaControllerTop.setVisibility(View.VISIBLE);
            }
            if (mMediaControllerBottmon.isShown() == false) {
                mMediaControllerBottmon.setVisibility(View.VISIBLE);
            }
        }

        if (bottomTipsTv != null && !TextUtils.isEmpty(bottomTips) && mSelfOwnActivity != null) {
            String tips = String.format("%s<font color=#3599f8>%s</font>",
                    mSelfOwnActivity.getResources().getString(R.string.bottom_tips_txt) + " ",
                    bottomTips);
            bottomTipsTv.setText(Html.fromHtml(tips));

            if (mMediaControllerBottmon != null
                    && mMediaControllerBottmon.getVisibility() == View.VISIBLE) {
                bottomTipsTv.setVisibility(View.VISIBLE);
            }

        }
    }
}
