/*
 * Builds and sends the app's HTTP calls to its content, push, activity and report servers. Most
 * request methods pick a host through getHost, getActivityHost, getPushHost or testHostOr, append
 * a path constant, and fill an android Bundle with query parameters, usually through addBaseParams
 * plus uuid and the saved city. They then hand an HttpRequest to executeRequest, which runs
 * addCommonParams to attach identity headers, a timestamp, the API version and, last, a signature
 * over the parameters, then sends through RequestBuilder with the application context. The build
 * and create methods return a request without sending it, and the static flags DEBUG_MODE and
 * CLOUD_REPORT_FLAG are shared by every call.
 */
package com.belviza.infinitemovies.network.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ixvolin.http.callback.Callback;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.header.CommonHeaders;
import com.ixvolin.http.bean.Response;
import com.ixvolin.http.request.HttpRequest;
import com.ixvolin.http.request.Request;
import com.ixvolin.http.request.RequestBuilder;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.model.ChannelCategory;
import com.belviza.infinitemovies.model.CloudErrorReport;
import com.belviza.infinitemovies.model.PlaylistItem;
import com.belviza.infinitemovies.network.parser.ChannelListRequest;
import com.belviza.infinitemovies.ui.activity.play.PlayDecodeMananger;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belviza.infinitemovies.utils.DeviceIdUtils;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.Md5Util;
import com.belviza.infinitemovies.utils.PrefKeys;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.belviza.infinitemovies.utils.RequestSigner;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * All members are static and the class keeps no instance state, so the mutable statics below act
 * as process-wide settings: DEBUG_MODE, CLOUD_REPORT_FLAG, JS_UPDATE_KEY and the non-final path
 * strings.
 */
public class MoviesHttpApi {

    private static final String LOG_TAG = "MoviesHttpApi";

    /**
     * Endpoint paths are relative and are concatenated straight onto a host string, so they rely
     * on the host value ending in a slash, as the fixed default hosts in this class do.
     */
    private static final String THEME_LIST_PATH = "kuaikan/apithemelist_json.so";

    private static final String LIST_NEW_PATH = "kuaikan/apilistnew_json.so";

    private static final String CHANNEL_NEW_PATH = "/kuaikan/apichannelnew_json.so";

    private static final String SUBSCRIPTION_ALBUM_PATH = "kuaikan/apisubscription_album.so";

    private static final String SUBSCRIPTION_PATH = "kuaikan/apisubscription_json.so";

    private static final String THEME_PATH = "kuaikan/apitheme_json.so";

    private static final String SUB_CATEGORY_PATH = "kuaikan/apisubcategory_json.so";

    private static final String RANK_PATH = "kuaikan/apirank_json.so";

    private static final String RANK_PATH_ALT = "kuaikan/apirank_json.so";

    private static final String SEARCH_PATH = "kuaikan/apisearch_json.so";

    private static final String SUGGEST_PATH = "kuaikan/apisuggest_json.so";

    private static final String RECOMMEND_PATH = "kuaikan/apirecommend_json.so";

    private static final String HOT_DOWNLOAD_PATH = "kuaikan/apihotdownload_json.so";

    private static final String FEEDBACK_PATH = "api/mobileapi/apifeedback_json.so";

    private static final String UPGRADE_PATH = "api/mobileapi/apiupgrade_json.so";

    private static final String SIMPLE_DETAIL_PATH = "kuaikan/apisimpledetail_json.so";

    public static final String SINGLE_DETAIL_PATH = "kuaikan/apisingledetail_json.so";

    public static final String STREAM_PATH = "kuaikan/apistream_json.so";

    private static final String PAGE_PATH = "kuaikan/apipage_json.so";

    private static final String WEBSITE_PAGING_PATH = "kuaikan/apiwebsitepaging_json.so";

    private static final String WEBSITE_PATH = "kuaikan/apiwebsite_json.so";

    private static final String ALBUM_INFO_PATH = "kuaikan/apialbuminfo_json.so";

    private static final String DETAIL_RELATION_PATH = "kuaikan/apidetailrelation_json.so";

    private static final String PUSH_PATH = "push/kuaikanPush";

    private static final String LIVE_CHANNEL_ACTION_PATH = "kuaikan/apilivechannelaction_json.so";

    private static final String LOCATION_PATH = "kuaikan/apilocation_json.so";

    private static final String START_PATH = "kuaikan/apistart_json.so";

    private static final String AD_PATH = "kuaikan/apiad_json.so";

    private static final String EXTRACT_JS_PATH = "kuaikan/apiextractjsnew_json.so";

    public static final String PACK_INSTALL_PATH = "draw/packinstall";

    public static final String INSTALLER_SAVE_PATH = "SO-F/today/installersave";

    public static final String GENERAL_ACTIVITY_PATH = "draw/generalactivity";

    /**
     * A loopback URL; requestStateOk builds its request from the same literal text.
     */
    public static final String LOCAL_STATE_OK_URL = "http://127.0.0.1:6990/state/ok";

    public static final String IP_MIDDLE_URL = "";

    /**
     * Read only by buildDownloadRequest, which passes it to setTimeout on the download request; no
     * other method here sets a timeout.
     */
    public static final int TIMEOUT_MILLIS = 1001;

    /**
     * Checked on every call to getHost and getActivityHost, so flipping it at runtime redirects
     * requests built afterwards, while requests already built keep the URL they were built with.
     */
    public static boolean DEBUG_MODE = false;

    public static final String TEST_HOST_KEY = "testHost";
    public static final String TEST_HOST_URL = "";
    public static final String RELEASE_HOST_URL = "";
    public static final String APP_KEY = "";
    public static final String APP_SECRET = "";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_CHANNEL = "";
    public static final String APPID = "YOUR_LOGIN_APP_ID";
    public static final String LOGIN_APP_KEY = "";
    public static final String TERMINAL_TYPE = "aphone";
    public static final String API_VERSION = "2";
    /**
     * VERSION, MARKET, PLATFORM and DEVICE_ID are computed once when the class loads and are never
     * refreshed, whereas addCommonParams asks AppInfoUtil again for market, version and device id
     * on each request.
     */
    public static final String VERSION = AppInfoUtil.getVersionName();
    public static final String MARKET = AppInfoUtil.getMarket();
    /**
     * Plain concatenation with no separator: with a market of store, PLATFORM is APP_ID
     * immediately followed by store.
     */
    public static final String PLATFORM = APP_ID + MARKET;
    public static final String DEVICE_ID = AppInfoUtil.getDeviceId();
    /**
     * Set to true by requestCloudError and postClientReport just before they send, and reset to
     * false by executeRequest the next time it runs; it is a single static shared by all threads.
     */
    public static boolean CLOUD_REPORT_FLAG = false;

    /**
     * These paths are non-final, so code that reassigns them changes the endpoint for every later
     * call; the public ones can also be reassigned from outside this class.
     */
    private static String UPDATE_STREAM_PATH = "kuaikan/apiupdatestream_json.so";
    private static String UPLOAD_LOCAL_STREAM_PATH = "kuaikan/apiuploadlocalstream_json.so";
    /**
     * requestJsUpdate uses whatever value this holds at call time as the bundle key of its JSON
     * payload.
     */
    public static String JS_UPDATE_KEY = "";
    private static String REPORT_SUBMIT_PATH = "kuaikan/apireport_submit.so";
    private static String REPORT_PROBLEM_PATH = "kuaikan/apireport_problem.so";
    private static String USER_UPDATE_PATH = "kuaikan/apiuserupdate_json.so";
    private static String LOGIN_PATH = "kuaikan/apilogin_json.so";
    private static String USER_INFO_PATH = "kuaikan/apiuserinfo_json.so";
    private static String LOGOUT_PATH = "kuaikan/apilogout_json.so";
    public static String COLLECTION_LIST_PATH = "kuaikan/apicollectionlist_json.so";
    public static String CHECK_COLLECTION_PATH = "kuaikan/apicheckcollection_json.so";
    public static String REMOVE_COLLECTION_PATH = "kuaikan/apiremovecollection_json.so";
    public static String ADD_COLLECTION_PATH = "kuaikan/apiaddcollection_json.so";
    private static String BATCH_COLLECTION_PATH = "kuaikan/apibatchcollection_json.so";
    public static String PLAYLIST_PATH = "kuaikan/apiplaylist_json.so";
    public static String BATCH_PLAYLIST_PATH = "kuaikan/apibatchplaylist_json.so";
    public static String INDEX_HEADER_PATH = "api/v2/index/header";
    public static String PLAY_SESSION_PATH = "report/play/session";
    public static String PLAY_STATUS_PATH = "report/play/status";
    public static String INDEX_PAGE_PATH = "api/v2/index/page";
    public static String FEED_MORE_PATH = "api/v2/feed/more";

    static {
        // Runs once at class load, after DEVICE_ID is set, because static initializers execute in
        // textual order; moved above the DEVICE_ID field, it would log null.
        LogUtil.logError("", "httpApi init DEVICEID is " + DEVICE_ID);
    }

    public static final String HOME_TYPE = "home";

    public static final String CHANNEL_BANNER_TYPE = "channel_banner";
    public static final String RANK_BANNER_TYPE = "rank_banner";
    public static final String THEME_BANNER_TYPE = "theme_banner";

    public static final String DETAIL_TYPE = "detail";

    public static final String DOWNLOAD_TYPE = "download";

    /**
     * Requests one page of the theme list. Paging values are sent as decimal text, so pageIndex 0
     * becomes the text 0, and the city comes from preferences, falling back to the supplied
     * default when none is stored.
     */
    public static <T extends Response, D> ApiResult<T> loadThemeList(int pageIndex, int pageSize, Callback<T, D> handler) {

        String path = getHost() + THEME_LIST_PATH;
        Bundle para = new Bundle();

        // addBaseParams runs before the method-specific puts, so any later put under one of its
        // keys replaces the base value.
        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        para.putString(ThemeListParams.a, String.valueOf(pageIndex));
        para.putString(ThemeListParams.c, String.valueOf(pageSize));
        para.putString(ReservedParams.a, "-1");
        // The city is read from preferences on every call, so a city change takes effect from the
        // next request on.
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        // Most methods pass 8194 and -1 to HttpRequest unchanged; a handful of write and report
        // calls pass 8193 instead.
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        LogUtil.logInfo("Topic_List_Request", para.toString());
        // executeRequest adds headers, timestamp, API version and signature before sending; the
        // returned ApiResult is whatever RequestBuilder.execute gives back.
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> loadSubCategory(Callback<T, D> handler, String cateId) {

        String path = getHost() + SUB_CATEGORY_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);
        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        // cateId goes under ListParams.f, the same key loadListNew uses for its collection
        // argument.
        para.putString(ListParams.f, cateId);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Sends the same parameter set as loadIndexPage and differs only in the path; pageType travels
     * under the page key.
     */
    public static <T extends Response, D> ApiResult<T> loadPage(Callback<T, D> handler, String pageType) {

        String path = getHost() + PAGE_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);
        para.putString(CommonRequestParams.b, "");
        para.putString(PageParams.a, pageType);

        para.putString("uuid", AppConfig.UUID);

        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Sends two comma-joined lists: the fixed RankTypes.e names under rank and the caller's type
     * array under record. For example, type {1, 3} is sent as 1,3, and an empty array as empty
     * text.
     */
    public static <T extends Response, D> ApiResult<T> loadRank(Callback<T, D> handler, String[] type) {

        String path = getHost() + RANK_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        // RankTypes.e keeps the order a, b, d, c, so entry d comes before entry c in the joined
        // string.
        para.putString(RankParams.a, TextUtils.join(",", RankTypes.e));

        para.putString(RankRecordParams.b, TextUtils.join(",", type));

        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * type must not be null, because the comparisons call type.equals; a value other than 1 to 4
     * leaves rankType at its initial value and the request is still sent.
     */
    public static <T extends Response, D> ApiResult<T> loadRankByType(Callback<T, D> handler, String type) {
        String rankType = "";
        if (type.equals("2")) {
            rankType = "";
        } else if (type.equals("1")) {
            rankType = "";
        } else if (type.equals("3")) {
            rankType = "";
        } else if (type.equals("4")) {
            rankType = "";
        }

        // RANK_PATH_ALT holds the same path as RANK_PATH, so both rank methods reach one endpoint
        // and differ only in the rank value and the absent record list.
        String path = getHost() + RANK_PATH_ALT;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        para.putString(RankParams.a, rankType);

        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * The keyword is trimmed only when non-empty, so null is stored in the bundle unchanged, and a
     * keyword such as "  red car " is sent as "red car".
     */
    public static <T extends Response, D> ApiResult<T> loadSearch(Callback<T, D> handler, int pageIndex, String keyword, int pageSize, String definition) {
        String path = getHost() + SEARCH_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        para.putString(ListParams.b, String.valueOf(pageIndex));

        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim();
        }
        para.putString(ReservedParams.a, keyword);
        para.putString(ListParams.d, String.valueOf(pageSize));
        para.putString(CommonRequestParams.e, definition);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * type goes under ReservedParams.a, the key loadSearch uses for the keyword and loadAlbumInfo
     * uses for pid.
     */
    public static <T extends Response, D> ApiResult<T> loadSuggest(Callback<T, D> handler, String type) {
        String path = getHost() + SUGGEST_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        para.putString(ReservedParams.a, type);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> loadRecommend(Callback<T, D> handler) {
        String path = getHost() + RECOMMEND_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        // The recommend key always carries the fixed value REC_SEARCH_TOP; callers cannot choose
        // another list.
        para.putString(RecommendParams.a, RecommendValues.a);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Sends only the base parameters and the city, without the uuid or code entries most content
     * calls add.
     */
    public static <T extends Response, D> ApiResult<T> loadHotDownload(Callback<T, D> handler) {
        String path = getHost() + HOT_DOWNLOAD_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Paging and themeId use ThemeParams, whose page keys match the ones loadThemeList sends
     * through ThemeListParams a and c.
     */
    public static <T extends Response, D> ApiResult<T> loadTheme(Callback<T, D> handler, int pageIndex, int pageSize, String themeId) {
        String path = getHost() + THEME_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        para.putString(ThemeParams.a, String.valueOf(pageIndex));
        para.putString(ThemeParams.b, String.valueOf(pageSize));
        para.putString(ThemeParams.c, themeId);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    @Deprecated
    public static <T extends Response, D> ApiResult<T> postFeedback(Callback<T, D> handler, String content, String contact) {
        String path = getHost() + FEEDBACK_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);
        para.putString(CommonRequestParams.b, "");
        para.putString(FeedbackParams.a, content);
        para.putString(FeedbackParams.b, contact);
        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * uuid is put before addBaseParams without being overwritten, because none of the base keys is
     * uuid; the system key carries APP_ID.
     */
    public static <T extends Response, D> ApiResult<T> checkUpgrade(Callback<T, D> handler) {
        String path = getHost() + UPGRADE_PATH;

        Bundle para = new Bundle();

        para.putString("uuid", AppConfig.UUID);
        addBaseParams(para);
        para.putString(UpgradeParams.a, APP_ID);
        para.putString(CommonRequestParams.b, "");

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * header goes under ReservedParams.a and definition is fixed to 1. referer is added only when
     * it equals search exactly, so any other value, null included, leaves the key out.
     */
    public static <T extends Response, D> ApiResult<T> loadSimpleDetail(Callback<T, D> handler, String header, String referer) {
        String path = getHost() + SIMPLE_DETAIL_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString(CommonRequestParams.b, "");
        para.putString(ReservedParams.a, header);
        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.e, "1");
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        if ("search".equals(referer)) {
            para.putString("referer", "search");
        }

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * pageSize is put before pageIndex, but each has its own key, so the order of the two puts
     * does not change what is sent.
     */
    public static <T extends Response, D> ApiResult<T> loadWebsitePaging(Callback<T, D> handler, String site, String header,
                                                                         int pageIndex, int pageSize) {
        String path = getHost() + WEBSITE_PAGING_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString(CommonRequestParams.b, "");
        para.putString(WebsitePagingParams.a, site);
        para.putString(WebsitePagingParams.b, header);

        para.putString(WebsitePagingParams.c, String.valueOf(pageSize));
        para.putString(WebsitePagingParams.d, String.valueOf(pageIndex));

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.e, "1");
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * pid is sent under ReservedParams.a together with the usual uuid, code and city entries.
     */
    public static <T extends Response, D> ApiResult<T> loadAlbumInfo(Callback<T, D> handler, String pid) {
        String path = getHost() + ALBUM_INFO_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);
        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.b, "");
        para.putString(ReservedParams.a, pid);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * source, site and header go under the WebsiteParams keys, and definition is fixed to 1 as in
     * loadSimpleDetail.
     */
    public static <T extends Response, D> ApiResult<T> loadWebsite(Callback<T, D> handler, String source, String site,
                                                                   String header) {
        String path = getHost() + WEBSITE_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString(CommonRequestParams.b, "");
        para.putString(WebsiteParams.a, source);
        para.putString(WebsiteParams.b, site);
        para.putString(WebsiteParams.c, header);

        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.e, "1");
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Identifies the device with unique_id instead of the uuid key the other calls use, and always
     * sends num as 16.
     */
    public static <T extends Response, D> ApiResult<T> loadDetailRelation(Callback<T, D> handler, String srcType, String fid,
                                                                          String title) {
        String path = getHost() + DETAIL_RELATION_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString(CommonRequestParams.b, "");
        para.putString(DetailRelationParams.a, srcType);
        para.putString(DetailRelationParams.b, fid);
        para.putString(DetailRelationParams.c, title);
        para.putString("unique_id", AppConfig.UUID);
        para.putString(DetailRelationParams.d, String.valueOf(16));
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Resolves the API base in priority order: DEBUG_MODE returns AppConfig.DEBUG_HOST, then a
     * non-empty testHost preference wins, and otherwise the fixed default host is returned. The
     * preference is read on each call, so setting it redirects later requests without a restart.
     */
    public static String getHost() {
        if (DEBUG_MODE) {
            return AppConfig.DEBUG_HOST;
        }

        String testHost = PrefUtil.getString(MoviesApplication.getInstance(), TEST_HOST_KEY, "");
        if (!TextUtils.isEmpty(testHost)) {
            return PrefUtil.getString(MoviesApplication.getInstance(), TEST_HOST_KEY, "");
        }

        return "https://www.video-api.example/";
    }

    /** host unless the testHost preference points every server at this machine */
    public static String testHostOr(String host) {
        // Unlike getHost, this ignores DEBUG_MODE, so a caller that also wants a debug host has to
        // check the flag itself, as getActivityHost does.
        String testHost = PrefUtil.getString(MoviesApplication.getInstance(), TEST_HOST_KEY, "");
        return TextUtils.isEmpty(testHost) ? host : testHost;
    }

    /**
     * Split into build and execute; the stream request carries only the base parameters, url and
     * formats, with no uuid or city.
     */
    public static <T extends Response, D> ApiResult<T> loadStream(Callback<T, D> handler, String url, String formats) {
        return executeRequest(buildStreamRequest(handler, url, formats));
    }

    private static <T extends Response, D> HttpRequest<T, D> buildStreamRequest(Callback<T, D> handler, String url, String formats) {
        String path = getHost() + STREAM_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);

        para.putString(StreamParams.a, url);
        para.putString("formats", formats);

        return new HttpRequest<T, D>(path, para, 8194, handler, -1);
    }

    /**
     * state is sent as decimal text, and url goes under the same StreamParams key that loadStream
     * uses.
     */
    public static <T extends Response, D> ApiResult<T> updateStream(Callback<T, D> handler, String url, String stream, int state) {
        String path = getHost() + UPDATE_STREAM_PATH;

        Bundle params = new Bundle();

        addBaseParams(params);

        params.putString(StreamParams.a, url);
        params.putString(StreamParams.b, stream);
        params.putString(StreamParams.c, String.valueOf(state));

        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + params.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, params, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Skips addBaseParams and identifies the device only by AppInfoUtil.getDeviceId under
     * CommonRequestParams.g; both lists are flattened by DeviceUtils2.join with UploadParams.f as
     * the separator.
     */
    public static <T extends Response, D> ApiResult<T> uploadLocalStream(Callback<T, D> handler, List<String> allowHeaders, String requestFormat,
                                                                         List<String> streamList, String osType, String sessionUrl) {
        String path = getHost() + UPLOAD_LOCAL_STREAM_PATH;

        Bundle params = new Bundle();

        params.putString(UploadParams.a, DeviceUtils2.join(allowHeaders, UploadParams.f));
        params.putString(UploadParams.b, requestFormat);
        params.putString(UploadParams.c, osType);
        params.putString(UploadParams.d, DeviceUtils2.join(streamList, UploadParams.f));
        params.putString(UploadParams.e, sessionUrl);
        params.putString(CommonRequestParams.g, AppInfoUtil.getDeviceId());

        LogUtil.logError(DeviceUtils2.TAG, "******************upLoadLocalStream params is " + params.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, params, 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> loadLocation(Callback<T, D> handler,
                                                                    String location) {
        String path = getHost() + LOCATION_PATH;

        Bundle para = new Bundle();
        // addBaseParams runs first here, so the local IP put afterwards under
        // CommonRequestParams.h replaces the DEVICE_ID that addBaseParams wrote under that same
        // key.
        addBaseParams(para);
        para.putString(CommonRequestParams.b, "");
        para.putString("uuid", AppConfig.UUID);
        para.putString("location", location);
        LogUtil.logError("", "Local Ip " + AppPreferences.getInstance().getLocalIp());
        para.putString(CommonRequestParams.h, AppPreferences.getInstance().getLocalIp());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> loadStart(Callback<T, D> handler,
                                                                 String city) {
        String path = getHost() + START_PATH;
        Bundle para = new Bundle();
        LogUtil.logError("", "Local Ip " + AppPreferences.getInstance().getLocalIp());
        para.putString(CommonRequestParams.h, AppPreferences.getInstance().getLocalIp());
        para.putString(CommonRequestParams.b, "");
        para.putString("uuid", AppConfig.UUID);
        // The order is reversed compared with loadLocation: addBaseParams writes DEVICE_ID under
        // the same CommonRequestParams.h key that holds the local IP, so the device id is what
        // gets sent. The city comes from the argument rather than from preferences.
        addBaseParams(para);
        para.putString(CommonRequestParams.f, city);
        para.putString("model", "");
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> loadAd(Callback<T, D> handler,
                                                              String type) {
        String path = getHost() + AD_PATH;
        Bundle para = new Bundle();
        LogUtil.logError("", "Local Ip " + AppPreferences.getInstance().getLocalIp());
        para.putString(CommonRequestParams.h, AppPreferences.getInstance().getLocalIp());
        para.putString(CommonRequestParams.b, "");
        para.putString("uuid", AppConfig.UUID);
        // As in loadStart, this call overwrites the CommonRequestParams.h value put above with
        // DEVICE_ID; the page choice travels under whichpage.
        addBaseParams(para);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        para.putString("model", "");
        para.putString("whichpage", type);
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * DEBUG_MODE selects a fixed development server; otherwise the testHost preference, when set,
     * replaces the default relay host. postInstallerSave, postGeneralActivity and postPackInstall
     * build their URLs from it.
     */
    private static String getActivityHost() {
        if (DEBUG_MODE) {
            return "http://203.0.113.10:8080/";
        }
        return testHostOr("http://relay.example/");
    }

    /**
     * Adds the common parameters before execute, so the signature is in place when the request
     * leaves; the application context is used instead of a caller context. request must not be
     * null, because addCommonParams calls setHeaders on it straight away.
     */
    private static <T extends Response, D> ApiResult<T> executeRequest(Request<T, D, ?> request) {
        RequestBuilder builder = new RequestBuilder<>();
        addCommonParams(request);
        ApiResult result;
        if (CLOUD_REPORT_FLAG) {
            // Clears the flag raised by requestCloudError or postClientReport, so it lasts only
            // until the next executed request.
            CLOUD_REPORT_FLAG = false;
            result = builder.execute(request, MoviesApplication.getInstance());
        } else {
            result = builder.execute(request, MoviesApplication.getInstance());
        }

        return result;
    }

    /**
     * Order matters: headers first, then timestamp, then apiversion, and the signature last.
     * RequestSigner.sign sees only the parameters present when it runs, so anything added to the
     * bundle later is not covered by the signature.
     */
    public static <T extends Response, D> void addCommonParams(Request<T, D, ?> request) {
        CommonHeaders headers = new CommonHeaders();
        // Token and uid are read from the login_info preferences on each call, so a login or
        // logout shows up in the very next request's headers.
        headers.setkToken(MoviesApplication.getInstance().getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", ""));
        headers.setkUid(MoviesApplication.getInstance().getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("uid", ""));
        headers.setkAppid(APP_ID);
        headers.setkMarket(AppInfoUtil.getMarket());
        headers.setkVersion(AppInfoUtil.getVersionName());
        headers.setkTeminal(TERMINAL_TYPE);
        headers.setkModel(AppInfoUtil.getModel());
        headers.setkScreen(AppInfoUtil.getScreenSize(MoviesApplication.getInstance()));
        // The OS header is the word Android, a space, and whatever AppInfoUtil.getOsVersion
        // returns.
        headers.setkOS("Android " + AppInfoUtil.getOsVersion());
        headers.setkSdk(AppInfoUtil.getSdkVersion());
        headers.setkUuid(AppConfig.UUID);
        headers.setkDc(AppInfoUtil.getDeviceId());

        request.setHeaders(headers);

        // request timestamp
        if (request.getParams() == null) {
            // A request built with null params, as in loadRawUrl, requestStateOk and
            // loadCustomRequest, gets a new bundle holding only the timestamp, so the apiversion
            // and signature steps below find a bundle to write into.
            if (request instanceof HttpRequest) {
                Bundle para = new Bundle();
                para.putString("", "" + System.currentTimeMillis());
                ((HttpRequest) request).setParams(para);
            }
        } else {
            if (request instanceof HttpRequest) {
                ((Bundle) ((HttpRequest) request).getParams()).putString("", "" + System.currentTimeMillis());
            }
        }

        // Each step checks instanceof, so a Request of any other type gets the headers only and
        // none of these parameters.
        if (request instanceof HttpRequest) {
            ((Bundle) ((HttpRequest) request).getParams()).putString(CommonRequestParams.i, API_VERSION);
        }

        // signature over all parameters collected so far
        if (request instanceof HttpRequest) {
            // The bundle reaches the signer after the timestamp and apiversion are in it, so both
            // feed into the signature value.
            Bundle params = (Bundle) ((HttpRequest) request).getParams();
            ((Bundle) ((HttpRequest) request).getParams()).putString("", RequestSigner.sign(params));
        }
    }

    /**
     * Sends to the caller's full URL with no base parameters; addCommonParams still supplies a
     * bundle with timestamp, apiversion and signature.
     */
    public static <T extends Response, D> ApiResult<T> loadRawUrl(Callback<T, D> handler, String url) {
        HttpRequest<T, D> request = new HttpRequest<T, D>(url, null, 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> requestCloudError(Callback<T, D> handler, String url) {
        LogUtil.logError("", "requestCloudError " + url);
        // Raised just before executeRequest, which clears it again during this same call.
        CLOUD_REPORT_FLAG = true;
        HttpRequest<T, D> request = new HttpRequest<T, D>(url, new Bundle(), 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Builds its URL with getPushHost, so DEBUG_MODE has no effect on it; only the testHost
     * preference redirects it.
     */
    public static <T extends Response, D> ApiResult<T> loadPush(Callback<T, D> handler) {
        Bundle para = new Bundle();
        String path = getPushHost() + PUSH_PATH;
        addBaseParams(para);
        para.putString("uuid", AppConfig.UUID);
        LogUtil.logError("pushid", AppConfig.UUID);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    public static String getApiHost() {
        // Evaluated again on each call, so it follows DEBUG_MODE and the testHost preference just
        // as getHost does.
        return getHost();
    }

    public static <T extends Response, D> ApiResult<T> postCloudError(Callback<T, D> handler, String url) {
        return requestCloudError(handler, url);
    }

    /** the download/play address request, its kind and ids in the bundle (see buildDownloadRequest) */
    public static <T extends Response, D> ApiResult<T> loadBundle(Callback<T, D> handler, Bundle para) {
        // buildDownloadRequest writes into the bundle passed here, so after this call para also
        // holds the base, uuid, code and city entries.
        return requestDownload(handler, para);
    }

    public static <T extends Response, D> ApiResult<T> loadChannels(Callback<T, D> handler) {
        // Alias for loadChannelNew, which sends only the base parameters and the city.
        return loadChannelNew(handler);
    }

    public static <T extends Response, D> ApiResult<T> loadSingleDetailRequest(Callback<T, D> handler, String soKey,
                                                                               String mediaId, String src) {
        return loadSingleDetail(handler, soKey, mediaId, src);
    }

    public static <T extends Response, D> ApiResult<T> modifyUserInfo(Callback<T, D> handler, String name, String gender, String url) {
        // Alias for updateUser: a field passed as empty text is left out of the request.
        return updateUser(handler, name, gender, url);
    }

    public static <T extends Response, D> ApiResult<T> requestPlaySource(Callback<T, D> handler, String site, String header,
                                                                         int pageIndex, int pageSize) {
        // Alias for loadWebsitePaging with the same argument order, including pageIndex before
        // pageSize.
        return loadWebsitePaging(handler, site, header, pageIndex, pageSize);
    }

    /** the start request (launch image and start-up data), built and not yet sent */
    public static <T extends Response, D> HttpRequest<T, D> createLaunchImageRequest(Callback<T, D> handler, String city) {
        String path = getHost() + START_PATH;
        Bundle para = new Bundle();
        // The public IP put here under CommonRequestParams.h is replaced by DEVICE_ID when
        // addBaseParams writes the same key below.
        para.putString(CommonRequestParams.h, AppPreferences.getInstance().getPublicIp());
        para.putString(CommonRequestParams.b, "");
        para.putString("uuid", AppConfig.UUID);
        addBaseParams(para);
        para.putString(CommonRequestParams.f, city);
        // Returned without headers, timestamp or signature; fillCommonParams adds those before the
        // caller executes it.
        return new HttpRequest<T, D>(path, para, 8194, handler, -1);
    }

    public static <T extends Response, D> void fillCommonParams(Request<T, D, ?> request) {
        // Public entry to addCommonParams for requests built outside executeRequest, such as those
        // from createLaunchImageRequest, buildSingleDetail or buildDownloadRequest.
        addCommonParams(request);
    }

    public static String getPushHost() {
        if (DEBUG_MODE) {
        }
        // Returns the testHost preference when it is set and the default relay host otherwise, the
        // same fallback getActivityHost uses outside debug mode.
        return testHostOr("http://relay.example/");
    }

    /**
     * Adds device details (auid, MAC address, model and OS version) to the base parameters and
     * sends them to the push/api/general path on the push host.
     */
    public static <T extends Response, D> ApiResult<T> loadGeneralPush(Callback<T, D> handler) {
        Bundle para = new Bundle();
        addBaseParams(para);
        para.putString("uuid", AppConfig.UUID);
        para.putString("auid", AppInfoUtil.getAuid());
        para.putString("mac", AppInfoUtil.getMacAddress());
        para.putString("auid", AppInfoUtil.getAuid());
        para.putString("device_name", AppInfoUtil.getModel());
        para.putString("device_os", AppInfoUtil.getOsVersion());
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        HttpRequest<T, D> request = new HttpRequest<T, D>(getPushHost() + "push/api/general", para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Parameters travel as a JSON string through setParamJson instead of a bundle. The key is set
     * only when non-empty, so null or empty leaves setKey uncalled. addCommonParams still creates
     * a bundle with timestamp, apiversion and signature next to the JSON.
     */
    public static <T extends Response, D> ApiResult<T> loadCustomRequest(Callback<T, D> handler, String url, String paraJson, String key) {
        HttpRequest<T, D> request = new HttpRequest<T, D>(url, null, 8194, handler, -1);
        request.setParamJson(paraJson);
        if (!TextUtils.isEmpty(key)) {
            request.setKey(key);
        }
        return executeRequest(request);
    }

    /**
     * Serializes the report with Gson as the request body and passes 8193. CLOUD_REPORT_FLAG is
     * raised first and cleared inside executeRequest, and the report is serialized a second time
     * for the log line.
     */
    public static <T extends Response, D> ApiResult<T> postClientReport(Callback<T, D> handler, CloudErrorReport report) {
        CLOUD_REPORT_FLAG = true;
        Bundle para = new Bundle();
        String path = testHostOr("http://clientreport.lecloud.com/") + "api/report";
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        Gson gson = new Gson();
        request.setBody(gson.toJson(report));
        LogUtil.logError("", "post Json " + gson.toJson(report));
        return executeRequest(request);
    }

    /**
     * Goes to the activity host without addBaseParams. The device value joins manufacturer, model
     * and Android version with underscores, as in maker_phone1_11, and one entry is the MD5 of
     * AppConfig.UUID followed directly by AppConfig.PHONE.
     */
    public static <T extends Response, D> ApiResult<T> postInstallerSave(Callback<T, D> handler) {
        Bundle para = new Bundle();
        String path = getActivityHost() + INSTALLER_SAVE_PATH;
        para.putString("uuid", AppConfig.UUID);
        para.putString("platform", TERMINAL_TYPE);
        para.putString("", AppInfoUtil.getDeviceId());
        para.putString("device", DeviceUtils2.getManufacturer() + "_" + DeviceUtils2.getDeviceModel() + "_" + DeviceUtils2.getAndroidVersion());
        para.putString("", DeviceUtils2.getHardwareSerial());
        para.putString("phone", AppConfig.PHONE);
        para.putString("appfrom", MARKET);
        para.putString("packagename", AppConfig.PACKAGE_NAME);
        para.putString("signature", AppConfig.SIGNATURE);
        para.putString(CommonRequestParams.c, VERSION);
        para.putString("", Md5Util.md5(AppConfig.UUID + AppConfig.PHONE));
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> postGeneralActivity(Callback<T, D> handler) {
        Bundle para = new Bundle();
        String path = getActivityHost() + GENERAL_ACTIVITY_PATH;
        // The uuid sent here is AppConfig.UUID, an underscore and the device id, so u1 and d9 give
        // u1_d9; this method's MD5 covers that combined uuid alone.
        String uuid = AppConfig.UUID + "_" + AppInfoUtil.getDeviceId();
        para.putString("uuid", uuid);
        para.putString("phone", AppConfig.PHONE);
        para.putString("platform", PLATFORM);
        para.putString("", Md5Util.md5(uuid));
        para.putString(CommonRequestParams.c, VERSION);
        para.putString("", AppInfoUtil.getDeviceId());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Unlike postInstallerSave, it builds the device value from AppConfig.MANUFACTURER and
     * AppConfig.ANDROID_VERSION instead of DeviceUtils2 lookups, and hashes the combined uuid
     * followed by the phone.
     */
    public static <T extends Response, D> ApiResult<T> postPackInstall(Callback<T, D> handler) {
        Bundle para = new Bundle();
        String path = getActivityHost() + PACK_INSTALL_PATH;
        String uuid = AppConfig.UUID + "_" + AppInfoUtil.getDeviceId();
        para.putString("uuid", uuid);
        para.putString("phone", AppConfig.PHONE);
        para.putString("platform", PLATFORM);
        para.putString("", Md5Util.md5(uuid + AppConfig.PHONE));
        para.putString(CommonRequestParams.c, VERSION);
        para.putString("device", AppConfig.MANUFACTURER + "_" + DeviceUtils2.getDeviceModel() + "_" + AppConfig.ANDROID_VERSION);
        para.putString("", DeviceUtils2.getHardwareSerial());
        para.putString("appfrom", MARKET);
        para.putString("packagename", AppConfig.PACKAGE_NAME);
        para.putString("", AppInfoUtil.getDeviceId());
        LogUtil.logDebug("subchannel", "post " + para.toString());

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> requestStateOk(Callback<T, D> handler) {
        // Built with null params, so the only parameters are the timestamp, apiversion and
        // signature that addCommonParams adds.
        HttpRequest<T, D> request = new HttpRequest<T, D>("http://127.0.0.1:6990/state/ok", null, 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> requestIpMiddle(Callback<T, D> handler) {
        LogUtil.logError("", "request ip middle");
        // The bundle starts empty, so this request too carries only what addCommonParams adds.
        HttpRequest<T, D> request = new HttpRequest<T, D>("", new Bundle(), 8194, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> loadChannelNew(Callback<T, D> handler) {

        String path = getHost() + CHANNEL_NEW_PATH;

        Bundle para = new Bundle();

        addBaseParams(para);
        // Uses the literal key city rather than CommonRequestParams.f; both hold the text city, so
        // the server sees the same parameter name.
        para.putString("city", PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * orderBy, subCategory, area and year are optional, and exact empty text leaves their keys
     * out. null passes the check and is sent as the text null, because String.valueOf turns a null
     * object into null. collection is always sent, also as null text when it is null.
     */
    public static <T extends Response, D> ApiResult<T> loadListNew(Callback<T, D> handler,
                                                                   String orderBy, int pageIndex, String subCategory, int pageSize, String area, String collection, String
                                                                           year) {
        String path = getHost() + LIST_NEW_PATH;

        Bundle para = new Bundle();
        para.putString("uuid", AppConfig.UUID);
        addBaseParams(para);
        para.putString(CommonRequestParams.b, "");
        if (!"".equals(orderBy)) {
            para.putString(ListParams.a, String.valueOf(orderBy));
        }

        para.putString(ListParams.b, String.valueOf(pageIndex));

        if (!"".equals(subCategory)) {
            para.putString(ListParams.c, String.valueOf(subCategory));
        }

        para.putString(ListParams.d, String.valueOf(pageSize));

        if (!"".equals(area)) {
            para.putString(ListParams.e, String.valueOf(area));
        }

        para.putString(ListParams.f, String.valueOf(collection));

        if (!"".equals(year)) {
            para.putString(ListParams.g, String.valueOf(year));
        }

        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para,
                8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Passes empty text for orderBy, subCategory, area and year, so those keys are left out, and
     * hands definition to the collection slot that loadListNew sends under ListParams.f. For
     * example, page 2 with size 20 sends pageindex 2 and pagesize 20 with no ordering or filters.
     */
    public static ApiResult<ChannelCategory> loadListNewSimple(ChannelListRequest request, int
            pageIndex, int pageSize, String definition) {
        return loadListNew(request, "", pageIndex, "", pageSize, "", definition, "");
    }

    /**
     * No addBaseParams, uuid or city here; offset and limit pass through as the caller's strings,
     * and identity comes only from the headers addCommonParams sets.
     */
    public static <T extends Response, D> ApiResult<T> loadSubscriptionAlbum(Callback<T, D> handler,
                                                                             String orderBy, String offset, String limit) {
        String path = getHost() + SUBSCRIPTION_ALBUM_PATH;

        Bundle para = new Bundle();

        para.putString(SubscriptionParams.a, orderBy);
        para.putString(SubscriptionParams.c, offset);
        para.putString(SubscriptionParams.d, limit);

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para,
                8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Same shape as loadSubscriptionAlbum, with scope sent in place of the ordering key.
     */
    public static <T extends Response, D> ApiResult<T> loadSubscriptionList(Callback<T, D> handler,
                                                                            String scope, String offset, String limit) {
        String path = getHost() + SUBSCRIPTION_PATH;

        Bundle para = new Bundle();

        para.putString(SubscriptionParams.b, scope);
        para.putString(SubscriptionParams.c, offset);
        para.putString(SubscriptionParams.d, limit);

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para,
                8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Builds the request with buildDownloadRequest and executes it; the caller's bundle is
     * modified in place along the way.
     */
    public static <T extends Response, D> ApiResult<T> requestDownload(Callback<T, D> handler, Bundle para) {
        HttpRequest<T, D> request = buildDownloadRequest(handler, para);
        return executeRequest(request);
    }

    /**
     * Writes into the caller's bundle and chooses a request-type value in two steps: first whether
     * requesttype equals download, and otherwise whether PlayDecodeMananger.ismNeedSysDecoder
     * reports the system decoder is needed. It then sets TIMEOUT_MILLIS on the request. Any
     * exception is printed and null is returned instead of a request.
     */
    public static <T extends Response, D> HttpRequest<T, D> buildDownloadRequest(Callback<T, D> handler, Bundle para) {
        HttpRequest<T, D> request = null;
        try {
            String path = getHost() + "";
            addBaseParams(para);

            para.putString("uuid", AppConfig.UUID);
            para.putString(CommonRequestParams.b, "");

            String requestType = "download".equals(para.getString(CommonParams.h)) ? "" :
                    (PlayDecodeMananger.ismNeedSysDecoder() ? "" : "");

            para.putString("", requestType);
            // for this type the whole query string is encoded into an extra parameter
            if (CommonParams.f.equals(para.get(CommonParams.d))) {
                StringBuilder builder = new StringBuilder(path);
                // addQ marks the first entry, which gets a question mark while later entries get
                // an ampersand; entries a=1 and b=x give path?a=1&b=x.
                boolean addQ = true;
                for (String key : para.keySet()) {
                    if (addQ) {
                        addQ = false;
                        builder.append("?");
                    } else {
                        builder.append("&");
                    }

                    builder.append(key);
                    builder.append("=");
                    builder.append(para.getString(key));
                }
                LogUtil.logError(LOG_TAG, "" + builder.toString());
                // Base64.DEFAULT wraps its output into lines, so the stored value can contain line
                // breaks.
                String encode = Base64.encodeToString(DeviceUtils2.encode(builder.toString()),
                        Base64.DEFAULT);
                para.putString("", encode);
            }

            para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

            request = new HttpRequest<T, D>(path, para,
                    8194, handler, -1);

            // The only place in this class that sets a timeout, so download requests alone get
            // TIMEOUT_MILLIS.
            request.setTimeout(TIMEOUT_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * Builds with buildSingleDetail and sends it through executeRequest, which adds the common
     * parameters.
     */
    public static <T extends Response, D> ApiResult<T> loadSingleDetail(Callback<T, D> handler, String soKey,
                                                                        String mediaId, String src) {
        HttpRequest<T, D> request = buildSingleDetail(handler, soKey, mediaId, src);
        return executeRequest(request);
    }

    /**
     * Carries soKey, mediaId, src and city only, with no addBaseParams or uuid. The returned
     * request has no headers or signature until fillCommonParams or executeRequest adds them.
     */
    public static <T extends Response, D> HttpRequest<T, D> buildSingleDetail(Callback<T, D> handler, String soKey,
                                                                              String mediaId, String src) {
        String path = getHost() + SINGLE_DETAIL_PATH;

        Bundle para = new Bundle();
        para.putString("soKey", soKey);
        para.putString(SingleDetailParams.a, mediaId);
        para.putString(SingleDetailParams.b, src);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para,
                8194, handler, -1);
        return request;
    }

    /**
     * Writes into the caller's bundle, which keeps the added uuid, platform, code, city and device
     * id afterwards. Platform and the device id are set directly instead of through addBaseParams,
     * so version and plattype are not sent.
     */
    public static <T extends Response, D> ApiResult<T> loadLiveChannelAction(Callback<T, D>
                                                                                     handler, Bundle bundle) {

        String path = getHost() + LIVE_CHANNEL_ACTION_PATH;

        bundle.putString("uuid", AppConfig.UUID);
        bundle.putString(CommonRequestParams.a, PLATFORM);

        bundle.putString(CommonRequestParams.b, "");
        bundle.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        bundle.putString(CommonRequestParams.h, AppInfoUtil.getDeviceId());

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, bundle, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Nested interfaces serve as holders of parameter-name constants; their fields are implicitly
     * public static final.
     */
    private interface ReservedParams {
        String a = "";
    }

    private interface SuggestParams {
        String a = "";
    }

    private interface FeedbackParams {
        String a = "content";
        String b = "contactway";
    }

    private interface UpgradeParams {
        String a = "system";
    }

    /**
     * Public names for bundles that callers pass to loadBundle and requestDownload: d names
     * cdetype and f is the cdetype value that triggers the encoded query, while h names
     * requesttype, which is compared with download.
     */
    public interface CommonParams {
        String a = "mid";
        String b = "";
        String c = "";
        String d = "cdetype";
        String e = "1";
        String f = "2";
        String g = "";
        String h = "requesttype";
        String i = "download";
        String j = "play";
        String k = "cloudcode";
        String l = "type";
        String m = "src";
        String n = "";
    }

    /**
     * Writes version, platform, plattype and the device id, replacing any values already under
     * those keys. Where it is called relative to other puts therefore decides which value is sent
     * for a shared key such as CommonRequestParams.h.
     */
    private static void addBaseParams(Bundle bundle) {
        bundle.putString(CommonRequestParams.c, VERSION);
        bundle.putString(CommonRequestParams.a, PLATFORM);
        bundle.putString(CommonRequestParams.d, TERMINAL_TYPE);
        bundle.putString(CommonRequestParams.h, DEVICE_ID);
    }

    /**
     * Keys for loadListNew; pageindex and pagesize are the same texts that ThemeParams and
     * ThemeListParams use.
     */
    private interface ListParams {
        String a = "orderby";
        String b = "pageindex";
        String c = "subcategory";
        String d = "pagesize";
        String e = "area";
        String f = "";
        String g = "year";
    }

    /**
     * scope, offset and limit are the keys for the two subscription requests.
     */
    private interface SubscriptionParams {
        String a = "";
        String b = "scope";
        String c = "offset";
        String d = "limit";
    }

    private interface ListPagingParams {
        String a = "pageindex";
        String b = "pagesize";
    }

    private interface ThemeListParams {
        String a = "pageindex";
        String b = "";
        String c = "pagesize";
        String d = "";
    }

    /**
     * updateUser writes the same name, gender and photo texts as literals instead of going through
     * this interface.
     */
    public interface ProfileParams {
        String a = "token";
        String b = "name";
        String c = "gender";
        String d = "photo";
    }

    /**
     * b and c are the keys for the vid and aid arguments of the collection methods.
     */
    public interface CollectionParams {
        String a = "token";
        String b = "relatedid";
        String c = "type";
    }

    /**
     * start and limit carry the paging values of loadCollectionList and loadPlaylist.
     */
    public interface PagingParams {
        String a = "start";
        String b = "limit";
    }

    private interface RecommendParams {
        String a = "recommend";
    }

    private interface RecommendValues {
        String a = "REC_SEARCH_TOP";
    }

    private interface RankRecordParams {
        String a = "rank";
        String b = "record";
    }

    /**
     * e fixes the order of rank names that loadRank sends, joined with commas.
     */
    private interface RankTypes {
        String a = "m_rank_movie";
        String b = "";
        String c = "m_rank_zongyi";
        String d = "m_rank_cartoon";
        String[] e = {a, b, d, c};
    }

    private interface RankParams {
        String a = "rank";
    }

    private interface RankTypeValues {
        String a = "m_rank_movie";
        String b = "";
        String c = "m_rank_zongyi";
        String d = "m_rank_cartoon";
    }

    private interface ThemeParams {
        String a = "pageindex";
        String b = "pagesize";
        String c = "themeid";
    }

    private interface PageParams {
        String a = "page";
    }

    private interface DetailRelationParams {
        String a = "src";
        String b = "";
        String c = "";
        String d = "num";
    }

    private interface WebsiteParams {
        String a = "src";
        String b = "site";
        String c = "";
    }

    private interface WebsitePagingParams {
        String a = "site";
        String b = "";
        String c = "pagesize";
        String d = "pageindex";
    }

    /**
     * Keys shared by most requests: f holds the city, read from preferences in most methods, and i
     * holds apiversion, which addCommonParams adds to every HttpRequest.
     */
    public interface CommonRequestParams {
        String a = "platform";
        String b = "code";
        String c = "version";
        String d = "plattype";
        String e = "definition";
        String f = "city";
        String g = "";
        String h = "";
        String i = "apiversion";
    }

    /**
     * url and state keys for loadStream and updateStream.
     */
    public interface StreamParams {
        String a = "url";
        String b = "";
        String c = "state";
    }

    private interface SingleDetailParams {
        String a = "";
        String b = "src";
    }

    /**
     * f is not a key but the separator uploadLocalStream uses to join its lists.
     */
    public interface UploadParams {
        String a = "allow_formats";
        String b = "request_format";
        String c = "os_type";
        String d = "stream_list";
        String e = "url";
        String f = ",";
    }

    /**
     * Sends the JSON under JS_UPDATE_KEY and the device id under CommonRequestParams.g, with no
     * base parameters.
     */
    public static <T extends Response, D> ApiResult<T> requestJsUpdate(Callback<T, D> handler, String json) {
        LogUtil.logError(LOG_TAG, "requestJsUpdate");
        String path = getHost() + EXTRACT_JS_PATH;

        Bundle para = new Bundle();

        para.putString(JS_UPDATE_KEY, json);
        para.putString(CommonRequestParams.g, AppInfoUtil.getDeviceId());
        LogUtil.logDebug("", para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Sends a fixed pcode and a fixed version string to the download path of a default host that
     * the testHost preference can override.
     */
    public static <T extends Response, D> ApiResult<T> requestDownloadUrl(Callback<T, D> handler) {
        Bundle para = new Bundle();
        para.putString("pcode", "");
        para.putString("version", "6.3");
        HttpRequest<T, D> request = new HttpRequest<T, D>(testHostOr("http://api.mob.app.letv.com/") + "download", para, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Each optional field is added only when non-empty, so null and empty text are both left out;
     * resourceLink is sent under uid and description under CommonRequestParams.g, and the request
     * passes 8193.
     */
    public static <T extends Response, D> ApiResult<T> postReportPicture(Callback<T, D> handler, String pictures,
                                                                         String description, String resourceLink, String username, String contactinfo,
                                                                         String organization) {
        String path = getHost() + REPORT_SUBMIT_PATH;

        Bundle para = new Bundle();

        if (!TextUtils.isEmpty(pictures)) {
            para.putString("pictures", pictures);
        }

        if (!TextUtils.isEmpty(description)) {
            para.putString(CommonRequestParams.g, description);
        }

        if (!TextUtils.isEmpty(username)) {
            para.putString("username", username);
        }

        if (!TextUtils.isEmpty(contactinfo)) {
            para.putString("contactinfo", contactinfo);
        }

        if (!TextUtils.isEmpty(organization)) {
            para.putString("organization", organization);
        }

        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));

        if (!TextUtils.isEmpty(resourceLink)) {
            para.putString("uid", resourceLink);
        }
        LogUtil.logError(DeviceUtils2.TAG, "##################postReportPicture params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> postUserFeedback(Callback<T, D> handler, String type,
                                                                        String url, String description) {
        String path = getHost() + REPORT_PROBLEM_PATH;

        Bundle para = new Bundle();

        // Only exact empty text is skipped, so a null type is put as null under scope.
        if (!"".equals(type)) {
            para.putString("scope", type);
        }
        if (!TextUtils.isEmpty(url)) {
            para.putString(ReservedParams.a, url);
        }

        if (!TextUtils.isEmpty(description)) {
            String urlDescription;
            try {
                // The description is URL-encoded as UTF-8 before it goes into the bundle: "a b"
                // becomes a+b and a&b becomes a%26b.
                urlDescription = URLEncoder.encode(description, "UTF-8");
                para.putString("description", urlDescription);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        LogUtil.logError(DeviceUtils2.TAG, "##################postUserFeedback params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        return executeRequest(request);
    }

    /**
     * Fields equal to empty text are left out, so a caller updates only the fields it passes; null
     * is not empty text and is put as null.
     */
    public static <T extends Response, D> ApiResult<T> updateUser(Callback<T, D> handler, String name, String gender, String url) {
        String path = getHost() + USER_UPDATE_PATH;

        Bundle para = new Bundle();

        if (!"".equals(name)) {
            para.putString("name", name);
        }
        if (!"".equals(gender)) {
            para.putString("gender", gender);
        }
        if (!"".equals(url)) {
            para.putString("photo", url);
        }

        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Sends the login type, name, open id and the uid and pic arguments together with the fixed
     * APPID, without base parameters.
     */
    public static <T extends Response, D> ApiResult<T> login(Callback<T, D> handler, String type, String name, String openId,
                                                             String uid, String pic) {
        String path = getHost() + LOGIN_PATH;

        Bundle para = new Bundle();
        para.putString("type", type);
        para.putString("name", name);
        para.putString("openid", openId);
        para.putString("", uid);
        para.putString("", pic);
        para.putString("appid", APPID);

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);
        return executeRequest(request);
    }

    /**
     * Sends an empty bundle; the user identity travels in the token and uid headers that
     * addCommonParams reads from login_info.
     */
    public static <T extends Response, D> ApiResult<T> getUserInfo(Callback<T, D> handler, String token) {
        String path = getHost() + USER_INFO_PATH;

        Bundle para = new Bundle();

        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Like getUserInfo, the bundle stays empty and identity comes from the login_info headers.
     */
    public static <T extends Response, D> ApiResult<T> logout(Callback<T, D> handler, String token) {
        String path = getHost() + LOGOUT_PATH;

        Bundle para = new Bundle();
        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * start and limit are sent as decimal text, so 0 and 20 become 0 and 20 under start and limit.
     */
    public static <T extends Response, D> ApiResult<T> loadCollectionList(Callback<T, D> handler, int start, int limit) {
        String path = getHost() + COLLECTION_LIST_PATH;

        Bundle para = new Bundle();
        para.putString(PagingParams.a, "" + start);
        para.putString(PagingParams.b, "" + limit);
        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * vid goes under relatedid and aid under type, the same mapping removeCollection and
     * addCollection use.
     */
    public static <T extends Response, D> ApiResult<T> checkCollection(Callback<T, D> handler, String vid, String aid) {
        String path = getHost() + CHECK_COLLECTION_PATH;

        Bundle para = new Bundle();
        para.putString(CollectionParams.b, vid);

        para.putString(CollectionParams.c, aid);
        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * Same parameters as checkCollection but passes 8193.
     */
    public static <T extends Response, D> ApiResult<T> removeCollection(Callback<T, D> handler, String vid, String aid) {
        String path = getHost() + REMOVE_COLLECTION_PATH;

        Bundle para = new Bundle();
        para.putString(CollectionParams.b, vid);

        para.putString(CollectionParams.c, aid);
        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);

        return executeRequest(request);
    }

    /**
     * Adds the caller's source and an empty productId to the relatedid and type pair, and passes
     * 8193.
     */
    public static <T extends Response, D> ApiResult<T> addCollection(Callback<T, D> handler, String vid, String aid, String source) {
        String path = getHost() + ADD_COLLECTION_PATH;

        Bundle para = new Bundle();
        para.putString(CollectionParams.b, vid);

        para.putString(CollectionParams.c, aid);
        para.putString("source", source);
        para.putString("productId", "");
        LogUtil.logError(DeviceUtils2.TAG, "##################updateStreamRequest params is " + para.toString());
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);

        return executeRequest(request);
    }

    /**
     * Gson serializes the raw list into the body, so a list of the strings a and b becomes
     * ["a","b"]; the bundle stays empty until addCommonParams fills it.
     */
    public static <T extends Response, D> ApiResult<T> batchCollection(Callback<T, D> handler, List list) {
        String path = getHost() + BATCH_COLLECTION_PATH;

        Bundle para = new Bundle();

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        Gson gson = new Gson();
        String data = gson.toJson(list);
        request.setBody(data);
        return executeRequest(request);
    }

    /**
     * offset and limit are sent under the start and limit keys, like the collection list.
     */
    public static <T extends Response, D> ApiResult<T> loadPlaylist(Callback<T, D> handler, int offset, int limit) {
        String path = getHost() + PLAYLIST_PATH;

        Bundle para = new Bundle();
        para.putString(PagingParams.a, "" + offset);
        para.putString(PagingParams.b, "" + limit);
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * The PlaylistItem list becomes the JSON body through Gson; the parameters come only from
     * addCommonParams.
     */
    public static <T extends Response, D> ApiResult<T> batchPlaylist(Callback<T, D> handler, List<PlaylistItem> list) {
        String path = getHost() + BATCH_PLAYLIST_PATH;

        Bundle para = new Bundle();

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        Gson gson = new Gson();
        String data = gson.toJson(list);
        request.setBody(data);
        return executeRequest(request);
    }

    /**
     * Sends only the base parameters and the city to the index header path.
     */
    public static <T extends Response, D> ApiResult<T> loadIndexHeader(Callback<T, D> handler) {
        String path = getHost() + INDEX_HEADER_PATH;

        Bundle para = new Bundle();
        addBaseParams(para);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * data becomes the body as given, so the caller has to supply it already serialized.
     */
    public static <T extends Response, D> ApiResult<T> reportPlaySession(Callback<T, D> handler, String data) {
        String path = getHost() + PLAY_SESSION_PATH;

        Bundle para = new Bundle();

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        request.setBody(data);
        return executeRequest(request);
    }

    public static <T extends Response, D> ApiResult<T> reportPlayStatus(Callback<T, D> handler, Bundle para) {
        String path = getHost() + PLAY_STATUS_PATH;
        // An empty bundle stands in for null, so callers may omit parameters and the request still
        // gets its timestamp and signature entries.
        if (para == null) {
            para = new Bundle();
        }

        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8193, handler, -1);
        return executeRequest(request);
    }

    /**
     * Same parameters as loadPage, sent to the index page path instead.
     */
    public static <T extends Response, D> ApiResult<T> loadIndexPage(Callback<T, D> handler, String pageType) {
        String path = getHost() + INDEX_PAGE_PATH;
        Bundle para = new Bundle();
        addBaseParams(para);
        para.putString(CommonRequestParams.b, "");
        para.putString(PageParams.a, pageType);
        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }

    /**
     * recId is sent under recid alongside the base parameters, code, uuid and city.
     */
    public static <T extends Response, D> ApiResult<T> loadFeedMore(Callback<T, D> handler, String recId) {
        String path = getHost() + FEED_MORE_PATH;
        Bundle para = new Bundle();
        addBaseParams(para);
        para.putString(CommonRequestParams.b, "");
        para.putString("recid", recId);
        para.putString("uuid", AppConfig.UUID);
        para.putString(CommonRequestParams.f, PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.CITY, ""));
        HttpRequest<T, D> request = new HttpRequest<T, D>(path, para, 8194, handler, -1);

        return executeRequest(request);
    }
}
