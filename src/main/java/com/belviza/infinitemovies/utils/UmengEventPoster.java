/*
 * Sends analytics events to Umeng through MobclickAgent. Each post method puts its arguments into
 * a HashMap under fixed attribute names and passes an event id to postEvent, postEventValue or
 * postSimpleEvent. Those three methods take the application context from MoviesApplication and are
 * all gated by ENABLED. The public constants are event ids and attribute values that callers pass
 * in.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @Title: UmengEventPoster.java
 * @Description: Umeng消息统计.
 */
public class UmengEventPoster {

    private static final String TAG = "UmengEventPoster";

    // share user view's html
    public static final String SHARE_HTML = "share_html";

    /**
     * Event id sent by postPlayBtnState, with the attribute default_state.
     */
    public static final String ALBUM_DETAIL_PLAY_BTN_STATE = "album_detail_play_btn_state";

    // page stay

    public static final String PAGE_LEAVE_HOME = "page_leave_home";
    /**
     * Event ids for leaving each screen. Nothing in this class sends them, so callers pass them to
     * a post method such as postEventFrom.
     */
    public static final String PAGE_LEAVE_MOVIE = "page_leave_movie";
    public static final String PAGE_LEAVE_EPISODES = "page_leave_episodes";
    public static final String PAGE_LEAVE_VARIETY = "page_leave_variety";
    public static final String PAGE_LEAVE_CATEGORY = "page_leave_category";
    public static final String PAGE_LEAVE_RANKING = "page_leave_ranking";
    public static final String PAGE_LEAVE_CARTOON = "page_leave_cartoon";
    public static final String PAGE_LEAVE_DOCUMENTARY = "page_leave_documentary";
    public static final String PAGE_LEAVE_TOPIC = "page_leave_topic";
    public static final String PAGE_LEAVE_SEARCH = "page_leave_search";
    public static final String PAGE_LEAVE_DETAILS = "page_leave_details";
    public static final String PAGE_LEAVE_DOWNLOAD = "page_leave_download";
    public static final String PAGE_LEAVE_HISTORY = "page_leave_history";
    public static final String PAGE_LEAVE_COLLECT = "page_leave_collect";
    public static final String PAGE_LEAVE_MY = "page_leave_my";

    public static final String CLICK_EXIT_AD = "click_exit_ad";

    public static final String EXIT_DIALOG_NO = "exit_dialog_no";

    public static final String EXIT_DIALOG_YES = "exit_dialog_yes";

    /**
     * Event id for postTimeSpending, which sends the duration as the numeric event value.
     */
    public static final String TIME_SPENDING = "timespending";
    // page in key
    public static final String PAGE_SHOW_HOME = "page_show_home";
    /**
     * Event ids for opening each screen. postPageShowDetails also sends PAGE_SHOW_DETAILS.
     */
    public static final String PAGE_SHOW_MOVIE = "page_show_movie";
    public static final String PAGE_SHOW_EPISODES = "page_show_episodes";
    public static final String PAGE_SHOW_VARIETY = "page_show_variety";
    public static final String PAGE_SHOW_CATEGORY = "page_show_category";
    public static final String PAGE_SHOW_RANKING = "page_show_ranking";
    public static final String PAGE_SHOW_CARTOON = "page_show_cartoon";
    public static final String PAGE_SHOW_DOCUMENTARY = "page_show_documentary";
    public static final String PAGE_SHOW_TOPIC = "page_show_topic";
    public static final String PAGE_SHOW_SEARCH = "page_show_search";
    public static final String PAGE_SHOW_DETAILS = "page_show_details";
    public static final String PAGE_SHOW_DOWNLOAD = "page_show_download";
    public static final String PAGE_SHOW_HISTORY = "page_show_history";
    public static final String PAGE_SHOW_COLLECT = "page_show_collect";
    public static final String PAGE_SHOW_TOPIC_DETAIL = "page_show_topic_detail";


    public static final String EDIT_AVATAR = "edit_avatar";

    public static final String EDIT_GENDER = "edit_gender";

    public static final String EDIT_NICKNAME = "edit_nickname";

    public static final String CLICK_QQ_LOGIN = "click_qq_login";//第三方登录

    public static final String CLICK_WEIXIN_LOGIN = "click_weixin_login";

    public static final String CLICK_WEIBO_LOGIN = "click_weibo_login";

    public static final String CLICK_USER_INFO = "click_user_info";

    public static final String CLICK_TO_LOGIN = "click_to_login";

    // page param from
    public static final String VIDEO_PLAY = "videoplay";

    /**
     * Values for the from attribute and similar fields. HISTORY_TYPE and HISTORY_SOURCE hold the
     * same text, history.
     */
    public static final String OTHER = "other";

    public static final String LINK = "link";

    public static final String THEME = "theme";

    public static final String ALBUM = "album";

    public static final String SETTING = "setting";

    public static final String SEARCH = "search";

    public static final String FAVOR = "favor";

    public static final String HISTORY_TYPE = "history";

    public static final String VARIETY = "variety";

    public static final String CARTOON = "cartoon";

    public static final String TV = "tv";

    public static final String MOVIE = "movie";

    public static final String HISTORY_SOURCE = "history";

    public static final String DETAIL_PAGE = "detailpage";

    public static final String FAILED = "failed";

    public static final String MORE_CANCEL_30 = "30morecancel";

    public static final String CANCEL_30 = "30cancel";

    public static final String SUCCESS = "success";

    /**
     * Master switch checked by postEvent, postEventValue and postSimpleEvent. Because it is the
     * constant true, every post reaches MobclickAgent.
     */
    public static final Boolean ENABLED = true;

    public static final String PLAY = "play";

    public static final String H5 = "h5";

    public static final String OFF = "off";

    public static final String LITEAPP_INVOKE = "liteapp_invoke";

    public static final String LITEAPP_INSTALL_PROMOTE = "liteapp_install_promote";

    // 广点通事件
    public static final String GDTAD_SHOW = "gdtad_show";
    public static final String GDTAD_CLICK = "gdtad_click";
    public static final String GDTAD_REQUEST = "gdtad_request";
    public static final String GDTAD_ERROR = "gdtad_error";

    public static void postWebsite(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends the website event with siteName set to the url, then logs the url through LogUtil.
        map.put("siteName", url);
        postEvent("website", map);
        LogUtil.logError(TAG, "websitepost item is " + url);
    }

    //页面停留时间
    public static void postTimeSpending(String key1, String key2, String key3,
                                        int timeSpending) {
        // Stores the three keys under name, from and category in that order, so key1 is the name
        // and key2 the from value. The int goes in as the event value, not as an attribute.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", key2);
        map.put("name", key1);
        map.put("category", key3);
        postEventValue(TIME_SPENDING, map, timeSpending);
    }

    /**
     * Same mapping as postTimeSpending, but with no value, sent under PAGE_SHOW_DETAILS.
     */
    public static void postPageShowDetails(String key1, String key2, String key3) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", key2);
        map.put("name", key1);
        map.put("category", key3);
        postEvent(PAGE_SHOW_DETAILS, map);
    }

    public static void postNamedEvent(String key1, String eventName) {
        // Sends eventName with only a name attribute.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", key1);
        postEvent(eventName, map);
    }

    public static void postChannelClick(String channelName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel", channelName);
        postEvent("channelclick", map);
    }

    public static void postRecomClick(int id, String name, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("recomname", name);
        map.put("name", type);
        // recomnum joins name and id, so name Hot and id 3 give Hot-3. The type argument is stored
        // under name.
        map.put("recomnum", name + "-" + id);
        postEvent("recomclick", map);
    }

    public static void postFocusClick(int id, String name, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The name argument is stored under type and the type argument under name. The id is sent
        // as text under focusnum.
        map.put("focusnum", Integer.toString(id));
        map.put("type", name);
        map.put("name", type);
        postEvent("focusclick", map);
    }

    public static void postThemeClick(String themeName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("themename", themeName);
        postEvent("themeclick", map);
    }

    public static void postPlay(String aid, String name, String category) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("aid", aid);
        map.put("name", name);
        map.put("categoryname", category);
        postEvent(PLAY, map);
    }

    public static void postPlayerEvent(PlayStatistics s) {
        // Copies seven fields of the PlayStatistics object into the player event; s must not be
        // null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("albumID", s.getAid());
        map.put("vid", s.getVid());
        map.put("name", s.getName());
        map.put("from", s.getFrom());
        map.put("playresult", s.getPlayresult());
        map.put("h5", s.getIsUserH5());
        map.put("category", s.getCategoryName());
        postEvent("player", map);
    }

    public static void postDownloadStart(String albumName, String albumID, String vid, String eventRst,
                                         String rstNum) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", albumName);
        map.put("albumID", albumID);
        map.put("vid", vid);
        // eventRst is sent as newstate and rstNum as failreason.
        map.put("newstate", eventRst);
        map.put("failreason", rstNum);
        postEvent("downloadstart", map);
    }

    public static void postDownloadState(String albumName, String albumID, String vid, String state) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", albumName);
        map.put("albumID", albumID);
        map.put("vid", vid);
        map.put("taskstate", state);
        postEvent("downloadstate", map);
    }

    public static void postPush(String pushMsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", pushMsg);
        postEvent("push", map);
    }

    public static void postPushClick(String pushMsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", pushMsg);
        postEvent("pushclick", map);
    }

    public static void postShareHtml(String url, String title, String sharedTo,
                                     String content, String key4) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        map.put("title", title);
        map.put("share_to", sharedTo);
        // content is sent as succeed. key4 is added both as an attribute name and as its value, so
        // a null key4 adds a null key.
        map.put("succeed", content);
        map.put(key4, key4);
        postEvent(SHARE_HTML, map);
    }

    public static void postEventWithValue(String key1, String key2) {
        // Same as postEventFrom: key1 is the event id and key2 the from value.
        postEventFrom(key1, key2);
    }

    public static void postEventFrom(String key1, String key2) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", key2);
        postEvent(key1, map);

    }

    public static void postEventWithNameFrom(String key1, String key2, String key3) {
        HashMap<String, String> map = new HashMap<String, String>();
        // key1 is the event id, key2 is stored under name and key3 under from.
        map.put("name", key2);
        map.put("from", key3);
        postEvent(key1, map);
    }

    public static void postPlayBtnState(String key2) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("default_state", key2);
        postEvent(ALBUM_DETAIL_PLAY_BTN_STATE, eventMap);
    }

    public static void postEventKey(String key) {
        // This method and postEvent(String) both forward to postSimpleEvent.
        postSimpleEvent(key);
    }

    public static void postEventValue(String key, HashMap<String, String> map, int value) {
        if (ENABLED) {
            // Sends a computed event that records the int value together with the attributes.
            // postTimeSpending uses it.
            MobclickAgent.onEventValue(MoviesApplication.getInstance().getApplicationContext(), key, map, value);
        }
    }

    public static void postEvent(String key, HashMap<String, String> item) {
        if (ENABLED) {
            // Common sink for attribute maps. It uses the application context from
            // MoviesApplication, so callers need not pass one.
            MobclickAgent.onEvent(MoviesApplication.getInstance().getApplicationContext(), key, item);
        }
    }

    public static void postEvent(String key) {
        postSimpleEvent(key);
    }

    public static void postSimpleEvent(String key) {
        if (ENABLED) {
            // Sends an event with no attributes and logs its id at error level through LogUtil.
            Context ctx = MoviesApplication.getInstance().getApplicationContext();
            LogUtil.logError(TAG, "umeng key is " + key);
            MobclickAgent.onEvent(ctx, key);
        }
    }

    public static void postCloudDetail(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The cloud detail and cloud download events carry only a name attribute.
        map.put("name", name);
        postEvent("clouddetail", map);
    }

    public static void postCloudDownload(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        postEvent("clouddownload", map);
    }
}
