/*
 * A bound service that resolves a cloud file id into a local play URL for a client and stores play
 * records the client uploads. fetch saves the client's callback and starts a CloudPlayRequest.
 * PlayUrlListener takes the first returned URL, tags it with the session uuid and the cloud id,
 * and passes it through the CDE helper to get a play URL, which it sends to the callback's
 * onPlayUrl or onError. The current request's state lives in the service fields, so a new fetch
 * cancels an unfinished request and replaces the callback.
 */
package com.belviza.infinitemovies.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.model.CloudData;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.request.CloudPlayRequest;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.request.tasks.PlayRecordSyncRequest;
import com.belviza.infinitemovies.ui.activity.play.PlayerUtils;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belnodex.video.IRemoteCallback;
import com.belnodex.video.IRemoteService;
import com.letv.pp.func.CdeHelper;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

public class LiteService extends Service {

    private static final String TAG = "LiteService";


    /**
     * The cloud id and play type of the latest attempt, kept so the listener can repeat the
     * request with them.
     */
    private String cloudId = "";
    private String playType = "";
    private ArrayList<String> playUrls;
    private PlayStat userSession;
    private CdeHelper cdeHelper;
    private CloudPlayRequest playRequest;
    /**
     * Allows the whole request to be repeated once when the CDE helper is still not ready at
     * response time, and each fetch resets it.
     */
    private boolean cdeRetried;


    /**
     * Client-side callback
     */
    private IRemoteCallback clientCallback;

    private final IRemoteService.RemoteServiceStub binder = new IRemoteService.RemoteServiceStub() {
        @Override
        public int getCount() throws RemoteException {
            // Returns the id of the process hosting this service.
            return android.os.Process.myPid();
        }

        @Override
        public void report(int position, long duration, boolean completion, float speed, double downloadRate, String onlineString) throws RemoteException {
            System.out.println("Thread: " + Thread.currentThread().getName());
        }


        @Override
        public String fetch(String cloudId, IRemoteCallback callback) throws RemoteException {
            System.out.println("通过云盘id获取播放的数据:::couldId: " + cloudId);
            clientCallback = callback;
            cdeRetried = false;
            // The first attempt uses play type "1", and "0" is tried only as a fallback.
            startPlay(cloudId, "1");
            // The real play URL arrives later through callback.onPlayUrl or onError, and this
            // return value does not depend on the request.
            return "http://doplay";
        }

        @Override
        public void upload(String aid, String name, String site, String vid, long seekHistory,
                           String porder, String vt) throws RemoteException {
            // Uploads without an album id are dropped.
            if(aid != null){
                PlayRecord record = new PlayRecord();
                record.setAid(aid);
                record.setName(name);
                record.setSite(site);
                record.setVid(vid);
                record.setSeekHistory(seekHistory);
                record.setTime(System.currentTimeMillis());
                record.setEpisodeName(porder);
                // The same porder value is stored both as the episode name and as the porder.
                record.setPorder(porder);
                record.setVt(vt);
                SharedPreferences preferences = LiteService.this.getSharedPreferences(
                        "login_info", Context.MODE_PRIVATE);
                // With a stored login token the record is synced as a one-item "add" list, and
                // without one it is saved to the local PlayRecordStore.
                if (preferences != null && !TextUtils.isEmpty(preferences.getString("token", ""))) {
                    List<PlayRecord> records = new ArrayList<>();
                    records.add(record);
                    new PlayRecordSyncRequest(LiteService.this, records, "add").start();
                } else {
                    PlayRecordStore db = new PlayRecordStore(LiteService.this);
                    db.save(record);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("LiteSevice start....Thread: " + Thread.currentThread().getName());
    }


    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("LiteService onBind");
        return binder;
    }

    private CdeManager cdeManager;

    private void startPlay(String cloudId, String playType) {
        cdeManager = CdeManager.getInstance(this);
        cdeHelper = cdeManager.getHelper();
        // The helper is started here if needed, and handlePlayUrls checks readiness again when the
        // response arrives.
        if (!cdeHelper.isReady()) {
            cdeHelper.start();
        }
        // Each attempt, retries included, gets a fresh PlayStat, so its uuid is created in
        // handlePlayUrls for that attempt.
        userSession = new PlayStat();
        // An unfinished earlier request is cancelled before the fields below are switched to the
        // new one.
        if (playRequest != null && !playRequest.isFinished()) {
            playRequest.cancel();
        }
        playRequest = new CloudPlayRequest(this);
        playRequest.setCloudParams(cloudId, playType);
        this.cloudId = cloudId;
        this.playType = playType;
        playRequest.setListener(new PlayUrlListener());
        playRequest.start();
        UmengEventPoster.postSimpleEvent("PlayVideo_nets");
    }

    /**
     * 这里主要作了以下事情 1. 对请求播放地址返回的结果进行逻辑判断 2. 将获取到的url，使用cde处理封装成可播放的地址 3. 通过回调把播放地址交给客户端
     *
     */
    public class PlayUrlListener implements RequestCallback2 {

        @Override
        public void onRequestSuccess(int responseCode, Response response) {
            handlePlayUrls(responseCode, (CloudData) response);

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public boolean onRequestFailed(String reason, String hostname) {
            return false;
        }

        @Override
        public boolean onRequestFailed() {
            try {
                // A failed request reports an error straight away, without the type "0" fallback
                // that an empty result gets.
                clientCallback.onError("获取播放地址失败");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        public void handlePlayUrls(int responseCode, CloudData obj) {

            // Results with a missing or empty URL list go to the type fallback branch at the
            // bottom.
            if (obj != null && obj.getmPlayUrls() != null && obj.getmPlayUrls().size() > 0) {
                playUrls = obj.getmPlayUrls();

                if (playUrls.size() > 0) {
                    // Only the first URL is used, and any others in the list are ignored.
                    String cloudPlayUrl = playUrls.get(0);
                    String mLinkShellUrl;
                    String playUrl;
                    if (cdeHelper.isReady()) {
                        LogUtil.logError(TAG,"!!!!!!!CDE服务是启动的");
                        //做必要的检查后，开始进行播放
                        if (TextUtils.isEmpty(cloudPlayUrl)) {
                            playUrl = "";

                        } else {
                            LogUtil.logError(TAG,"!!!!!!!!!!!!!!!!!!!!!request cloud play data sucess and cloudPlayUrl is " + cloudPlayUrl);
                            LogUtil.logError("jmt", "cloud cde called and cur uuid " + userSession.getUuid());
                            // ensureUuid runs after the log line above, so that line can show an
                            // empty uuid while the URL still gets one.
                            userSession.ensureUuid();
                            LogUtil.logError("jmt", "!!!!!!!!!!!!!!!!!!!!!before addPlatCode cloudPlayUrl is " + cloudPlayUrl);
                            cloudPlayUrl = PlayerUtils.addPlatCode(cloudPlayUrl, userSession.getUuid(), cloudId);
                            LogUtil.logError("jmt", "!!!!!!!!!!!!!!!!!!!!!after addPlatCode cloudPlayUrl is " + cloudPlayUrl);
                            // The tagged cloud URL goes through two CDE steps, first to a
                            // link-shell URL and then to the playable URL.
                            mLinkShellUrl = cdeHelper.getLinkshellUrl(cloudPlayUrl);
                            LogUtil.logError("jmt", "$$$$$$$$mLinkShellUrl$$$$$$" + mLinkShellUrl);
                            playUrl = cdeHelper.getPlayUrl(mLinkShellUrl);
                        }
                        // A blank result from either CDE step, or an empty first URL, is reported
                        // through onError.
                        if (!StringUtils2.isBlank(playUrl)) {
                            LogUtil.logError("jmt", "云盘cdeurl-----------" + playUrl);
                            System.out.println("playurl:" + playUrl);
                            if (clientCallback != null) {
                                try {
                                    clientCallback.onPlayUrl(playUrl);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                clientCallback.onError("获取播放地址失败");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // 未启动cde，那么再次启动进行调用
                        if (!cdeRetried) {
                            cdeRetried = true;
                            startPlay(cloudId, playType);
                        } else {
                            try {
                                clientCallback.onError("获取播放地址失败");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        clientCallback.onError("获取播放地址失败");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The fallback to type "0" happens at most once per type chain, because a second
                // empty result, now with type "0", ends in onError.
                if (playType == "1") {
                    // 首次请求失败，换类型 "0" 再请求一次
                    startPlay(cloudId, "0");
                } else {
                    try {
                        clientCallback.onError("获取播放地址失败");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
