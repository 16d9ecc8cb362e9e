package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.a.a.a_2;
import com.c.a.a.c_2;
import com.belviza.infinitemovies.request.UpLoadLocalStreamTask;
import com.belviza.infinitemovies.request.UpdatestreamTask;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.UpLoadLocalStreamResult;
import com.belviza.infinitemovies.model.UpdateStreamBean;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.dlna.control.DlnaController;
import com.belviza.infinitemovies.dlna.core.DlnaControllerImpl;
import com.belviza.infinitemovies.dlna.core.DlnaManager;
import com.belviza.infinitemovies.dlna.service.DLNAService;
import com.belviza.infinitemovies.dlna.util.DlnaTimeUtils;
import com.belviza.infinitemovies.report.play.PlayStateReporter;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.valsaro.api.SohuPlayerItemBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.b.f.i;

/**
 * 播放核心控制类
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnTouchListener, a_2, RequestCallback2<TypeMap> {

    private Activity mSelfOwnActivity;

    private int mCurrPlayTime;

    private com.zallavo.a_2 mPlayContorl;

    private View mPlayerView;

    private DlnaController mController;

    private boolean isDevicesPlaySuccess;
    private i mDevice;
    public static String crrentDLNAPlayUrl;
    private View forScreenLay;
    private TextView exitForScreenTv;
    private TextView tvNameTv;

    private String mRequestFormat;
    private VideoInfo mPlayData;
    private Episode mPlayEpisode;

    private Handler mHandler;

    private boolean mIsLoadAllPiece;

    private List<String> mStream_list;
    private boolean mIsFullScreen;
    private UpLoadLocalStreamTask mUpLoadLocalStreamTask;
    private String mOsType;
    private List<String> mAllowFormats;
    private String mEid;
    private UpdatestreamTask mUpdatestreamTask;
    private String mSnifferUrl;
    private Window mWindow;

    private ClarityPopupWindow mClarityPopupWindow;
    private long mTimeMillis;
    private int mCurrentStep;
    private PlayStats mPlayDataReport;
    private PlayStats.PlaySegment mPlayPeriod;
    private PlayStat bigDataPlayReporter;
    private boolean mIsFirstTime;
    private long mDuration;
    private ImageView mPlayNextBtn;
    private RelativeLayout mVideoViewPosition;
    private TrackInfo mPlayStatusReport;
    private c_2 mVideoViewBuilder;
    private TextView mSelectBtn;
    private boolean isNeedShowClarity;
    private boolean isNeedShowNext;
    private TextView mClarity_select;
    private View mPlayPositionView;
    private ArrayList<Integer> mStreamListTime;
    private boolean mIsFirstTimeFullScreen;
    private ImageView mSwitchScreenIv;
    private SohuPlayerItemBuilder mCurrentSohuBuilder;
    protected VideoPlayerGestureHandle mGestureHandle;


    private void excuteUpLoadLocalStreamTask(List<String> sreamList) {
        // A task that is still running is cancelled before being replaced, so only one upload runs
        // at a time.
        if (mUpLoadLocalStreamTask != null && !mUpLoadLocalStreamTask.isFinished()) {
            mUpLoadLocalStreamTask.cancel();
        }
        mUpLoadLocalStreamTask = new UpLoadLocalStreamTask(mSelfOwnActivity, mAllowFormats, mRequestFormat, mOsType,
                mSnifferUrl);
        mUpLoadLocalStreamTask.setStreamList(sreamList);
        mUpLoadLocalStreamTask.setListener(new UpLoadLocalStreamListener());
        mUpLoadLocalStreamTask.start();
    }

    private void excuteUpdatestreamTask() {
        // A running update task is cancelled before a new one starts.
        if (mUpdatestreamTask != null && !mUpdatestreamTask.isFinished()) {
            mUpdatestreamTask.cancel();
        }
        mUpdatestreamTask = new UpdatestreamTask(mSelfOwnActivity, mSnifferUrl);
        mUpdatestreamTask.setEid(mEid);
        mUpdatestreamTask.setType(0);
        mUpdatestreamTask.setListener(new UpdatestreamListener());
        mUpdatestreamTask.start();
    }

    private class UpLoadLocalStreamListener implements RequestCallback<UpLoadLocalStreamResult> {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int statusCodeValue, UpLoadLocalStreamResult result) {
            if (result != null) {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!UpLoadLocalStream " + "sucess!!!!!!!!!!!!!!!!!!");
            } else {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!UpLoadLocalStream fail!!!!!!!!!!!!!!!!!!");
            }

        }

        @Override
        public boolean onRequestFailed() {
            FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!UpLoadLocalStream fail!!!!!!!!!!!!!!!!!!");
            // The failure is only logged, and false is returned to the request layer.
            return false;
        }
    }


    private class UpdatestreamListener implements RequestCallback<UpdateStreamBean> {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int statusCodeValue, UpdateStreamBean result) {
            if (result != null) {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!Updatestream sucess!!!!!!!!!!!!!!!!!!");
            } else {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!Updatestream fail!!!!!!!!!!!!!!!!!!");
            }
        }

        @Override
        public boolean onRequestFailed() {
            FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!Updatestream fail!!!!!!!!!!!!!!!!!!");
            return false;
        }
    }


    private boolean isLVideoSource() {
        boolean isLVideoSource = false;
        String site = "";
        // With no site, the result is false. Otherwise an episode mid or the cloud-disk site makes
        // it true.
        if (mPlayData != null) {
            site = mPlayData.getSite();
        }
        if (!TextUtils.isEmpty(site)) {
            if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getMid())) {
                isLVideoSource = true;
            }
            if (PlayerUtils.SITE_CLOUDDISK.equals(site)) {
                isLVideoSource = true;
            }
        }
        return isLVideoSource;
    }

    private void prepareTotalTime() {
        FileLogger.logError("PlayMediaController", "prepareTotalTime");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs only once per mIsFirstTime. With more than one piece, the total duration is
                // the sum of every piece's own duration. With a single piece or none, the player's
                // duration is taken as it is.
                if (mStream_list != null && mStream_list.size() > 1 && mIsFirstTime) {
                    mStreamListTime = new ArrayList<Integer>();
                    mIsLoadAllPiece = false;
                    mIsFirstTime = false;
                    // Each piece is prepared synchronously on this background thread, one at a
                    // time, so mStreamListTime ends up in piece order. A failed piece steps i back
                    // and is prepared again, so a piece that never prepares keeps this loop
                    // running.
                    for (int i = 0; i < mStream_list.size(); i++) {
                        try {
                            MediaPlayer tempPlayer = new MediaPlayer();
                            tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            tempPlayer.setDataSource(mSelfOwnActivity, Uri.parse(mStream_list.get(i)));
                            final int time = i;
                            tempPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // The first piece resets the running total, so a second pass
                                    // starts from zero instead of adding onto the old sum. With
                                    // pieces of 120000 ms and 90000 ms, mDuration ends at 210000.
                                    if (time == 0) {
                                        mDuration = 0;
                                    }
                                    mStreamListTime.add(new Integer(mp.getDuration()));
                                    mDuration += mp.getDuration();
                                    // Message 310 is sent after every piece and in the
                                    // single-stream branch, so the handler sees each growing total
                                    // and not only the final one.
                                    mHandler.sendEmptyMessage(310);
                                    // The temporary player only measures duration. It is released
                                    // right after its duration is read.
                                    mp.release();
                                    // mIsLoadAllPiece turns true only after the last index has
                                    // prepared. Until then mDuration and mStreamListTime hold only
                                    // a partial sum.
                                    if (time == mStream_list.size() - 1) {
                                        mIsLoadAllPiece = true;
                                    }
                                }
                            });
                            tempPlayer.prepare();
                        } catch (Exception e) {
                            FileLogger.logError("PlayMediaController", "AA " + e);
                            // retry the same piece
                            i--;
                        }
                    }
                } else if (mIsFirstTime) {
                    mIsFirstTime = false;
                    // This runs on the worker thread and reads the duration from the current
                    // player instance.
                    mDuration = mPlayContorl.getDuration();
                    mIsLoadAllPiece = true;
                    mHandler.sendEmptyMessage(310);
                }
            }
        }).start();
    }

    private void doPlayLocalVideo(String mCurrentPlayingUrl) {
        // The previous player view is detached before a new player is built, so only one view
        // stays in the container.
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.GONE);
            mVideoViewPosition.removeView(mPlayerView);
        }
        mPlayContorl = mVideoViewBuilder.a(mSelfOwnActivity, PlayerUtils.DEFAULT_PLAYER_TYPE);
        mPlayerView = mPlayContorl.getView();
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoViewPosition.addView(mPlayerView, viewParams);
        // Listeners are attached before setVideoUri so that prepare and error callbacks from the
        // new source reach this controller.
        setPlayerListener();
        if (!TextUtils.isEmpty(mCurrentPlayingUrl)) {
            // Spaces are escaped so the path can be used as a URI. The escaped form is also what
            // the DLNA device receives.
            mCurrentPlayingUrl = mCurrentPlayingUrl.replace(" ", "%20");
            // 播放本地视频
            setVideoUri(mCurrentPlayingUrl);
            // The static field holds the last local URL for casting. playOnDevices reads it, so it
            // must be set before that call.
            crrentDLNAPlayUrl = mCurrentPlayingUrl;
            if (isDevicesPlaySuccess) {
                playOnDevices();
            }
        }
    }

    public void setDataPlayTs(long position) {
        // Each play opens a new segment. If a segment is still open when this is called, it is
        // replaced and never added to the report.
        mPlayPeriod = mPlayDataReport.new PlaySegment();
        mPlayPeriod.setBeginTime(System.currentTimeMillis());
        mPlayPeriod.setLoadTime(position);
    }

    public void setDataPauseTs(long position) {
        // A pause without a matching play is ignored. Clearing the segment stops a second pause
        // from adding it twice.
        if (mPlayPeriod != null) {
            mPlayPeriod.setFinishTime(System.currentTimeMillis());
            mPlayPeriod.setLastPosition(position);
            mPlayDataReport.addSegment(mPlayPeriod);
            mPlayPeriod = null;
        }
    }

    private void setDLNAController(DlnaController controller) {
        mController = controller;
    }

    private synchronized void playOnDevices() {
        new Thread() {
            @Override
            public void run() {
                // These view calls run on the worker thread, not through runOnUiThread like the
                // calls further down.
                tvNameTv.setText(mDevice.u());
                exitForScreenTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSelfOwnActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Leaving the cast screen clears the shared device in DlnaManager.
                                // A later initDevicesData then finds no device and stays local.
                                forScreenLay.setVisibility(View.GONE);

                                DlnaManager.getInstance().setDevice(null);
                            }
                        });
                    }
                });
                // The device play call blocks, so it runs off the UI thread. Its result drives the
                // later seek and resume calls as well as the cast overlay.
                isDevicesPlaySuccess = mController.play(mDevice, crrentDLNAPlayUrl);
                if (isDevicesPlaySuccess) {
                    mSelfOwnActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // After the device starts, playback resumes at mCurrPlayTime, the
                            // local position that initDevicesData captured before casting began.
                            if (mController != null && mDevice != null) {
                                goonDevices(mCurrPlayTime);
                            }
                            forScreenLay.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }.start();
    }

    public synchronized void stopDevices() {
        new Thread() {
            @Override
            public void run() {
                mSelfOwnActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mController != null && mDevice != null) {
                            mController.stop(mDevice);
                        }
                    }
                });
            }
        }.start();
    }

    public void seekToDevice(final int position) {
        // A seek is sent only after a successful cast play. A failed seek is not handled.
        if (mDevice != null && isDevicesPlaySuccess) {
            new Thread() {
                @Override
                public void run() {
                    boolean isSuccess = mController.seek(mDevice, DlnaTimeUtils.formatTime(position));
                    if (!isSuccess) {
                    }
                }
            }.start();
        }
    }

    private synchronized void pauseDevices() {
        if (mDevice != null) {
            new Thread() {
                @Override
                public void run() {
                    mController.pause(mDevice);
                }
            }.start();
        }
    }

    private synchronized void goonDevices(final int seekTime) {
        if (mDevice != null) {
            new Thread() {
                @Override
                public void run() {
                    mController.resume(mDevice, DlnaTimeUtils.formatTime(seekTime));
                }
            }.start();
        }
    }

    private void initDevicesData() {
        setDLNAController(new DlnaControllerImpl());
        mDevice = DlnaManager.getInstance().getDevice();
        if (mDevice != null) {
            // The local position is saved before casting so the device can continue from the same
            // point.
            mCurrPlayTime = getCurrPosition();
            playOnDevices();
        }
    }

    private void stopDLNAService() {
        if (mSelfOwnActivity != null) {
            Intent intent = new Intent(mSelfOwnActivity.getApplicationContext(), DLNAService.class);
            mSelfOwnActivity.stopService(intent);
        }
    }

    public void setHalfScreenView(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        // The window layout flags are only touched on API 14 and above. The button visibility
        // below is applied on every version.
        if (DeviceUtils2.getSdkVersion() >= 14) {
            mWindow = mSelfOwnActivity.getWindow();
            if (isFullScreen) {
                mSelfOwnActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                mSelfOwnActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {

                statusBarShow(true);
                PlayerUtils.showVirtualKey(mWindow);
                mSelfOwnActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                mSelfOwnActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
        if (isFullScreen) {
            // 下一集按钮 清晰度按钮 选集按钮 全屏图标
            if (isNeedShowClarity) {
                mClarity_select.setVisibility(View.VISIBLE);
            } else {
                mClarity_select.setVisibility(View.GONE);
            }
            if (isNeedShowNext) {
                mPlayNextBtn.setVisibility(View.VISIBLE);
            } else {
                mPlayNextBtn.setVisibility(View.GONE);
            }
            // When vt is "2", the select and next buttons stay hidden even in full screen.
            if (mPlayData != null && "2".equals(mPlayData.getVt())) {
                setSelectVisibile(false);
                setNextBtnVisibile(false);
            } else {
                setSelectVisibile(true);
                setSelectClickable(true);
            }
            if (mGestureHandle != null && mPlayPositionView != null) {
                mGestureHandle.dismissGestureGuideView();
                mGestureHandle.dismissGesturePopupWindow();
            }
            reportCutFullScreen();
        } else {
            mSwitchScreenIv.setVisibility(View.VISIBLE);
            // 下一集按钮 清晰度按钮 选集按钮 全屏图标
            mPlayNextBtn.setVisibility(View.GONE);
            mClarity_select.setVisibility(View.GONE);
            mSelectBtn.setVisibility(View.GONE);
            mClarityPopupWindow.hide();
            setSelectLayoutVisibile(false);
            setSelectVisibile(false);
            if (mGestureHandle != null && mPlayPositionView != null) {
                mGestureHandle.dismissGesturePopupWindow();
            }
        }
    }

    private void reportPlayState(String uuid, String referId, String referUrl) {
        mPlayStatusReport.setReferrer(referId);
        mPlayStatusReport.setPageUrl(referUrl);
        mPlayStatusReport.setSourceId(uuid);
        if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getCloudId())) {
            mPlayStatusReport.setExtra(mPlayEpisode.getCloudId());
        }
        PlayStateReporter report = new PlayStateReporter(mSelfOwnActivity, mPlayStatusReport);
        report.start();
    }

    private void reportCutFullScreen() {
        // The fullscreen event is reported only for the first switch to full screen while the flag
        // is set.
        if (mIsFirstTimeFullScreen) {
            String eventId = "eventId=fullscreen";
            Map<String, String> map = StatsReporter.buildParamMap("0", eventId, "", "", "", "");
            if (bigDataPlayReporter != null) {
                map.put("uuid", bigDataPlayReporter.getUuid());
            }
            StatsReporter.reportMappedAction(map, mSelfOwnActivity);
            mIsFirstTimeFullScreen = false;
        }
    }

    /**
     * mCurrentStep 0 maps to step 1, 1 to 2, and anything higher stays at 3.
     */
    private int getNextStep() {
        if (mCurrentStep == 0) {
            return 1;
        } else if (mCurrentStep == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    private int getNextStepTime() {
        int step = getNextStep();
        int nextStepTime;
        // Report intervals grow from 15 s to 60 s, then stay at 180 s. For example, mCurrentStep 0
        // gives 15000 ms and mCurrentStep 5 gives 180000 ms.
        if (step == 1) {
            nextStepTime = 15000;
        } else if (step == 2) {
            nextStepTime = 60000;
        } else {
            nextStepTime = 180000;
        }
        Log.i("gggggggggggggg", nextStepTime + "");
        return nextStepTime;
    }

    private void reporterTime() {
        long currentTimeMillis = System.currentTimeMillis();
        // The time since the last report becomes whole seconds, truncated. A gap of 1999 ms gives
        // 1, and anything under 1000 ms gives 0, which is not reported. mTimeMillis is reset
        // either way.
        long reportTimeqq = currentTimeMillis - mTimeMillis;
        mTimeMillis = currentTimeMillis;

        int reportTime = (int) (reportTimeqq / 1000);
        // The step advances even when nothing is reported, so the next interval still grows.
        addStep();

        if (bigDataPlayReporter != null && reportTime > 0) {
            bigDataPlayReporter.setPlayType(reportTime);
            bigDataPlayReporter.onPlayTime();
        }
    }

    private void addStep() {
        mCurrentStep++;
    }

    private void setSohuPlayerData() {
        if (mPlayData != null && mPlayEpisode != null) {
            // A player item is built only when the player is "2" and both external ids parse as
            // longs. In every other case, including a parse failure, the builder is reset to null.
            if ("2".equals(mPlayData.getPlayer())) {
                if (!TextUtils.isEmpty(mPlayData.getExternalId()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())) {
                    try {
                        long vid = Long.parseLong(mPlayData.getExternalId());
                        long aid = Long.parseLong(mPlayEpisode.getExternalId());
                        mCurrentSohuBuilder = new SohuPlayerItemBuilder("0", vid, aid, 1);
                    } catch (Exception e) {
                        mCurrentSohuBuilder = null;
                    }
                } else {
                    mCurrentSohuBuilder = null;
                }
            } else {
                mCurrentSohuBuilder = null;
            }
        } else {
            mCurrentSohuBuilder = null;
        }
    }

}
