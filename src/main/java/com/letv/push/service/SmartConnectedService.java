/*
 * Main push service, bound by apps. onCreate sets up PushInitializer, the stop receiver,
 * PushSdkManager and PrefsManager, then schedules the alarm. Clients call doServiceAction on the
 * IPushService binder. That hands the command to dispatchAction, then to
 * PushSdkManager.handleAction, with the remote ILetvPushCallback wrapped in a local
 * ResultCallback. When the system restarts the sticky service with a null intent, it replays
 * START_REMOTE_CONNECTION with the connInfo saved in prefs. onDestroy releases the manager,
 * unregisters the receiver and kills the process.
 */
package com.letv.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.push.aidl.ILetvPushCallback;
import com.letv.push.aidl.IPushService;
import com.letv.push.callback.ResultCallback;
import com.letv.push.constant.MsgType;
import com.letv.push.log.Logger;
import com.letv.push.util.PrefsManager;
import com.letv.push.util.PushInitializer;
import com.letv.push.util.PushSdkManager;
import com.letv.push.util.ReceiverRegister;
import com.letv.push.util.NsdSupportChecker;
import com.letv.push.util.StringUtils;

/**
 * push主服务
 * 服务负责与应用绑定
 */
public class SmartConnectedService extends Service {
    /**
     * Created once per service instance, and the same binder is returned to every client.
     */
    private final IBinder binder = new ServiceBinder();
    private PushSdkManager pushClient;
    /**
     * Only calls stopSelf. The teardown itself happens in onDestroy.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getInstance().info("Service stop");
            stopSelf();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        initService(this);
    }

    /**
     * onCreate always runs before onStartCommand, so PrefsManager is set up before connInfo is
     * read there.
     */
    private void initService(Context context) {
        PushInitializer.init(this);
        registerStopReceiver(this);
        pushClient = new PushSdkManager(context);
        PrefsManager.init(context);
        Logger.getInstance().info("pushservice onCreate pkg name:" + getPackageName());

        NsdSupportChecker.scheduleAlarm(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance().info("pushservice onStartCommand:" + intent);
        // The system passes a null intent when it restarts a START_STICKY service after its
        // process was killed. A normal start with an intent only logs.
        if (null == intent) {
            // 服务重新启动的情况下，取上次保存的connInfo信息
            String info = PrefsManager.getString("connInfo", null);
            Logger.getInstance().info("onStartCommand:" + info);
            // With no saved connInfo the restart does not reconnect.
            if (!StringUtils.isEmptyOrNull(info)) {
                // No client is waiting on a restart, so this local callback only logs the result.
                ILetvPushCallback.Stub callback = new ILetvPushCallback.Stub() {

                    @Override
                    public void onResult(String code, String msg) throws RemoteException {
                        Logger.getInstance().info("service restart:onStartCommand ILetvPushCallback code:" + code + " data:" + msg);
                    }
                };
                dispatchAction(MsgType.START_REMOTE_CONNECTION.getType(), info, callback);
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.getInstance().info("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getInstance().info("pushservice onDestroy");
        if (null != pushClient) {
            pushClient.release();
        }
        unregisterReceiver(stopReceiver);
        // Ends the whole process after cleanup, so every other component running in this process
        // ends with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.getInstance().info("pushservice onBind");
        return binder;
    }

    /**
     * Calls arrive on binder threads. Commands are dropped while pushClient is null.
     */
    private class ServiceBinder extends IPushService.Stub {
        @Override
        public void doServiceAction(int cmd, String info, ILetvPushCallback callback)
                throws RemoteException {
            Logger.getInstance().debug("doServiceAction cmd:" + cmd);
            if (null != pushClient) {
                dispatchAction(cmd, info, callback);
            }
        }
    }

    /**
     * 转发action
     */
    private void dispatchAction(int cmd, String info, final ILetvPushCallback callback) {
        // The callback may be null. A RemoteException, for example from a client whose process has
        // died, is only printed.
        if (pushClient != null) {
            pushClient.handleAction(cmd, info, new ResultCallback() {
                @Override
                public void onResult(String code, String msg) {
                    try {
                        if (null != callback) {
                            callback.onResult(code, msg);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The receiver is unregistered again in onDestroy.
     */
    private void registerStopReceiver(Context context) {
        ReceiverRegister.registerStopReceiver(context, stopReceiver);
    }
}
