/*
 * Turns the JSON body of a POST command response into a ProgramInfo that holds carousel images and
 * a list of program items, each with nested activity, live, stream, user and activity-list data.
 * The request takes a list fragment and gets its endpoint from LiveConstants. parser reads and
 * clears two first-display flags on that fragment, so a live or replay classify tag, once shown,
 * is not shown again unless the fragment sets the flag again. parser2 walks the same JSON without
 * touching the fragment. Both return null on null input, on missing data or on any exception while
 * parsing.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.User;
import com.ixdeto.sdk.ui.bean.ActivityInfo;
import com.ixdeto.sdk.ui.bean.ActivityListItem;
import com.ixdeto.sdk.ui.bean.CarouselImageInfo;
import com.ixdeto.sdk.ui.bean.LiveListInfo;
import com.ixdeto.sdk.ui.bean.LiveListItem;
import com.ixdeto.sdk.ui.bean.LivesItemInfo;
import com.ixdeto.sdk.ui.bean.ProgramInfo;
import com.ixdeto.sdk.ui.bean.StreamsItemInfo;
import com.ixdeto.sdk.ui.fragment.ListBaseFragment;
import com.ixdeto.sdk.ui.util.LiveConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class overrides the parent's parser hook and supplies the endpoint through getUrl. The
 * fragment given at construction is kept for the request's lifetime, and its tag flags are shared
 * across every page it parses.
 */
public class IndexProgramListRequest extends LetvCmdPostRequest {
    /**
     * Log tag used only by the catch blocks for parse failures; the per-field trace lines log
     * under a separate fixed tag.
     */
    private final String TAG = "LiveListRequest";
    /**
     * Source and sink of the first-display tag flags. It may be null, in which case parser sets no
     * classify tag on any item.
     */
    private ListBaseFragment fragment;

    /**
     * Stores the fragment without checks. A null fragment is allowed and only disables the tag
     * logic in parser.
     */
    public IndexProgramListRequest(ListBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds one ProgramInfo per call: it takes the first results entry, copies its timestamp,
     * then walks data.carouselImageList and data.programList in order. An absent key is skipped,
     * so the bean keeps whatever its constructor set. A key whose value cannot be read as the
     * requested type throws, and any exception is logged and turns the whole result into null
     * rather than a partial object.
     */
    @Override
    public Object parser(Object result) {
        String response;
        // A null input returns before the try block is entered.
        if (result == null) {
            return null;
        }
        try {
            // A result that is not a String throws ClassCastException here, which the catch turns
            // into null.
            response = (String) result;
            ProgramInfo programInfo = new ProgramInfo();
            ArrayList<CarouselImageInfo> carouselImageList = new ArrayList<CarouselImageInfo>();
            LiveListInfo<LiveListItem> liveListInfo = new LiveListInfo<LiveListItem>();
            // The JSONObject constructor throws on malformed text, so an invalid body also ends in
            // the catch and yields null.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultsJson = null;
            JSONArray results = null;
            JSONObject jsonData = null;
            if (jsonObject == null) {
                return null;
            }
            // The top-level object must hold an array under results; without it, results stays
            // null and the loop is skipped.
            if (jsonObject.has("results")) {
                results = jsonObject.getJSONArray("results");
            }
            if (results != null) {
                // The cast either yields a JSONObject, which ends the loop at index 0, or throws,
                // so only element 0 is ever used. For an empty or absent array, resultsJson stays
                // null and the has() call below throws, so the method returns null.
                for (int i = 0; i < results.length(); i++) {
                    resultsJson = (JSONObject) results.get(i);
                    if (resultsJson != null) {
                        break;
                    }
                }
            }
            // The timestamp comes from the chosen results entry, not from data. It is set before
            // data is checked, but a missing data object discards it by returning null.
            if (resultsJson.has("timestamp")) {
                programInfo.setTimestamp(resultsJson.getLong("timestamp"));
            }
            if (resultsJson.has("data")) {
                jsonData = resultsJson.getJSONObject("data");
            }
            // Without a data object, null is returned instead of an empty ProgramInfo, so callers
            // see the same null for a failure and for no data.
            if (jsonData == null) {
                return null;
            }
            // jsonTemp and jsonArray are shared by the carousel pass and the program pass, and
            // each loop reassigns them before use.
            JSONObject jsonTemp = null;
            JSONArray jsonArray = null;
            if (jsonData.has("carouselImageList")) {
                jsonArray = jsonData.getJSONArray("carouselImageList");
                // Each carousel entry becomes one CarouselImageInfo in array order, even if it
                // carries none of the four keys. getJSONObject throws if an entry is not an
                // object.
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonTemp = jsonArray.getJSONObject(j);
                    CarouselImageInfo carouselImage = new CarouselImageInfo();
                    if (jsonTemp.has("picUrl")) {
                        carouselImage.setPicUrl(jsonTemp.getString("picUrl"));
                    }
                    if (jsonTemp.has("type")) {
                        carouselImage.setType(jsonTemp.getInt("type"));
                    }
                    if (jsonTemp.has("busiId")) {
                        carouselImage.setBusiId(jsonTemp.getString("busiId"));
                    }
                    if (jsonTemp.has("adUrl")) {
                        carouselImage.setAdUrl(jsonTemp.getString("adUrl"));
                    }
                    carouselImageList.add(carouselImage);
                }
            }
            // 将轮播图列表保存到外层列表
            if (carouselImageList != null) {
                // The list is attached even when carouselImageList is absent, so a successful
                // parse always carries a carousel list, possibly an empty one.
                programInfo.setCarouselImageList(carouselImageList);
            }
            // Unlike the carousel list, the live list is attached only when programList is
            // present.
            if (jsonData.has("programList")) {
                jsonArray = jsonData.getJSONArray("programList");
                // Items are added to liveListInfo in JSON order, so index j in liveListInfo is the
                // item built at iteration j. The replay-tag check below relies on this to look
                // back at the previous item.
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonTemp = jsonArray.getJSONObject(j);
                    LiveListItem item = new LiveListItem();
                    if (jsonTemp.has("id")) {
                        item.setId(jsonTemp.getInt("id"));
                    }
                    // pType2 must be set before the tag block, which branches on it. Values other
                    // than 1, 3 and 4 get no classify-tag call at all.
                    if (jsonTemp.has("pType2")) {
                        item.setpType2(jsonTemp.getInt("pType2"));
                    }
                    // The flags live on the fragment, so they persist across pages parsed by
                    // separate calls. Example: with both flags true and pType2 values [1, 1, 3,
                    // 4], item 0 gets the live tag and clears the live flag, and item 1 gets none.
                    // Item 2 follows a type 1 item, so it gets the replay tag and clears the
                    // replay flag, and item 3 gets none. A later page starting with 3 then shows
                    // no tag.
                    if (fragment != null) {
                        // A live item is tagged only when it heads the page and the fragment has
                        // not yet shown the live tag. A live item at any other position is
                        // untagged.
                        if (item.getpType2() == 1) {
                            if (j == 0 && fragment.isFirstDisplayLiveTag()) {
                                item.setIsShowClassifyTag(true);
                                fragment.setIsFirstDisplayLiveTag(false);
                            } else {
                                item.setIsShowClassifyTag(false);
                            }
                        } else if (item.getpType2() == 3 || item.getpType2() == 4) {
                            if (j == 0 && fragment.isFirstDisplayReplayTag()) {
                                item.setIsShowClassifyTag(true);
                                fragment.setIsFirstDisplayReplayTag(false);
                            } else if (fragment.isFirstDisplayReplayTag()) {
                                if (j == 0) {
                                    item.setIsShowClassifyTag(true);
                                    fragment.setIsFirstDisplayReplayTag(false);
                                } else if (j >= 1 && liveListInfo.get(j - 1) != null && liveListInfo.get(j - 1).getpType2() == 1) {
                                    item.setIsShowClassifyTag(true);
                                    fragment.setIsFirstDisplayReplayTag(false);
                                } else {
                                    item.setIsShowClassifyTag(false);
                                }
                            } else {
                                item.setIsShowClassifyTag(false);
                            }
                        }
                    }
                    // The remaining scalar fields are copied one by one. Each is optional, and a
                    // present value that cannot be read as the getter's type throws and fails the
                    // whole parse.
                    if (jsonTemp.has("pName")) {
                        item.setpName(jsonTemp.getString("pName"));
                    }
                    if (jsonTemp.has("pDesc")) {
                        item.setpDesc(jsonTemp.getString("pDesc"));
                    }
                    if (jsonTemp.has("picture")) {
                        item.setPicture(jsonTemp.getString("picture"));
                    }
                    if (jsonTemp.has("gifPicture")) {
                        item.setGifPicture(jsonTemp.getString("gifPicture"));
                    }
                    if (jsonTemp.has("city")) {
                        item.setCity(jsonTemp.getString("city"));
                    }
                    if (jsonTemp.has("playTime")) {
                        item.setPlayTime(jsonTemp.getLong("playTime"));
                    }
                    if (jsonTemp.has("startTime")) {
                        item.setStartTime(jsonTemp.getString("startTime"));
                    }
                    if (jsonTemp.has("watchCount")) {
                        item.setWatchCount(jsonTemp.getInt("watchCount"));
                    }
                    if (jsonTemp.has("shareUrl")) {
                        item.setShareUrl(jsonTemp.getString("shareUrl"));
                    }
                    if (jsonTemp.has("machineCount")) {
                        item.setMachineCount(jsonTemp.getInt("machineCount"));
                    }
                    if (jsonTemp.has("isCarousel")) {
                        item.setIsCarousel(jsonTemp.getInt("isCarousel"));
                    }
                    if (jsonTemp.has("sourceType")) {
                        item.setSourceType(jsonTemp.getInt("sourceType"));
                    }
                    // These holders are declared fresh for each program item and reused inside the
                    // nested lives and streams loops.
                    JSONObject activityJson = null;
                    JSONArray livesJsonArr = null;
                    JSONObject liveJson = null;
                    JSONArray streamsJsonArr = null;
                    JSONObject streamsJson = null;
                    // Trace output under the LePlayer tag records which nested blocks each program
                    // carries, labelled by pName. optString does not throw when pName is absent.
                    DebugLog.log("LePlayer", "Response has activityInfo:" + jsonTemp.has("activityInfo") + ",name=" + jsonTemp.optString("pName"));
                    // activityInfo nests lives, and each live nests streams. The three levels are
                    // parsed depth first, and each list keeps JSON order.
                    if (jsonTemp.has("activityInfo")) {
                        activityJson = jsonTemp.getJSONObject("activityInfo");
                        ActivityInfo activityInfo = new ActivityInfo();
                        if (activityJson.has("activityId")) {
                            activityInfo.setActivityId(activityJson.getString("activityId"));
                        }
                        if (activityJson.has("liveNum")) {
                            activityInfo.setLiveNum(activityJson.getInt("liveNum"));
                        }
                        if (activityJson.has("enableLeHttpDns")) {
                            activityInfo.setEnableLeHttpDns(activityJson.getInt("enableLeHttpDns"));
                        }
                        DebugLog.log("LePlayer", "activityInfo has lives:" + activityJson.has("lives"));
                        // If lives is absent, the ActivityInfo is still attached with no lives
                        // list set; an empty lives array gives an empty list.
                        if (activityJson.has("lives")) {
                            livesJsonArr = activityJson.getJSONArray("lives");
                            ArrayList<LivesItemInfo> livesInfo = new ArrayList<com.ixdeto.sdk.ui.bean.LivesItemInfo>();
                            for (int i = 0; i < livesJsonArr.length(); i++) {
                                liveJson = livesJsonArr.getJSONObject(i);
                                LivesItemInfo live = new LivesItemInfo();
                                if (liveJson.has("liveId")) {
                                    live.setLiveId(liveJson.getString("liveId"));
                                }
                                if (liveJson.has("machine")) {
                                    live.setMachine(liveJson.getInt("machine"));
                                }
                                DebugLog.log("LePlayer", "lives has streams:" + liveJson.has("streams"));
                                DebugLog.log("LePlayer", "name:" + jsonTemp.optString("pName"));
                                // A live entry without streams is still added to livesInfo, only
                                // without a streams list.
                                if (liveJson.has("streams")) {
                                    streamsJsonArr = liveJson.getJSONArray("streams");
                                    ArrayList<StreamsItemInfo> streamsInfo = new ArrayList<StreamsItemInfo>();
                                    // Each stream keeps all the URL fields it is sent (streamUrl,
                                    // rtmpUrl, hlsUrl, flvUrl) side by side, and no choice between
                                    // them is made here.
                                    for (int k = 0; k < streamsJsonArr.length(); k++) {
                                        streamsJson = streamsJsonArr.getJSONObject(k);
                                        StreamsItemInfo stream = new StreamsItemInfo();
                                        DebugLog.log("LePlayer", "streams has streamId:" + streamsJson.has("streamId"));
                                        if (streamsJson.has("streamId")) {
                                            stream.setStreamId(streamsJson.getString("streamId"));
                                        }
                                        DebugLog.log("LePlayer", "streams has streamUrl:" + streamsJson.has("streamUrl"));
                                        if (streamsJson.has("streamUrl")) {
                                            stream.setStreamUrl(streamsJson.getString("streamUrl"));
                                        }
                                        if (streamsJson.has("streamType")) {
                                            stream.setStreamType(streamsJson.getInt("streamType"));
                                        }
                                        DebugLog.log("LePlayer", "streams has codeRate:" + streamsJson.has("codeRate"));
                                        if (streamsJson.has("codeRate")) {
                                            stream.setCodeRate(streamsJson.getString("codeRate"));
                                        }
                                        if (streamsJson.has("rtmpUrl")) {
                                            stream.setRtmpUrl(streamsJson.getString("rtmpUrl"));
                                        }
                                        if (streamsJson.has("hlsUrl")) {
                                            stream.setHlsUrl(streamsJson.getString("hlsUrl"));
                                        }
                                        if (streamsJson.has("flvUrl")) {
                                            stream.setFlvUrl(streamsJson.getString("flvUrl"));
                                        }
                                        streamsInfo.add(stream);
                                    }
                                    live.setStreamsInfo(streamsInfo);
                                }
                                livesInfo.add(live);
                            }
                            activityInfo.setLivesInfo(livesInfo);
                        }
                        // The ActivityInfo is attached only when activityInfo exists, so items
                        // without it get no activity object from this method.
                        item.setActivityInfo(activityInfo);
                    }
                    // user is optional. When it is present, a User is built from whichever of its
                    // four keys exist.
                    if (jsonTemp.has("user")) {
                        JSONObject userJson = jsonTemp.getJSONObject("user");
                        User user = new User();
                        if (userJson.has("userId")) {
                            user.setUserId(userJson.getLong("userId"));
                        }
                        if (userJson.has("userIcon")) {
                            user.setUserIcon(userJson.getString("userIcon"));
                        }
                        if (userJson.has("nickName")) {
                            user.setNickName(userJson.getString("nickName"));
                        }
                        if (userJson.has("role")) {
                            user.setRole(userJson.getInt("role"));
                        }
                        item.setUser(user);
                    }
                    JSONObject activityTemp = null;
                    // activityList entries become ActivityListItem objects in order. Their id is
                    // read as a long, while the program id above is read as an int.
                    if (jsonTemp.has("activityList")) {
                        JSONArray activityArr = jsonTemp.getJSONArray("activityList");
                        ArrayList<ActivityListItem> array = new ArrayList<>();
                        for (int i = 0; i < activityArr.length(); i++) {
                            activityTemp = activityArr.getJSONObject(i);
                            ActivityListItem activity = new ActivityListItem();
                            if (activityTemp.has("id")) {
                                activity.setId(activityTemp.getLong("id"));
                            }
                            if (activityTemp.has("tag")) {
                                activity.setTag(activityTemp.getString("tag"));
                            }
                            if (activityTemp.has("iconUrl")) {
                                activity.setIconUrl(activityTemp.getString("iconUrl"));
                            }
                            if (activityTemp.has("copyWriter")) {
                                activity.setCopyWriter(activityTemp.getString("copyWriter"));
                            }
                            array.add(activity);
                        }
                        item.setActivityList(array);
                    }
                    // The item is added even if it has none of the known keys, so on success the
                    // list length equals the programList length.
                    liveListInfo.add(item);
                }
                programInfo.setLiveListInfo(liveListInfo);
            }
            return programInfo;
        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
            return null;
        }
    }

    public Object parser2(Object result) {
        String response;
        if (result == null) {
            return null;
        }
        try {
            response = (String) result;
            ProgramInfo programInfo = new ProgramInfo();
            ArrayList<CarouselImageInfo> carouselImageList = new ArrayList<CarouselImageInfo>();
            LiveListInfo<LiveListItem> liveListInfo = new LiveListInfo<LiveListItem>();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultsJson = null;
            JSONArray results = null;
            JSONObject jsonData = null;
            if (jsonObject == null) {
                return null;
            }
            if (jsonObject.has("results")) {
                results = jsonObject.getJSONArray("results");
            }
            // Same results handling as parser: only element 0 is used, and an empty or missing
            // array ends in the catch with null.
            if (results != null) {
                for (int i = 0; i < results.length(); i++) {
                    resultsJson = (JSONObject) results.get(i);
                    if (resultsJson != null) {
                        break;
                    }
                }
            }
            if (resultsJson.has("timestamp")) {
                programInfo.setTimestamp(resultsJson.getLong("timestamp"));
            }
            if (resultsJson.has("data")) {
                jsonData = resultsJson.getJSONObject("data");
            }
            // As in parser, missing data returns null even though the timestamp was already read.
            if (jsonData == null) {
                return null;
            }
            JSONObject jsonTemp = null;
            JSONArray jsonArray = null;
            if (jsonData.has("carouselImageList")) {
                jsonArray = jsonData.getJSONArray("carouselImageList");
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonTemp = jsonArray.getJSONObject(j);
                    CarouselImageInfo carouselImage = new CarouselImageInfo();
                    if (jsonTemp.has("picUrl")) {
                        carouselImage.setPicUrl(jsonTemp.getString("picUrl"));
                    }
                    if (jsonTemp.has("type")) {
                        carouselImage.setType(jsonTemp.getInt("type"));
                    }
                    if (jsonTemp.has("busiId")) {
                        carouselImage.setBusiId(jsonTemp.getString("busiId"));
                    }
                    if (jsonTemp.has("adUrl")) {
                        carouselImage.setAdUrl(jsonTemp.getString("adUrl"));
                    }
                    carouselImageList.add(carouselImage);
                }
            }
            // 将轮播图列表保存到外层列表
            if (carouselImageList != null) {
                // The carousel list is attached whether or not the key was present, matching
                // parser.
                programInfo.setCarouselImageList(carouselImageList);
            }
            if (jsonData.has("programList")) {
                jsonArray = jsonData.getJSONArray("programList");
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonTemp = jsonArray.getJSONObject(j);
                    LiveListItem item = new LiveListItem();
                    if (jsonTemp.has("id")) {
                        item.setId(jsonTemp.getInt("id"));
                    }
                    // pType2 is stored but drives no tag logic here, so the tag fields of these
                    // items are left as the bean's constructor set them.
                    if (jsonTemp.has("pType2")) {
                        item.setpType2(jsonTemp.getInt("pType2"));
                    }
                    if (jsonTemp.has("pName")) {
                        item.setpName(jsonTemp.getString("pName"));
                    }
                    if (jsonTemp.has("pDesc")) {
                        item.setpDesc(jsonTemp.getString("pDesc"));
                    }
                    if (jsonTemp.has("picture")) {
                        item.setPicture(jsonTemp.getString("picture"));
                    }
                    if (jsonTemp.has("gifPicture")) {
                        item.setGifPicture(jsonTemp.getString("gifPicture"));
                    }
                    if (jsonTemp.has("city")) {
                        item.setCity(jsonTemp.getString("city"));
                    }
                    if (jsonTemp.has("playTime")) {
                        item.setPlayTime(jsonTemp.getLong("playTime"));
                    }
                    if (jsonTemp.has("startTime")) {
                        item.setStartTime(jsonTemp.getString("startTime"));
                    }
                    if (jsonTemp.has("watchCount")) {
                        item.setWatchCount(jsonTemp.getInt("watchCount"));
                    }
                    if (jsonTemp.has("shareUrl")) {
                        item.setShareUrl(jsonTemp.getString("shareUrl"));
                    }
                    if (jsonTemp.has("machineCount")) {
                        item.setMachineCount(jsonTemp.getInt("machineCount"));
                    }
                    if (jsonTemp.has("isCarousel")) {
                        item.setIsCarousel(jsonTemp.getInt("isCarousel"));
                    }
                    if (jsonTemp.has("sourceType")) {
                        item.setSourceType(jsonTemp.getInt("sourceType"));
                    }
                    JSONObject activityJson = null;
                    JSONArray livesJsonArr = null;
                    JSONObject liveJson = null;
                    JSONArray streamsJsonArr = null;
                    JSONObject streamsJson = null;
                    // Same LePlayer trace output as parser, so both methods produce identical log
                    // lines for the same body.
                    DebugLog.log("LePlayer", "Response has activityInfo:" + jsonTemp.has("activityInfo") + ",name=" + jsonTemp.optString("pName"));
                    if (jsonTemp.has("activityInfo")) {
                        activityJson = jsonTemp.getJSONObject("activityInfo");
                        ActivityInfo activityInfo = new ActivityInfo();
                        if (activityJson.has("activityId")) {
                            activityInfo.setActivityId(activityJson.getString("activityId"));
                        }
                        if (activityJson.has("liveNum")) {
                            activityInfo.setLiveNum(activityJson.getInt("liveNum"));
                        }
                        if (activityJson.has("enableLeHttpDns")) {
                            activityInfo.setEnableLeHttpDns(activityJson.getInt("enableLeHttpDns"));
                        }
                        DebugLog.log("LePlayer", "activityInfo has lives:" + activityJson.has("lives"));
                        if (activityJson.has("lives")) {
                            livesJsonArr = activityJson.getJSONArray("lives");
                            ArrayList<LivesItemInfo> livesInfo = new ArrayList<com.ixdeto.sdk.ui.bean.LivesItemInfo>();
                            for (int i = 0; i < livesJsonArr.length(); i++) {
                                liveJson = livesJsonArr.getJSONObject(i);
                                LivesItemInfo live = new LivesItemInfo();
                                if (liveJson.has("liveId")) {
                                    live.setLiveId(liveJson.getString("liveId"));
                                }
                                if (liveJson.has("machine")) {
                                    live.setMachine(liveJson.getInt("machine"));
                                }
                                DebugLog.log("LePlayer", "lives has streams:" + liveJson.has("streams"));
                                DebugLog.log("LePlayer", "name:" + jsonTemp.optString("pName"));
                                if (liveJson.has("streams")) {
                                    streamsJsonArr = liveJson.getJSONArray("streams");
                                    ArrayList<StreamsItemInfo> streamsInfo = new ArrayList<StreamsItemInfo>();
                                    for (int k = 0; k < streamsJsonArr.length(); k++) {
                                        streamsJson = streamsJsonArr.getJSONObject(k);
                                        StreamsItemInfo stream = new StreamsItemInfo();
                                        DebugLog.log("LePlayer", "streams has streamId:" + streamsJson.has("streamId"));
                                        if (streamsJson.has("streamId")) {
                                            stream.setStreamId(streamsJson.getString("streamId"));
                                        }
                                        DebugLog.log("LePlayer", "streams has streamUrl:" + streamsJson.has("streamUrl"));
                                        if (streamsJson.has("streamUrl")) {
                                            stream.setStreamUrl(streamsJson.getString("streamUrl"));
                                        }
                                        if (streamsJson.has("streamType")) {
                                            stream.setStreamType(streamsJson.getInt("streamType"));
                                        }
                                        DebugLog.log("LePlayer", "streams has codeRate:" + streamsJson.has("codeRate"));
                                        if (streamsJson.has("codeRate")) {
                                            stream.setCodeRate(streamsJson.getString("codeRate"));
                                        }
                                        if (streamsJson.has("rtmpUrl")) {
                                            stream.setRtmpUrl(streamsJson.getString("rtmpUrl"));
                                        }
                                        if (streamsJson.has("hlsUrl")) {
                                            stream.setHlsUrl(streamsJson.getString("hlsUrl"));
                                        }
                                        if (streamsJson.has("flvUrl")) {
                                            stream.setFlvUrl(streamsJson.getString("flvUrl"));
                                        }
                                        streamsInfo.add(stream);
                                    }
                                    live.setStreamsInfo(streamsInfo);
                                }
                                livesInfo.add(live);
                            }
                            activityInfo.setLivesInfo(livesInfo);
                        }
                        item.setActivityInfo(activityInfo);
                    }
                    if (jsonTemp.has("user")) {
                        JSONObject userJson = jsonTemp.getJSONObject("user");
                        User user = new User();
                        if (userJson.has("userId")) {
                            user.setUserId(userJson.getLong("userId"));
                        }
                        if (userJson.has("userIcon")) {
                            user.setUserIcon(userJson.getString("userIcon"));
                        }
                        if (userJson.has("nickName")) {
                            user.setNickName(userJson.getString("nickName"));
                        }
                        if (userJson.has("role")) {
                            user.setRole(userJson.getInt("role"));
                        }
                        item.setUser(user);
                    }
                    JSONObject activityTemp = null;
                    if (jsonTemp.has("activityList")) {
                        JSONArray activityArr = jsonTemp.getJSONArray("activityList");
                        ArrayList<ActivityListItem> array = new ArrayList<>();
                        for (int i = 0; i < activityArr.length(); i++) {
                            activityTemp = activityArr.getJSONObject(i);
                            ActivityListItem activity = new ActivityListItem();
                            if (activityTemp.has("id")) {
                                activity.setId(activityTemp.getLong("id"));
                            }
                            if (activityTemp.has("tag")) {
                                activity.setTag(activityTemp.getString("tag"));
                            }
                            if (activityTemp.has("iconUrl")) {
                                activity.setIconUrl(activityTemp.getString("iconUrl"));
                            }
                            if (activityTemp.has("copyWriter")) {
                                activity.setCopyWriter(activityTemp.getString("copyWriter"));
                            }
                            array.add(activity);
                        }
                        item.setActivityList(array);
                    }
                    // As in parser, every programList entry yields one item in JSON order.
                    liveListInfo.add(item);
                }
                programInfo.setLiveListInfo(liveListInfo);
            }
            return programInfo;
        } catch (Exception e) {
            DebugLog.logErr(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * The endpoint is whatever LiveConstants.getBaseUrl returns at call time; no path or query is
     * appended here.
     */
    @Override
    public String getUrl() {
        return LiveConstants.getBaseUrl();
    }
}
