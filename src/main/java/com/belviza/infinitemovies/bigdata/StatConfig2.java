/*
 * Holds the stats vocabulary and the device and app context that the reports draw on: constant
 * event, action, code and page names, plus public static fields that initialize fills from
 * DeviceInfo2, a StatParams and AppInfoUtil. Most context fields are mutable statics, so any code
 * can read or overwrite them, and the ones initialize sets stay null or at their defaults until it
 * has run with a Context. The reporters shown read platformCode for error reports, acode33 for
 * push reports and appVersionCode for init and ad reports.
 */
package com.belviza.infinitemovies.bigdata;

import android.content.Context;
import android.text.TextUtils;

import com.belviza.infinitemovies.utils.AppInfoUtil;

public class StatConfig2 {

    /**
     * Prefix and suffix pieces for building event names around an ad or list identifier; the full
     * names below are fixed strings.
     */
    public static final String adHomeFocusPrefix = "ad_home_focus_";
    public static final String adHomeHotPrefix = "ad_home_hot_";
    public static final String showSuffix = "_show";
    public static final String illegalReportBtnClick = "illegal_report_btn_click";
    public static final String illegalReportSubmit = "illegal_report_submit";

    public static final String adHomeBannerShow = "ad_home_banner_show";
    public static final String adHomePostShow = "ad_home_post_show";
    public static final String adChannelBannerShow = "ad_channel_banner_show";
    public static final String adZtBannerShow = "ad_zt_banner_show";
    public static final String adRankBannerShow = "ad_rank_banner_show";
    public static final String adDetailsBannerShow = "ad_details_banner_show";
    public static final String adStartShow = "ad_start_show";
    public static final String subscriptionListShow="subscriptionlist_show";

    public static final String clickSuffix = "_click";
    public static final String baiduAdHomeBannerClick = "baidu_ad_home_banner_click";
    public static final String baiduAdChannelBannerClick = "baidu_ad_channel_banner_click";
    public static final String baiduAdZtBannerClick = "baidu_ad_zt_banner_click";
    public static final String baiduAdRankBannerClick = "baidu_ad_rank_banner_click";
    public static final String baiduAdDetailsBannerClick = "baidu_ad_details_banner_click";
    public static final String adHomeBannerClick = "ad_home_banner_click";
    public static final String adHomePostClick = "ad_home_post_click";
    public static final String adChannelBannerClick = "ad_channel_banner_click";
    public static final String adZtBannerClick = "ad_zt_banner_click";
    public static final String adRankBannerClick = "ad_rank_banner_click";
    public static final String adDetailsBannerClick = "ad_details_banner_click";
    public static final String adStartClick = "ad_start_click";

    public static final String platformName = "android";
    public static final String activityType = "activity";
    public static final String videoType = "video";

    /**
     * Two pairs of string constants for the same 0 and 1 values.
     */
    public static final String flagOff = "0";
    public static final String flagOn = "1";

    public static final String statusOff = "0";
    public static final String statusOn = "1";

    /**
     * Action names; PlayStat passes the same strings as literals, and stopAction and endAction are
     * both "end".
     */
    public static final String initAction = "init";
    public static final String adStartAction = "ac_start";
    public static final String adEndAction = "ac_end";
    public static final String playAction = "play";
    public static final String timeAction = "time";
    public static final String blockAction = "block";
    public static final String errorBlockAction = "eblock";
    public static final String finishAction = "finish";
    public static final String endAction = "end";

    public static final String tgAction = "tg";
    public static final String dragAction = "drag";
    public static final String pauseAction = "pa";
    public static final String stopAction = "end";

    public static String detailPrefix = "detail_";

    public static final String resultFail = "0";
    public static final String resultOk = "1";
    public static final String resultCancel = "3";

    /**
     * Action codes as strings; acode33 is the one PushStat sends.
     */
    public static final String defaultCode = "0";
    public static final String acode41 = "41";
    public static final String acode11 = "11";
    public static final String acode12 = "12";
    public static final String acode33=   "33";

    public static final String pushType = "push";
    public static final String userType = "user";
    public static final String backType = "back";
    public static final String shareType = "share";

    /**
     * Keys and values for ap strings; DurationStat and PushStat build theirs with the same literal
     * keys startType, offType, time, type and name.
     */
    public static final String timeKey = "time";
    public static final String adPosKey = "adPos";
    public static final String startTypeKey = "startType";
    public static final String offTypeKey = "offType";
    public static final String offValue = "off";
    public static final String backOffValue = "backoff";

    public static final String typeKey = "type";
    public static final String nameKey = "name";

    public static final String albumType = "ablum";
    public static final String themeType = "theme";
    public static final String pageType = "page";

    /**
     * Page codes are strings, so their leading zeros are kept.
     */
    public static String pageCode42 = "0042";
    public static String pageCode20 = "0020";
    public static String pageCode400 = "0400";
    public static String pageCode401 = "0401";
    public static String pageCode402 = "0402";
    public static String pageCode403 = "0403";
    public static String pageCode404 = "0404";
    public static String pageCode405 = "0405";
    public static String pageCode406 = "0406";
    public static String pageCode407 = "0407";
    public static String pageCode408 = "0408";

    /**
     * Page names; several appear twice, once as a final constant and once as a reassignable field
     * with the same value, e.g. MOVIE_PAGE and moviePage are both "movie".
     */
    public static String homePageIndexPage= "home_page_index";
    public static String categoryPage= "category";
    public static final String VARIETY_PAGE = "variety";
    public static final String MOVIE_PAGE = "movie";
    public static final String CARTOON_PAGE = "cartoon";
    public static final String EPISODES_PAGE = "episodes";
    public static final String DOCUMENTARY_PAGE = "documentary";
    public static String topicPage = "topic";
    public static String rankingPage = "ranking";
    public static String searchPage = "search";
    public static String collectPage = "collect";
    public static String historyPage = "history";
    public static String downloadPage = "download";
    public static String myPage = "my";
    public static String episodesPage = "episodes";
    public static String moviePage = "movie";
    public static String cartoonPage = "cartoon";
    public static String varietyPage = "variety";
    public static String documentaryPage = "documentary";

    /**
     * Key that initialize passes to DeviceInfo2.desEncrypt for androidId and serialNumber.
     */
    private static final String encryptionKey = "REPLACE_WITH_KEY";

    /**
     * PlayStat.onPlayError sends this as the error platform for platform errors.
     */
    public static String platformCode = "pl";

    /**
     * Device and app context that initialize fills in; before that call all of these are null
     * except osName, and initialize never sets appName.
     */
    public static String deviceBrand;
    public static String networkType;
    public static String deviceModel;
    public static String osName = "android";
    public static String kernelVersion;
    public static String appName;
    public static String appId;
    public static String userAgent;

    public static String themePrefix = "theme_";
    public static String rankingSuffix = "_ranking";

    public static String appToken;

    public static String sessionId;

    public static String networkName;

    public static String sessionToken;

    public static String categoryNavigatorPage = "category_navigator";
    public static final String moreFeedPage = "morefeed";

    /**
     * Defaults kept until initialize copies the StatParams values over them.
     */
    public static String adGroupId = "0";
    public static String abTestGroup = "0a1";
    public static String experimentGroup = "0a11";

    /**
     * Separate from the sdkVersion field that PlayStat sends in its reports.
     */
    public static final String sdkVersion = "3.7.3";
    public static String channel;

    /**
     * Set when the class loads, without a Context: macAddress holds the result of
     * DeviceInfo2.getBrand and cannot be reassigned, imeiNumber that of getModel, and imsiCode
     * that of getImsiCode.
     */
    public static final String macAddress = DeviceInfo2.getBrand();
    public static String imeiNumber = DeviceInfo2.getModel();
    public static String imsiCode = DeviceInfo2.getImsiCode();
    /**
     * Empty-string defaults, so the encrypted and formatted values are "" rather than null when
     * initialize skips them.
     */
    public static String androidId = "";
    public static String serialNumber = "";
    public static String encryptedAndroidId = "";
    public static String encryptedSerial = "";
    public static String formattedMac = "";
    public static String deviceId;
    public static String regionCode;
    public static String ipAddress;
    /**
     * appVersionCode goes into PlayStat's init and ad reports.
     */
    public static String appVersion = "0.9.82-13";
    public static String appVersionCode = "941";
    public static String productName = "Shandian_android";
    public static String appSecret;

    public static int enabledFlag = 1;
    public static int disabledFlag = 0;

    /**
     * Each field takes the DeviceInfo2 getter on its own line, whatever the field's name, so
     * networkType holds the result of getPackageName and osName that of getScreenResolution. Call
     * this before any report that reads these fields.
     */
    public static void initialize(Context context, StatParams params) {
        networkType = DeviceInfo2.getPackageName(context);
        deviceId = DeviceInfo2.getCachedMac(context);
        androidId = DeviceInfo2.getDeviceId(context);
        serialNumber = DeviceInfo2.getSubscriberId(context);
        deviceBrand = DeviceInfo2.getAppVersionName(context);
        deviceModel = DeviceInfo2.getAndroidId(context);
        userAgent = DeviceInfo2.getInstallId(context);
        kernelVersion = DeviceInfo2.getSerialNumber();
        appId = DeviceInfo2.getAuid(context);
        osName =  DeviceInfo2.getScreenResolution(context);
        adGroupId = params.getAdGroupId();
        abTestGroup = params.getAbTestGroup();
        experimentGroup = params.getExperimentGroup();
        channel = params.getChannel();
        // Joins appId and the current epoch milliseconds, e.g. appId "a" at 1000 ms gives
        // "a_1000"; a null appId yields "null_1000" through string concatenation.
        sessionId =  appId + "_" +  System.currentTimeMillis();
        networkName =  DeviceInfo2.getSsid(context);
        sessionToken =   AppInfoUtil.getToken();
        // Only non-empty ids are encrypted, so the encrypted fields otherwise stay ""; getBytes()
        // uses the platform default charset.
        if(!TextUtils.isEmpty(androidId)){
            encryptedAndroidId =  DeviceInfo2.desEncrypt(encryptionKey,androidId.getBytes());
        }
        if(!TextUtils.isEmpty(serialNumber)){
            encryptedSerial =  DeviceInfo2.desEncrypt(encryptionKey,serialNumber.getBytes());
        }
        // Strips colons from deviceId, e.g. "aa:bb:cc" becomes "aabbcc".
        if(!TextUtils.isEmpty(deviceId)){
            formattedMac = deviceId.replace(":","");
        }
    }
}
