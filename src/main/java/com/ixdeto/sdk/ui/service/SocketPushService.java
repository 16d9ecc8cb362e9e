/*
 * Runs as an Android started service that keeps a socket open for pushed messages and turns
 * double-live invitation pushes into local broadcasts, an invite dialog and a server response
 * request. Each onStartCommand rebuilds the connection from the stored login info. LeSocket
 * reports to this instance, which posts the work to mSocketHandler so JSON parsing, broadcasts and
 * dialogs run on the thread that created the service. A join or reject from the invite dialog goes
 * through sendDoubleLiveInviteResult, which shows a progress dialog and sends the response
 * command; a parsed reply then reaches processInviteResult.
 */
package com.ixdeto.sdk.ui.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.socket.expand.LeSocket;
import com.ixdeto.sdk.socket.expand.Options;
import com.ixdeto.sdk.socket.expand.callback.Ack;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.DoubleLiveInviteResultInfo;
import com.ixdeto.sdk.ui.bean.DoubleLivePush;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.DoubleLiveInviteResultRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.window.CustomProgressDialog;
import com.ixdeto.sdk.ui.window.InviteDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both LeSocket callbacks itself, so the socket built in initConnect reports messages
 * and state changes straight to this instance.
 */
public class SocketPushService extends Service implements LeSocket.IErrorStateCallBack, LeSocket.IMessageCallBack {
    private final String TAG = SocketPushService.class.getSimpleName();

    /**
     * Broadcast action for every relayed invitation push. Receivers read the raw JSON from the
     * doubleLiveMsg extra, except for action 5, which stores it under this action string used as
     * the extra key.
     */
    public static final String FLAG_DOUBLELIVE_PUSH_MSG = "SocketPushServer.DoublePush";
    /**
     * Broadcast action sent when the user taps join on the invite dialog, carrying acceptInvite
     * set to accept.
     */
    public static final String FLAG_DOUBLELIVE_ACCEPT_MSG = "SocketPushServer.DoublePush.Accept";

    /**
     * 邀请对战页面StartActivity界面中的数据
     */
    public static final String TAG_STARTLIVE_DATA = "datatoMystartActivity";

    /**
     * Current connection: replaced on each start request and set to null by releaseConn.
     */
    private LeSocket mSocket;
    /**
     * Created in onCreate, so posted runnables run on the thread that created the service; it also
     * schedules the OverTimeTip timeout.
     */
    Handler mSocketHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mSocketHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so clients can only start it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request, repeats included, tears down any existing socket and connects anew.
        initConnect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("lhq", "service destroy");
        // Drops the socket and clears the field, so a later start of the service begins with a new
        // connection.
        releaseConn();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        DebugLog.log("lhq", "service onTaskRemoved");
    }

    /**
     * Invite dialog built for the latest invitation, null until one is built. OverTimeTip,
     * hideInviteDialog and processInviteResult read it.
     */
    InviteDialog mInviteDialog = null;

    private void initConnect() {
        // Disconnects the old socket before replacing it, so a repeated start does not leave the
        // previous connection open beside the new one.
        if (mSocket != null) {
            mSocket.disconnect();
        }

        try {
            LoginUserInfo loginInfo = LoginUtil.getLoginUserInfo(getApplicationContext());
            // Missing login info or missing fields fall back to empty strings, so the query is
            // still built and the connection is still attempted.
            String uid = "";
            if (loginInfo != null && loginInfo.getUid() != null) {
                uid = loginInfo.getUid();
            }

            String accessToken = "";
            if (loginInfo != null && loginInfo.getSsoToken() != null) {
                accessToken = loginInfo.getSsoToken();
            }

            String deviceToken = "";
            String udid = Build.SERIAL;

            final Options options = new Options();
            options.forceNew = true;
            // Identity travels in the handshake query. For example, uid u1 and token t1 give
            // uid=u1&deviceToken=&accessToken=t1&udid= followed by the device serial and
            // &version=230.
            options.query = "uid=" + uid + "&deviceToken=" + deviceToken + "&accessToken=" + accessToken + "&udid=" + udid + "&version=230";
            options.transports = new String[]{"websocket"};
            options.reconnection = true;
            options.reconnectionDelay = 1000L;
            options.reconnectionDelayMax = 5000L;
            options.timeout = 20000L;
            mSocket = new LeSocket();
            mSocket.setOptrions(options);
            mSocket.setUri(LiveConstants.getPushSocketUrl());
            mSocket.setMessageCallBack(this);
            mSocket.setErrorStateCallBack(this);
            // Any exception while building or connecting is printed and swallowed. The service
            // keeps running, and this method does not retry.
            mSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //释放WebSocket连接
    private void releaseConn() {
        // The null check makes repeated release calls do nothing. Clearing the field lets
        // initConnect skip its own disconnect.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket = null;
        }
    }

    @Override
    public void dispatchState(int state, String msg) {
    }

    @Override
    public void dispatchMessage(String sourceName, final String message, Ack ack) {
        DebugLog.log("lhq", "socketService sourceName" + sourceName + " Push Message:" + message);
        // Only the source names push and doubleLiveMessage are handled; any other message is
        // logged and dropped. Both paths post to mSocketHandler, so the handling runs on the
        // handler's thread rather than the caller's.
        if (sourceName.equals("push")) {
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    processRecieveMsg(message);
                }
            });
        } else if (sourceName.equals("doubleLiveMessage")) {
            DebugLog.log("lhq", "socketService Push Message:" + message);
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the one-argument overload below, not this three-argument socket
                    // callback.
                    dispatchMessage(message);
                }
            });
        }
    }

    final void processRecieveMsg(String message) {

    }

    /**
     * 分发不同的邀请消息
     *
     * @param message
     */
    final void dispatchMessage(String message) {
        // Fields absent from the JSON keep the DoubleLivePush defaults. A parse or type error
        // stops filling at that key and is ignored, so the switch still runs on whatever action
        // was read before it.
        DoubleLivePush push = new DoubleLivePush();
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("uid")) {
                push.setUid(json.getString("uid"));
            }
            if (json.has("uPic")) {
                push.setuPic(json.getString("uPic"));
            }
            if (json.has("uName")) {
                push.setuName(json.getString("uName"));
            }
            if (json.has("uRole")) {
                push.setuRole(json.getInt("uRole"));
            }
            if (json.has("inviteUid")) {
                push.setInviteUid(json.getString("inviteUid"));
            }

            if (json.has("inviteUname")) {
                push.setInviteUname(json.getString("inviteUname"));
            }
            if (json.has("pId")) {
                push.setpId(json.getString("pId"));
            }
            if (json.has("pName")) {
                push.setpName(json.getString("pName"));
            }
            if (json.has("doc")) {
                push.setDoc(json.getString("doc"));
            }
            if (json.has("streamId")) {
                push.setStreamId(json.getString("streamId"));
            }
            if (json.has("action")) {
                push.setAction(json.getInt("action"));
            }
            if (json.has("date")) {
                push.setDate(json.getLong("date"));
            }
        } catch (Exception e) {

        }

        // Only actions 1, 3, 4, 5, 8, 9 and 10 are acted on; all others fall to default. For
        // example, {"action":4} shows the live-ended toast and closes any open invite dialog,
        // while {"action":9} is rebroadcast unchanged.
        switch (push.getAction()) {
            /*
             * push.getAction()
             * 对战状态 1：邀请对战 2:取消 3：加入对战 4：结束对战 5：加入成功，准备开始 6：被邀请方超时未加入 7：对方取消邀请 8：对方已结束直播 9：开始对战
             * 10开始对战失败推送该值 11发送流主动结束对战
             */
            case 1://被邀请方收到对战邀请时执行

                Intent inviteIntent = new Intent(FLAG_DOUBLELIVE_PUSH_MSG);//邀请对战中获取对战信息
                inviteIntent.putExtra("doubleLiveMsg", message);
                DebugLog.log(TAG, message);
                sendBroadcast(inviteIntent);

                // The broadcast goes out before the dialog check, so receivers learn of the invite
                // whether or not a dialog follows.
                showInviteDialog(push);
                break;
            case 3: {
                Intent inviteIntent5 = new Intent(FLAG_DOUBLELIVE_PUSH_MSG);
                inviteIntent5.putExtra("doubleLiveMsg", message);
                sendBroadcast(inviteIntent5);
            }
            break;

            case 4://发起方结束对战
                ToastUtil.showMessage(SocketPushService.this, getResources().getString(R.string.zb_finishlive));//直播已结束
                hideInviteDialog();
                break;
            case 5: //被邀请者加入成功，准备开始  包含开流结果的推送
            {
                Intent inviteIntent5 = new Intent(FLAG_DOUBLELIVE_PUSH_MSG);
                inviteIntent5.putExtra(FLAG_DOUBLELIVE_PUSH_MSG, message);
                sendBroadcast(inviteIntent5);
            }
            break;
            case 8:
            case 9:
            case 10: {
                Intent inviteIntent8 = new Intent(FLAG_DOUBLELIVE_PUSH_MSG);
                inviteIntent8.putExtra("doubleLiveMsg", message);
                sendBroadcast(inviteIntent8);
            }
            break;
            default:
                break;
        }
    }

    private void showInviteDialog(final DoubleLivePush push) {
        // Returns before building a dialog when the check fails, leaving mInviteDialog and the
        // timeout untouched.
        if (canShowInviteDialog() == false) {
            return;
        }

        mInviteDialog = new InviteDialog(getApplicationContext(), push.getpName(), push.getuName() + getResources().getString(R.string.inviteyou_joinlive), push.getuPic());
        // TYPE_TOAST lets a dialog built on the application context attach its window from a
        // service, which has no activity.
        mInviteDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        mInviteDialog.setmOnInviteClickListener(new InviteDialog.OnInviteClickListener() {
            @Override
            public void onJoinClickListener() {
                // On join, this first cancels the pending timeout (showing the live-ended toast if
                // the timeout already fired), then tells activities to close before the response
                // request goes out.
                showOverTimeToast();
                sendAcceptBroadcast();//用来结束接收推送的activity
                if(isViewLiveActivity() == false){
                    DebugLog.log("DoubleLive", "isViewLiveActivity is false");
                    // Response code 1 means accept. The preLiveId of -1 is later copied onto the
                    // parsed result.
                    sendDoubleLiveInviteResult(1, push, -1);
                }
                mCanTipOverTime = false;
            }

            @Override
            public void onRejectClickListener() {
                // On reject, the timeout is cancelled with no toast and response code 0 is sent.
                mSocketHandler.removeCallbacks(OverTimeTip);
                mCanTipOverTime = false;
                sendDoubleLiveInviteResult(0, push, -1);
            }
        });
        // The timer starts only when the dialog is newly shown. After 60 × 1000 = 60000 ms,
        // OverTimeTip closes the dialog.
        if (mInviteDialog.isShowing() == false) {
            mInviteDialog.show();
            mSocketHandler.postDelayed(OverTimeTip, 60 * 1000);
        }
    }

    /**
     * Set when the 60-second timeout fires, so a later join shows the live-ended toast. Both click
     * handlers clear it.
     */
    boolean mCanTipOverTime = false;
    Runnable OverTimeTip = new Runnable() {
        @Override
        public void run() {
            mCanTipOverTime = true;
            if ((mInviteDialog != null) && (mInviteDialog.isShowing())) {
                mInviteDialog.dismiss();
            }
            // Removing itself also cancels any other queued post of this runnable.
            mSocketHandler.removeCallbacks(OverTimeTip);
        }
    };

    final void showOverTimeToast() {
        if (mCanTipOverTime) {
            ToastUtil.showMessage(SocketPushService.this, getResources().getString(R.string.zb_finishlive));//直播已结束
        }
        // Cancels the timeout whether or not the toast was shown, so OverTimeTip cannot fire after
        // the user has joined.
        mSocketHandler.removeCallbacks(OverTimeTip);
    }

    private void showDialogView() {
        WindowManager.LayoutParams windowlp = new WindowManager.LayoutParams();
        windowlp.gravity = Gravity.CENTER;
        windowlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowlp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        windowlp.format = PixelFormat.TRANSLUCENT;
        windowlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    final void sendAcceptBroadcast() {
        Intent acceptIntent = new Intent(FLAG_DOUBLELIVE_ACCEPT_MSG);
        acceptIntent.putExtra("acceptInvite", "accept");
        sendBroadcast(acceptIntent);
    }

    /**
     * Does nothing when no dialog was ever built or it is already closed.
     */
    private void hideInviteDialog() {
        if (mInviteDialog != null) {
            if (mInviteDialog.isShowing()) {
                mInviteDialog.dismiss();
            }
        }
    }

    /**
     * 查询前台任务的包名，但结果不被使用，始终返回false
     */
    private boolean canShowInviteDialog() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the topmost task. A null or empty list returns false
        // early.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        currentPackageName.equals(getPackageName());
        return false;
    }

    /**
     * 查询前台任务的包名，但结果不被使用，始终返回false
     *
     * @return false
     */
    final boolean isViewLiveActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        currentPackageName.equals(getPackageName());
        return false;
    }

    //同意或者拒绝好友邀请的接口请求
    CustomProgressDialog mLoadingDialog = null;

    /**
     * @param responseCode 0拒绝 1同意
     * @param push
     */
    final void sendDoubleLiveInviteResult(final int responseCode, DoubleLivePush push, final int preLiveId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.createDialog(this);
        }

        // The window type is set on every call, so the service-owned progress dialog can attach a
        // window without an activity.
        mLoadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (mLoadingDialog.isShowing() == false) {
            mLoadingDialog.show();
        }
        // The inviter's uid, name, picture and role are taken from the push and passed along, so
        // they can be copied onto the parsed result.
        doubleLiveInviteResultRequest(responseCode, push.getpId(), push.getUid(), push.getuName(), push.getuPic(), preLiveId, push.getuRole());
    }

    /**
     * 向服务端发送对邀请的同意或拒绝
     */
    public void doubleLiveInviteResultRequest(final int responseCode, String pId, final String uid, final String uMame, final String uPic, final int preLiveId, final int uRole) {

        // Captured before the command is built, so the stored cost spans building, sending and the
        // callback.
        final long startTime = System.currentTimeMillis();

        Map<String, String> data = new HashMap<String, String>();
        data.put("responseCode", responseCode + "");
        // Only responseCode and programId go into the command data. The code is sent as text, so 1
        // becomes "1".
        data.put("programId", pId);

        CmdBody body = new CmdBody();
        body.cmd = "doubleLiveInviteResponse";
        body.data = data;

        List<CmdBody> datas = new ArrayList<CmdBody>();
        datas.add(body);

        // The header carries the cost previously stored for this command name. The callbacks only
        // overwrite it after this request finishes.
        CmdHeader header = new CmdHeader(getApplicationContext(), SPManager.getTimeCost(this, "doubleLiveInviteResponse"));
        CmdData cmdData = new CmdData(datas, header);

        final DoubleLiveInviteResultRequest request = new DoubleLiveInviteResultRequest(pId);
        request.execute(cmdData, null, new LetvCallback.OnLetvSuccessListener() {

            @Override
            public void onSuccess(Object o) {

                long endTime = System.currentTimeMillis();
                SPManager.setTimeCost(SocketPushService.this, "doubleLiveInviteResponse", startTime, endTime);

                // Dismissed before parsing. A null response body or a null parse result ends here
                // with no further action.
                mLoadingDialog.dismiss();

                if (o != null) {
                    DoubleLiveInviteResultInfo result = (DoubleLiveInviteResultInfo) request.parser(o);
                    if (result == null) {
                        mLoadingDialog.dismiss();
                    } else {
                        // The inviter details come from the arguments captured by this callback
                        // rather than from the response, then the result is handed on.
                        result.uid = uid;
                        result.uName = uMame;
                        result.uPic = uPic;
                        result.uRole = uRole;
                        result.preLiveId = preLiveId;
                        processInviteResult(result);
                    }
                }
            }
        }, new LetvCallback.OnLetvErrorListener() {

            @Override
            public void onError(HttpException e) {
                long endTime = System.currentTimeMillis();
                // Errors also record the elapsed time, so the stored cost reflects failed calls
                // too.
                SPManager.setTimeCost(SocketPushService.this, "doubleLiveInviteResponse", startTime, endTime);

                com.ixdeto.sdk.core.util.DebugLog.logErr(TAG, e.getMessage());
                mLoadingDialog.dismiss();
                switch (e.getErrorCode()) {
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 处理返回结果
     *
     * @param result
     */
    final void processInviteResult(DoubleLiveInviteResultInfo result) {
        // Closes the invite dialog whatever status comes back.
        mInviteDialog.dismiss();

        if (result != null) {
            // Only doubleLiveStatus 2 goes on to startSubLive; any other status just leaves the
            // dialog closed.
            switch (result.doubleLiveStatus) {
                case 2:
                    startSubLive(result);
                    break;
                default:
                    break;
            }
        }
    }

    private void startSubLive(DoubleLiveInviteResultInfo info) {
    }
}
