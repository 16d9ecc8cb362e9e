package com.letv.push.report;

import android.content.Context;

import com.letv.push.callback.RegisterCallback;
import com.letv.push.constant.ResultCode;
import com.letv.push.constant.SdkUtil;
import com.letv.push.handler.PushManager;
import com.letv.push.log.Logger;
import com.letv.push.report.model.ExtendedReportModel;
import com.letv.push.report.model.ReportParamsModel;
import com.letv.push.util.DeviceUtils;
import com.letv.push.util.PrefsManager;
import com.letv.push.util.StringUtils;

/**
 * This class is used to report push information
 *
 */
public class PushReporter {
    
    /**
     * 上报推送后PV
     *
     * @param context 上下文
     * @param msgId 消息id
     * @param code PV号
     */
    @Deprecated
    public static void reportPv(Context context, String msgId, String code) {
        Logger.getLogger().info("reportPushPv,msgId:" + msgId);
        // Forwards with no name, tag or model, so the app version falls back to the installed
        // version name.
        reportPv(context, msgId, code, null, null, null);
    }
    
    /**
     * Report pv
     *
     * @param context the context
     * @param msgId the msg id
     * @param code the code
     * @param name the name
     * @param tag the tag, used as app version when not empty
     * @param model not used
     */
    public static void reportPv(final Context context, final String msgId, final String code, final String name, final String tag, final String model) {
        Logger.getLogger().info("reportPushPv,msgId:" + msgId);
        // Each call starts its own thread, so the caller never blocks and learns nothing about
        // whether the report was sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportParamsModel params = new ReportParamsModel(msgId, code, name);
                params.setTag(tag);
                // Type 1 selects the pv path in sendReport.
                sendReport(context, params, 1);
            }
        }).start();
    }
    
    /**
     * 上报推送后点击事件
     *
     * @param context 上下文
     * @param msgId 消息id
     * @param code PV号
     */
    @Deprecated
    public static void reportClick(Context context, String msgId, String code) {
        Logger.getLogger().info("reportPushClick,msgId:" + msgId);
        reportClick(context, msgId, code, null, null, null);
    }
    
    /**
     * Report click
     *
     * @param context the context
     * @param msgId the msg id
     * @param code the code
     * @param name the name
     * @param tag the tag, used as app version when not empty
     * @param model not used
     */
    public static void reportClick(final Context context, final String msgId, final String code, final String name, final String tag, final String model) {
        Logger.getLogger().info("reportPushClick,msgId:" + msgId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportParamsModel params = new ReportParamsModel(msgId, code, name);
                params.setTag(tag);
                // Type 2 is sent as action code "18".
                sendReport(context, params, 2);
            }
        }).start();
    }
    
    /**
     * 上报推达
     *
     * @param context 上下文
     * @param msgId 消息id
     * @param code PV号
     */
    @Deprecated
    public static void reportArrived(Context context, String msgId, String code) {
        Logger.getLogger().info("reportPushArrived,msgId:" + msgId);
        reportArrived(context, msgId, code, null, null, null);
    }
    
    /**
     * Report arrived
     *
     * @param context the context
     * @param msgId the msg id
     * @param code the code
     * @param name the name
     * @param tag the tag, used as app version when not empty
     * @param model not used
     */
    public static void reportArrived(final Context context, final String msgId, final String code, final String name, final String tag, final String model) {
        Logger.getLogger().info("reportPushArrived,msgId:" + msgId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportParamsModel params = new ReportParamsModel(msgId, code, name);
                params.setTag(tag);
                // Type 3 is sent as action code "33".
                sendReport(context, params, 3);
            }
        }).start();
    }
    
    /**
     * Builds the push data.
     *
     * @param model the model
     * @return the string
     */
    private static String buildPushData(ExtendedReportModel model) {
        // The ExtendedReportModel fields are reused as carriers and don't match their keys:
        // sendReport puts the code in model, the package name in brand, the session id in
        // osVersion, and so on. The setters there and the getters here must change together.
        // Example:
        // "msgId=C&pkgName=P&sdkVersion=S&sessionId=I&clientId=K&appVersion=V&appKey=N&deviceId=U".
        StringBuilder builder = new StringBuilder();
        //msg id
        builder.append("msgId=").append(model.getModel()).append("&");
        //package name
        builder.append("pkgName=").append(model.getBrand()).append("&");
        //sdk version
        builder.append("sdkVersion=").append(model.getAppVersion()).append("&");
        //session id
        builder.append("sessionId=").append(model.getOsVersion()).append("&");
        //client id
        builder.append("clientId=").append(model.getImei()).append("&");
        //app version
        builder.append("appVersion=").append(model.getNetType()).append("&");
        //app key
        builder.append("appKey=").append(model.getMac()).append("&");
        //deviceId
        builder.append("deviceId=").append(model.getChannel());
        // deviceId has no trailing "&", so the test flag adds its own separator, giving
        // "...&deviceId=U&test=1".
        if (SdkUtil.isDefaultDomain()) {
            builder.append("&test=").append(1);
        }
        Logger.getLogger().info("buildPushData:" + builder.toString());
        return builder.toString();
    }
    
    /**
     * Send report.
     *
     * @param context the context
     * @param params the params
     * @param type the type: 1 pv, 2 click, 3 arrived
     */
    private static void sendReport(final Context context, final ReportParamsModel params, final int type) {
        // Nothing is reported when the context is null or the code is empty.
        if (null != context) {
            if (!StringUtils.isEmptyOrNull(params.getCode())) {
                final ExtendedReportModel model = new ExtendedReportModel();
                model.setModel(params.getCode());
                //app packagename
                model.setBrand(context.getPackageName());
                //sdk version
                model.setAppVersion(PushManager.getSdkVersion());
                //uuid
                model.setChannel(DeviceUtils.getUuid(context));
                //client id
                model.setImei(PrefsManager.getString3("clientId", null));
                //app version
                String tag = params.getTag();
                // A non-empty tag overrides the installed app version name.
                model.setNetType(StringUtils.isEmptyOrNull(tag) ? DeviceUtils.getAppVersionName(context) : tag);
                //app key
                model.setMac(params.getName());
                
                PushManager manager = PushManager.getInstance(context);
                // The report is sent only from this callback, and only when the session lookup
                // succeeds with non-null data; any other result drops it silently.
                manager.getSessionId(new RegisterCallback() {

                    @Override
                    public void onResult(String resultCode, Object data) {
                        if (ResultCode.DO_ACTION_SUCCESS.getCode().equals(resultCode)) {
                            if (null != data) {
                                // data must be a String here; any other type throws
                                // ClassCastException inside the callback.
                                String sessionId = (String) data;
                                //sessionId
                                model.setOsVersion(sessionId);
                                switch (type) {
                                    case 1:
                                        // params.getValue() becomes the sId, which ReportBuilder
                                        // uses as the user id and for the login flag.
                                        ReportBuilder.sendPv(context, buildPushData(model), params.getValue());
                                        break;
                                    case 2:
                                        ReportBuilder.sendAction(context, "18", buildPushData(model), params.getValue());
                                        break;
                                    case 3:
                                        ReportBuilder.sendAction(context, "33", buildPushData(model), params.getValue());
                                        break;
                                    // Unknown types send nothing, although the session id was
                                    // still fetched.
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    
                });
            }
        }
    }
}
