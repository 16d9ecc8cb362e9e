/*
 * Drives app registration with the push server and the start of the push service. getInstance
 * builds one process-wide instance and initialises PushInitializer and PrefsManager once. register
 * stores the RegisterInfo and country, then posts a RegisterRequest to the url from
 * DomainRequester. On a valid reply it keeps the session id, saves the client id under "clientId"
 * and binds the service through startService.
 */
package com.letv.push.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.letv.push.aidl.IPushService;
import com.letv.push.callback.RegisterCallback;
import com.letv.push.constant.MsgType;
import com.letv.push.constant.ResultCode;
import com.letv.push.constant.SdkUtil;
import com.letv.push.domain.DomainRequester;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.RegisterResponse;
import com.letv.push.http.parameter.RegisterParameter;
import com.letv.push.http.request.RegisterRequest;
import com.letv.push.log.Logger;
import com.letv.push.model.RegisterInfo;
import com.letv.push.model.ServiceActionModel;
import com.letv.push.notification.NotificationBuilder;
import com.letv.push.notification.NotificationParser;
import com.letv.push.util.DeviceUtils;
import com.letv.push.util.NsdSupportChecker;
import com.letv.push.util.PrefsManager;
import com.letv.push.util.PushInitializer;

/**
 * The app's entry to the push SDK: register() sends the app's RegisterInfo to the push server,
 * keeps the client id it returns and then starts SmartConnectedService, which opens the long
 * connection for that client id.
 */
public class PushManager {

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile PushManager instance;
    private final Context context;
    private RegisterInfo registerInfo;
    /**
     * Boxed, so null means no successful registration yet in this process. It is set only by
     * register's reply handler.
     */
    private Long sessionId;

    private PushManager(Context context) {
        this.context = context;
        PushInitializer.init(context);
        PrefsManager.init(context);
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used. The application context is
                    // preferred, so the singleton does not hold on to an Activity.
                    instance = new PushManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public static String getSdkVersion() {
        // Plain concatenation of prefix and version, with no separator added.
        return SdkUtil.VERSION_PREFIX + SdkUtil.SDK_VERSION;
    }

    public RegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    /**
     * Notifications of style 0 are built with the icon, sound, vibration and flags of this builder.
     */
    public void setNotificationBuilder(NotificationBuilder builder) {
        NotificationParser.setBuilder(builder);
    }

    /**
     * The callback gets ResultCode.APP_REG_SUCCESS once the server gave a client id, else
     * DO_ACTION_FAIL.
     */
    public void register(final RegisterInfo info, final RegisterCallback callback) {
        // A null info or a null callback returns at once, and the callback is never called.
        if (info == null || callback == null) {
            return;
        }
        // These are set before the request, so getRegisterInfo and SdkUtil.getCountry reflect this
        // call while it runs, and startService later reads that country.
        registerInfo = info;
        SdkUtil.setCountry(info.getCountry());
        final TaskCallBack task = new TaskCallBack() {
            @Override
            public void callback(String code, Object result) {
                Logger.getInstance().info("app register-request callback code=" + code);
                RegisterResponse data = null;
                // result is read only when code equals CODE_OK. It must then be a CommonResponse
                // holding a RegisterResponse, as the casts assume.
                if (CODE_OK.equals(code) && result != null) {
                    data = (RegisterResponse) ((CommonResponse) result).getData();
                }
                // No data, or a client id that DeviceUtils.isAlphanumeric rejects, reports
                // DO_ACTION_FAIL and stores nothing.
                if (data == null || !DeviceUtils.isAlphanumeric(data.getClientid())) {
                    callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                    return;
                }
                // The session id and the client id are saved before startService. A later register
                // therefore sends this client id as the previous one.
                sessionId = data.getSessionid();
                PrefsManager.setContextAndPutString(context, "clientId", data.getClientid());
                startService(info.getAppKey(), data.getClientid());
                // Success is reported once binding has been requested, not once the service has
                // connected.
                callback.onResult(ResultCode.APP_REG_SUCCESS.getCode(), null);
            }
        };
        // The same TaskCallBack goes to DomainRequester along with the url callback.
        DomainRequester.sendRequest(context, new DomainRequester.UrlCallback() {
            @Override
            public void onUrl(String url) {
                RegisterRequest request = new RegisterRequest(context, task, url);
                // The "clientId" saved by an earlier registration is sent, or null on the first
                // run.
                RegisterParameter parameter = new RegisterParameter(info.getPackageName(), info.getAppKey(),
                        DeviceUtils.getUuid(context), info.getAppVersion(), null, info.getDeviceModel(), DeviceUtils.getModel(),
                        info.getDeviceType(), PrefsManager.getString("clientId", null), info.getCountry(), SdkUtil.PROTOCOL_TYPE,
                        DeviceUtils.getCachedMacAddress(context), DeviceUtils.getDeviceId(context), SdkUtil.getRegion(), getSdkVersion(), SdkUtil.PLATFORM,
                        DeviceUtils.getSystemVersion(), null, null);
                request.execute(parameter.combineParams());
            }
        }, task);
    }

    /**
     * The session id the server gave at registration, as a decimal string.
     */
    public void getSessionId(RegisterCallback callback) {
        // Example: a session id of 42 is handed over as "42". Before any successful register, the
        // result is DO_ACTION_FAIL with null.
        if (sessionId != null) {
            callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), sessionId.toString());
        } else {
            callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
        }
    }

    /**
     * Binds SmartConnectedService and asks it to connect with this app key and client id.
     */
    private void startService(final String appKey, final String clientId) {
        NsdSupportChecker.startAndBindService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The country and http domain are read from SdkUtil when the service connects,
                // then the model is serialised to JSON with fastjson.
                ServiceActionModel model = new ServiceActionModel();
                model.setAppKey(appKey);
                model.setClientId(clientId);
                model.setCountryCode(SdkUtil.getCountry());
                model.setHttpDomain(SdkUtil.getHttpDomain());
                try {
                    // No callback is passed, so the service's result for this action is never seen
                    // here. A RemoteException is only logged.
                    IPushService.Stub.asInterface(binder).doServiceAction(MsgType.START_REMOTE_CONNECTION.getType(),
                            JSON.toJSONString(model), null);
                } catch (RemoteException e) {
                    Logger.getInstance().error("startService:" + e.toString());
                }
            }

            // Nothing happens on disconnect, and the service is not rebound from here.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }
}
