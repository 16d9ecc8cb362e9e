/*
 * Builds a request header as a set of string fields describing the app, device, locale, network,
 * request time and logged-in user. Fixed values and values read from the platform are set first.
 * Fields that need a Context, such as channel, device ids, network and user, are filled only when
 * a context is given; otherwise they keep their empty-string defaults. The user fields come from
 * the stored login info when there is one; without it, the username becomes an anonymous name
 * built from the device id.
 */
package com.ixdeto.sdk.ui.header;

import android.content.Context;
import android.os.Build;

import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.util.CoreUtils;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.PreferenceUtil;
import com.ixdeto.sdk.ui.util.UIConstants;

import java.util.Locale;

public class CmdHeader {
	/** 
	 * 业务申请到的appid
	 */
    private String appId = UIConstants.APP_ID;
    /**
     * cmd版本
     */
    private String apiLevel = "3";
    /**
     * 渠道id
     */
    private String channelId = "";
    /** 
     * 公司标识
     */
    private String corporationId = "";
    /** 
     * deviceToken
     */
    private String deviceToken = "";
    /**
     * 版本id
     */
    private String editionId = "";
    /** 
     * 加密方式
     */
    private String encode = "";
    /**
     * imei
     */
    private String imei = "";
    /**
     * imsi，获取不到时为空字符串
     */
    private String imsi = "";
    /**
     * 语言环境，格式为 语言-国家
     */
    private String locale = "";
    /**
     * 手机型号
     */
    private String model = "";
    /**
     * 网络接入方式
     */
    private String network = "";
    /**
     * 运营商
     */
    private String operator = "";
    /**
     * 手机操作系统版本号，去掉了其中的点
     */
    private String osver = "";
    /**
     * 登录用户的sso token
     */
    private String sso_tk = "";
    /**
     * 子公司标识
     */
    private String subCoopId = "";
    /**
     * 请求时间，毫秒为单位
     */
    private String time = "";
    /**
     * 请求耗时，毫秒为单位
     * 默认-1
     */
    private String timeCost = "-1";
    /**
     * 设备唯一标识
     */
    private String udid = "";
    /** 
     * 用户id，未登录为空
     */
    private String userid = "";
    /** 用户名
     * 未登录时为“anonymity_”加udid，登录时为用户昵称
     */
    private String username = "";
    /**
     * 版本标识
     */
    private String from = "2";

    /**
     * timeCost is stored as its decimal string, so 250 becomes "250"; time is the current
     * milliseconds since the epoch at the moment this constructor runs.
     */
    public CmdHeader(Context context, long timeCost) {
        super();
        this.appId = UIConstants.APP_ID;
        this.apiLevel = "3";
        this.from = "2";
        this.encode = "";
        // Joins language and country with a dash, so "zh" and "CN" give "zh-CN"; a locale with no
        // country gives "zh-".
        this.locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        this.model = Build.MODEL;
        // Dots are removed, so a release of "4.4.2" becomes "442".
        this.osver = Build.VERSION.RELEASE.replace(".", "");
        this.subCoopId = "";
        this.time = System.currentTimeMillis()+"";
        this.timeCost = timeCost + "";
        // With a null context every field below stays "", including username, so no anonymous name
        // is built either.
        if(context != null) {
            this.channelId = PreferenceUtil.getString("PUSH_CHANNEL", "", context);
            this.corporationId = PreferenceUtil.getString("UMENG_CHANNEL", "", context);
            this.deviceToken = PreferenceUtil.getString("PUSH_CHANNEL", "", context);

            this.editionId = CoreUtils.getVersion(context);
            this.imei = CoreUtils.getIMEI(context);
            // A null IMSI is stored as "", so this field is never null.
            this.imsi = CoreUtils.getIMSI(context) == null ? "" : CoreUtils.getIMSI(context);
            DebugLog.log("CmdHeader imsi:"+this.imsi);
            this.network = CoreUtils.getNetTypeInEnString(context);
            this.operator = CoreUtils.getSimOperatorName(context);
            // udid is read before the login check because the anonymous username below is built
            // from it; a udid of "abc" gives "anonymity_abc".
            this.udid = CoreUtils.getUdid(context);
            LoginUserInfo loginUserInfo = LoginUtil.getLoginUserInfo(context);
            if (loginUserInfo != null) {
                this.sso_tk = loginUserInfo.getSsoToken();
                this.userid = loginUserInfo.getUid();
                this.username = loginUserInfo.getNickName();
            } else {
           	 this.username = "anonymity_"+ this.udid;
            }
        }
    }

}
