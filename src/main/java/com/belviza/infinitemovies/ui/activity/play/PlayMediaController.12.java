package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.base.log.Log2;
import com.vendor.ad.sdk.api.AdStateListener;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter3;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter2;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.async.report.DatabaseTask;
import com.belviza.infinitemovies.listener.PullRefreshHandler;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.CloudData;
import com.belviza.infinitemovies.model.CloudErrorBean;
import com.belviza.infinitemovies.model.CloudErrorReport;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.EpisodeListBean;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.MsgBean;
import com.belviza.infinitemovies.model.OutSiteStreamInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.letv.pp.func.CdeHelper;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, AdStateListener,
    RequestCallback2<TypeMap> {

  private String bottomTips;

  private int retryTime;

  private String mLinkShellUrl;

  private PlayStats mPlayDataReport;

  private TrackInfo mPlayStatusReport;

  private CDEStatusReceiver mCdeStatusReiver;

  private ArrayList<String> mCloudPlayUrls;

  private Handler mHandler;
  private boolean mIsPlayLocalUrl;
  private ArrayList<LocalPlayItem> mLocalPlayLists;
  private Activity mSelfOwnActivity;

  private CdeManager mCDEManager;

  private ArrayList<Episode> mEpisodes;
  private VideoInfo mPlayData;
  private com.belviza.infinitemovies.bigdata.PlayStat bigDataPlayReporter;
  private Episode mPlayEpisode;
  private ArrayList<String> mPorderList;

  private int mVideoPosition;
  private int mInSiteRetryTime;

  private boolean isNeedRetry;
  private boolean isCloud;

  private int mCloudPlayPosition;

  private String mCurrCloudType;

  private int mCurrPage;
  private String mCurrOrder;
  private EpisodeGridAdapter3 mPlayerGridAdapter;
  private EpisodeListAdapter2 mPlayerListAdapter;
  private PullToRefreshGridView mSelectGridview;
  private PullToRefreshListView mSelectListview;
  private String mVideoName;
  private String mOutsiteClarity;
  private List<String> mOutsiteClarityList;

  private class RequestPageInfoListener implements RequestCallback<EpisodeListBean> {
    @Override
    public boolean onRequestFailed() {
      if (mPlayerListAdapter != null && mSelectListview != null
          && mSelectListview.isRefreshing()) {
        mSelectListview.onRefreshComplete();
      }

      if (mPlayerGridAdapter != null && mSelectGridview != null
          && mSelectGridview.isRefreshing()) {
        mSelectGridview.onRefreshComplete();
      }

      // Undo the page move made before the request. A "first" request had lowered mCurrPage and an
      // "end" request had raised it, so a failure puts the counter back where it was.
      if ("first".equals(mCurrOrder)) {
        mCurrPage++;
      } else if ("end".equals(mCurrOrder)) {
        mCurrPage--;
      }

      return false;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onRequestSuccess(int requestCode, EpisodeListBean data) {
      if (data == null || data.getmEpisodes() == null || data.getmEpisodes().size() <= 0
          || mSelectListview == null) {
        return;
      }

      mEpisodes = data.getmEpisodes();
      // A pull-to-refresh in progress only refreshes the episode list. Otherwise this is a first
      // load, so the episode at mVideoPosition is played with a new PlayStats before the list is
      // filled.
      if (mSelectListview.isRefreshing() || mSelectGridview.isRefreshing()) {
        setSelectListData();
      } else {
        // Requires mPorderList to hold an entry at mVideoPosition.
        Episode episode = findEpisodeByPorder(mPorderList.get(mVideoPosition));
        mPlayDataReport = new PlayStats();
        executeCommonPlay(episode);
        setSelectListData();
      }
    }
  }

  private class OutSiteStreamInfoRequestListener
      implements RequestCallback<OutSiteStreamInfo> {
    @Override
    public boolean onRequestFailed() {
      // A failed stream-info request falls back to the web player, and a failed play is reported
      // with the end time set.
      jumpToWebPlayeActivity();
      FileLogger.logError(DeviceUtils2.newStreamAction,
          "!!!!!!!!!OutSiteStreamInfo requestFailed and default goWebPlay!!!!!!!!!");
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      reportPlayState(AppConfig.STATE_PLAY_FAILED, "", "");
      return false;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onRequestSuccess(int requestCode, OutSiteStreamInfo data) {
      // The end time is recorded before the answer is checked, so every path below reports with it
      // already set.
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      FileLogger.logError(DeviceUtils2.newStreamAction, "onRequestSuccess method "
          + "OutSiteStreamInfo is " + data);

      if (data == null) {
        isNeedRetry = true;
      } else {
        isNeedRetry = checkIsNeedRetry(data);
      }

      FileLogger.logError(DeviceUtils2.newStreamAction, "onRequestSuccess method end and " +
          "final isNeedRetry is " + isNeedRetry);

      if (isNeedRetry) {
        // Only one retry is allowed. The first failed answer schedules a new request after 1500 ms
        // and sets retryTime to 1. Any later failed answer reports a failed play and opens the web
        // player. retryTime is not reset in this class.
        if (retryTime < 1) {
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              FileLogger.logError(DeviceUtils2.newStreamAction, "first again try request " +
                      "OutSiteStreamInfo");
              retryTime += 1;
              requestOutSiteStreamInfo();
            }
          }, 1500);
        } else {
          FileLogger.logError(DeviceUtils2.newStreamAction,
              "second try request OutSiteStreamInfo not allowed");
          reportPlayState(AppConfig.STATE_PLAY_FAILED, "", "");
          jumpToWebPlayeActivity();
        }

      } else if (data != null && data.getAllFormatsList().contains(mOutsiteClarity)) {
        mOutsiteClarityList = data.getAllFormatsList();
        executeOutSitePlayCore2(data);
      } else if (data != null) {
        mOutsiteClarityList = data.getAllFormatsList();
        if (mOutsiteClarityList != null) {
          boolean changeClarity = false;
          // Step down one clarity level at a time until the stream offers it or the lowest is reached
          for (; !mOutsiteClarityList.contains(mOutsiteClarity); ) {
            if (AppConfig.CLARITY_LEVEL_1.equalsIgnoreCase(mOutsiteClarity)) {
              break;
            }
            if (AppConfig.CLARITY_LEVEL_2.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_1;
              bottomTips = AppConfig.CLARITY_TIPS[0];
              changeClarity = true;
            } else if (AppConfig.CLARITY_LEVEL_3.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_2;
              bottomTips = AppConfig.CLARITY_TIPS[1];
              changeClarity = true;
            } else if (AppConfig.CLARITY_LEVEL_4.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_3;
              bottomTips = AppConfig.CLARITY_TIPS[2];
              changeClarity = true;
            } else if (AppConfig.CLARITY_LEVEL_5.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_4;
              bottomTips = AppConfig.CLARITY_TIPS[3];
              changeClarity = true;
            }
          }

          // A new request is sent only when the clarity was actually lowered. If the stream offers
          // none of the levels and level 1 was already set, nothing is requested or played here.
          if (changeClarity) {
            requestOutSiteStreamInfo();
          }
        }
      }
    }
  }

  public class CloudDiskRequestListener implements RequestCallback2<CloudData> {
    @Override
    public boolean onRequestFailed() {
      Log2.e("PlayMediaController",
          "!!!!!!!!!!!!!!!!!!!!!request cloud play data failed and reason maybe is user click too "
              + "much in one minute!!!!!!!!!!!!!!!!!!!!!");
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      reportPlayState(AppConfig.STATE_PLAY_FAILED, "", "");
      cloudDiskError();
      return false;
    }

    @Override
    public void onRequestSuccess(int requestCode, CloudData data) {
      String cloudPlayUrl;

      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      if (data == null || data.getmPlayUrls() == null || data.getmPlayUrls().size() <= 0) {
        // With no play URLs, the decoder choice is flipped and the player type is updated to
        // match. The request is then retried with the other player. The failure is reported only
        // when switching the player is refused, with the raw cloud data attached if there is any.
        if (mCurrCloudType == "1") {
          PlayDecodeMananger.setmNeedSysDecoder(!PlayDecodeMananger.ismNeedSysDecoder());
          PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
          if (changePlayer(PlayerUtils.DEFAULT_PLAYER_TYPE)) {
            requestCloudPlay(PlayDecodeMananger.getCloudSourceType());
          } else if (data != null && !TextUtils.isEmpty(data.getAllCloudData())) {
            reportPlayState(AppConfig.STATE_PLAY_FAILED, AppConfig.CODE_CLOUD_DATA_INVALID,
                data.getAllCloudData());
          } else {
            reportPlayState(AppConfig.STATE_PLAY_FAILED, AppConfig.CODE_CLOUD_NO_DATA, "");
          }
        }
        return;
      }

      mCloudPlayUrls = data.getmPlayUrls();
      // An out-of-range mCloudPlayPosition ends the callback without playing or reporting
      // anything.
      if (mCloudPlayPosition < mCloudPlayUrls.size()) {
        cloudPlayUrl = mCloudPlayUrls.get(mCloudPlayPosition);
      } else {
        return;
      }

      CdeHelper cdeHelper = mCDEManager.getCdeHelper();
      // If the CDE service is not ready yet, a receiver waits for its ready broadcast and the
      // service is started. CDEStatusReceiver then runs the play process again from the beginning.
      if (cdeHelper.isReady()) {
        FileLogger.logError("PlayMediaController", "!!!!!!!CDE服务是启动的");

        if (!TextUtils.isEmpty(cloudPlayUrl)) {
          // The in-site retry count is set to 3 once a cloud URL is in hand.
          mInSiteRetryTime = 3;
          Log2.e("PlayMediaController",
              "!!!!!!!!!!!!!!!!!!!!!request cloud play data sucess and cloudPlayUrl is "
                  + cloudPlayUrl);
          FileLogger.logError("devlog", "cloud cde called and cur uuid "
              + bigDataPlayReporter.getUuid());
          // The uuid must exist before it is read, because it is built into the play URL below.
          bigDataPlayReporter.ensureUuid();
          FileLogger.logError("devlog",
              "!!!!!!!!!!!!!!!!!!!!!before addPlatCode cloudPlayUrl is " + cloudPlayUrl);
          String uuid = bigDataPlayReporter.getUuid();
          String cloudid = mPlayEpisode.getCloudId();
          FileLogger.logError("devlog", "!!!!!!!!!!!!!!uuid is " + uuid + " and cloudid is " +
              cloudid);
          FileLogger.logError("devlog", "!!!!!!!!!!!!!!mid is " + mPlayEpisode.getMid() +
              " and vid is " + mPlayEpisode.getVid() + " and gvid is " +
              mPlayEpisode.getGlobaVid());
          // The order matters: the platform code is added to the raw URL first, then the
          // link-shell URL is made from that, and the final play URL is made from the link-shell
          // URL.
          cloudPlayUrl = PlayerUtils.addPlatCode(cloudPlayUrl, uuid, cloudid);
          FileLogger.logError("devlog", "!!!!!!!!!!!!!!!!!!!!!after addPlatCode cloudPlayUrl is " +
              cloudPlayUrl + cdeHelper.getServiceVersion());
          mLinkShellUrl = cdeHelper.getLinkshellUrl(cloudPlayUrl);
          FileLogger.logError("devlog", "$$$$$$$$mLinkShellUrl$$$$$$" +
              mLinkShellUrl);
          cloudPlayUrl = cdeHelper.getPlayUrl(mLinkShellUrl);
        } else {
          cloudPlayUrl = "";
        }

        // A blank result, either from an empty cloud URL or from the CDE helper, skips playback
        // without any report.
        if (!StringUtils2.isBlank(cloudPlayUrl)) {
          FileLogger.logError("devlog", "云盘cdeurl-----------" + cloudPlayUrl);
          doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, cloudPlayUrl);
        }
      } else {
        mCdeStatusReiver = new CDEStatusReceiver();
        mSelfOwnActivity.registerReceiver(mCdeStatusReiver, new IntentFilter(
            "com.letv.pp.action.cde_ready"));
        mCDEManager.start();
      }
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public boolean onRequestFailed(String code, String message) {
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      // Known server codes map to their own play states. CODE_WITH_DETAIL carries the server
      // message instead. Any other code is stored as the referrer and sent as the failure code. In
      // every case the cloud-disk error handling runs afterwards.
      if ("503".equals(code)) {
        reportPlayState(AppConfig.STATE_CLOUD_503, "", "");
      } else if ("211".equals(code)) {
        reportPlayState(AppConfig.STATE_CLOUD_211, "", "");
      } else if ("212".equals(code)) {
        reportPlayState(AppConfig.STATE_CLOUD_212, "", "");
      } else if (AppConfig.CODE_WITH_DETAIL.equals(code)) {
        reportPlayState(AppConfig.STATE_PLAY_FAILED, "", message);
      } else  {
        mPlayStatusReport.setReferrer(code);
        reportPlayState(AppConfig.STATE_PLAY_FAILED, code, "");
      }
      cloudDiskError();
      return false;
    }
  }

  private class ExitOnKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      Log2.e("PlayMediaController", "!!!!ExitOnKeyListener!!!!!!!");
      // A repeat count of 0 makes a held back key act only once. Returning false still lets the
      // dialog handle the key itself.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        dialog.dismiss();
        exit();
      }
      return false;
    }
  }

  private class ExitDialogOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      exit();
    }
  }

  private class SelectPeriodsRefreshListener extends PullRefreshHandler {

    @Override
    protected void onRefreshData() {
      // Page 1 is the first page, so there is nothing earlier to load. Message 5 is posted after
      // 50 ms instead of making a request.
      if (mCurrPage == 1) {
        mHandler.sendEmptyMessageDelayed(5, 50);
      } else {
        mCurrPage--;
        requestPageInfos("first");
      }
    }

    @Override
    protected void onLoadMoreData() {
      ArrayList<String> list = mPlayData.getmPorderLists();
      if (list != null) {
        int size = list.size();
        // The last page is the one that holds the last porder index, size - 1.
        int endPage = getCurrPage(size - 1);
        FileLogger.logError("PlayMediaController", "!!!!!!onLoadMoreData!!!!!!mCurrPage == endPage!!!!!"
            + (mCurrPage == endPage));
        // On the last page there is nothing more to load, so message 5 is posted and no request is
        // made.
        if (mCurrPage == endPage) {
          mHandler.sendEmptyMessageDelayed(5, 50);
          return;
        }
        mCurrPage++;
        requestPageInfos("end");
      }
    }
  }

  public class SelectPeriodsItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A header row in the adapter shifts the stored video position down by one.
      if (parent.getAdapter() instanceof HeaderViewListAdapter) {
        mVideoPosition--;
      }
      if (!mIsPlayLocalUrl) {
        // Grid positions are used as they are. List positions are reduced by one before the
        // episode is chosen.
        if (parent.getAdapter() instanceof EpisodeGridAdapter3) {
          PlayEpisode(position, true);
        } else {
          PlayEpisode(position - 1, false);
        }
        return;
      }
      // For local playback, the first local item's type decides between the grid and list layouts.
      // mLocalPlayLists must not be empty.
      if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
        PlayEpisode(position, true);
      } else {
        PlayEpisode(position - 1, false);
      }
    }
  }

  private class CDEStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && "com.letv.pp.action.cde_ready".equals(intent.getAction())) {
        // The receiver is unregistered before anything else, so a repeated ready broadcast does
        // not start playback twice.
        unRegisterReceiver();
        // Sites other than the cloud disk take the in-site path. The cloud disk takes the out-site
        // path with isCloud set.
        if (!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
          isCloud = false;
          executeInSiteProcess();
        } else {
          isCloud = true;
          executeOutSiteProcess();
        }
      }
    }
  }

  public class TestJavaScriptInterface {
    @JavascriptInterface
    public void startFunction(final String result) {
      // JavaScript interface calls do not arrive on the UI thread, so the work is moved there
      // before any player or view is touched.
      mSelfOwnActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          FileLogger.logError(DeviceUtils2.newStreamAction,
              "xxxxxxxxxxstartFunctionxxxxxxxxxxx " + result);
          // An empty sniff result is handled as an out-site error.
          if (!TextUtils.isEmpty(result)) {
            parseSniffResult2(result);
          } else {
            handlerOutSiteError2();
          }
        }
      });
    }
  }

  public class CloudErrorListener implements RequestCallback<CloudErrorBean> {
    @Override
    public boolean onRequestFailed() {
      return false;
    }

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onRequestSuccess(int requestCode, CloudErrorBean data) {
      FileLogger.logError("", "report will start");
      // A report is built only when the server sets shouldReport to "1" and sends an error list.
      if (data == null || !"1".equals(data.getShouldReport()) || data.getErrorBeans() == null) {
        return;
      }

      CloudErrorReport report = DeviceUtils2.buildReportInfo();
      report.getApp().setSplatid(
          Uri.parse(mCloudPlayUrls.get(mCloudPlayPosition)).getQueryParameter("splatid"));
      SharedPreferences preferences =
          MoviesApplication.getInstance().getSharedPreferences("login_info", Context.MODE_PRIVATE);
      // A stored uid marks the user as registered. Without one, the uid is sent as an empty string
      // and no type is set.
      if (!preferences.getString("uid", "").isEmpty()) {
        report.getUser().setUid(preferences.getString("uid", ""));
        report.getUser().setType("register");
      } else {
        report.getUser().setUid("");
      }
      report.getResource().setName(mVideoName);
      ArrayList<MsgBean> list = new ArrayList<MsgBean>();
      for (int i = 0; i < data.getErrorBeans().size(); i++) {
        MsgBean msgBean = new MsgBean();
        // Each server error becomes one message in the "query resource" phase.
        msgBean.setPhase("query resource");
        msgBean.setData(data.getErrorBeans().get(i).getInfo());
        msgBean.setUrl(data.getErrorBeans().get(i).getUrl().toString());
        msgBean.setCode(data.getErrorBeans().get(i).getCode());
        list.add(msgBean);
      }
      report.setMsg(list);
      // The report is only saved while the activity reference is present.
      if (mSelfOwnActivity != null) {
        new DatabaseTask(mSelfOwnActivity, report).start();
      }
    }
  }

}
