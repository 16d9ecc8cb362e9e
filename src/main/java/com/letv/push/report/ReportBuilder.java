/*
 * Fills a PvModel or an ActionModel from a caller's payload string and sId, adds device,
 * registration and network data, and passes it to one lazily created ReportSender, which turns it
 * into a request path. sendPv and sendAction share the helpers for device type, login flag and
 * per-call unique id. The action form also records the action code, a millisecond timestamp and
 * the current network type. In PushReporter the payload is its buildPushData query string and sId
 * is the params value.
 */
package com.letv.push.report;

import android.content.Context;

import com.letv.push.handler.PushManager;
import com.letv.push.log.Logger;
import com.letv.push.model.RegisterInfo;
import com.letv.push.report.constant.SdkConstants;
import com.letv.push.report.model.ActionModel;
import com.letv.push.report.model.PvModel;
import com.letv.push.util.DeviceUtils;
import com.letv.push.util.NetworkUtils;
import com.letv.push.util.StringUtils;

/**
 * 一些工具类的方法
 *
 */
public class ReportBuilder {

    /** 发送对象. */
    private static ReportSender sender;

    /**
     * 上报pv对象.
     *
     * @param context the context
     * @param model the model
     * @param sId the sId
     */
    protected static void sendPv(Context context, String model, String sId) {
        PvModel pvModel = new PvModel();
        pvModel.setVersion("v3.7.5");
        pvModel.setPart1(getDeviceTypeCode(context));
        pvModel.setPart2(getDeviceTypeTag(context));
        pvModel.setPart3("SmartConnectSDK");
        // An empty or null sId gives login flag "1"; any other value gives "0" (see toFlag).
        pvModel.setLoginUserId(toFlag(sId));
        pvModel.setClickType("2");
        pvModel.setRefer("");
        pvModel.setChannelId("");
        // A new value is drawn from StringUtils.randomDigits(12) on each call, so it is not reused
        // between reports that carry the same payload.
        pvModel.setResultCode(StringUtils.randomDigits(12));
        pvModel.setUserId(sId);
        // Device identifier, an underscore, then the current time in milliseconds; for example,
        // identifier "dev" at 123 ms gives "dev_123". The id therefore changes from call to call.
        pvModel.setDeviceUuid(buildUniqueId(context));
        // The payload goes in raw; ReportSender URL-encodes it when it builds the py parameter.
        pvModel.setPyCode(model);
        pvModel.setSessionId("SmartConnectSDK_android");
        pvModel.setAuthUserId(DeviceUtils.getDeviceIdentifier(context));
        
        // The sender is created on first use with whatever context arrives, and
        // ReportSender.getInstance keeps the first instance it builds, so later contexts do not
        // replace it.
        if (sender == null) {
            sender = ReportSender.getInstance(context);
        }
        Logger.getLogger().debug("pvModel:" + pvModel.toString());
        sender.sendPvReport(pvModel);
    }

    /**
     * 上报action.
     *
     * @param context the context
     * @param code the code
     * @param model the model
     * @param sId the sId
     */
    protected static void sendAction(Context context, String code, String model, String sId) {
        ActionModel actionModel = new ActionModel();
        actionModel.setVersion("v3.7.5");
        actionModel.setPart1(getDeviceTypeCode(context));
        actionModel.setPart2(getDeviceTypeTag(context));
        actionModel.setPart3("SmartConnectSDK");
        actionModel.setLoginUserId(toFlag(sId));
        actionModel.setResultCode(StringUtils.randomDigits(12));
        actionModel.setUserId(sId);
        actionModel.setDeviceUuid(buildUniqueId(context));
        actionModel.setActionCode(code);
        actionModel.setActionParam(model);
        actionModel.setChannelId("");
        actionModel.setSessionId("SmartConnectSDK_android");
        actionModel.setAuthUserId(DeviceUtils.getDeviceIdentifier(context));
        // Wall-clock milliseconds at build time, read after buildUniqueId has read the same clock,
        // so the two times can differ slightly.
        actionModel.setSource(String.valueOf(System.currentTimeMillis()));
        // The network type is stored in the field that ReportSender sends as nt.
        actionModel.setActionName(getNetworkType(context));
        
        if (sender == null) {
            sender = ReportSender.getInstance(context);
        }
        Logger.getLogger().debug("actionModel:" + actionModel.toString());
        sender.sendActionReport(actionModel);
    }
    
    /**
     * 获取当前联网方式.
     *
     * @param context the context
     * @return the network type
     */
    private static String getNetworkType(Context context) {
        String result = SdkConstants.NETWORK_GENERIC;
        // A null context, or a state outside 0 to 5, leaves the NETWORK_GENERIC default.
        if (null == context) {
            result = SdkConstants.NETWORK_GENERIC;
        } else {
            int network = NetworkUtils.getNetworkState(context);
            switch (network) {
                case 0:
                    result = SdkConstants.NETWORK_NONE;
                    break;
                case 1:
                    result = SdkConstants.NETWORK_WIFI;
                    break;
                case 2:
                    result = SdkConstants.NETWORK_2G;
                    break;
                case 3:
                    result = SdkConstants.NETWORK_3G;
                    break;
                case 4:
                    result = SdkConstants.NETWORK_4G;
                    break;
                case 5:
                    result = SdkConstants.NETWORK_WIRED;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
    
    /**
     * Builds the unique id.
     *
     * @param context the context
     * @return the string
     */
    private static String buildUniqueId(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(DeviceUtils.getDeviceIdentifier(context)).append("_");
        builder.append(String.valueOf(System.currentTimeMillis()));
        return builder.toString();
    }
    
    /**
     * 获得设备类型标识
     *
     * @param context the context
     * @return the device type code
     */
    private static String getDeviceTypeCode(Context context) {
        String result = "0";
        // Only a registered device type of exactly "tv" gives "2"; no RegisterInfo, a null type or
        // any other type keeps "0". getDeviceTypeTag applies the same test to give "2x" or "0x".
        RegisterInfo info = PushManager.getInstance(context).getRegisterInfo();
        if (null != info) {
            String type = info.getDeviceType();
            if ("tv".equals(type)) {
                result = "2";
            }
        }
        return result;
    }
    
    /**
     * Gets the device type tag.
     *
     * @param context the context
     * @return the device type tag
     */
    private static String getDeviceTypeTag(Context context) {
        String result = "0x";
        RegisterInfo info = PushManager.getInstance(context).getRegisterInfo();
        if (null != info) {
            String type = info.getDeviceType();
            if ("tv".equals(type)) {
                result = "2x";
            }
        }
        return result;
    }

    /**
     * 判断是否登录.
     *
     * @param sId the sId
     * @return the string
     */
    private static String toFlag(String sId) {
        return StringUtils.isEmptyOrNull(sId) ? "1" : "0";
    }
}
