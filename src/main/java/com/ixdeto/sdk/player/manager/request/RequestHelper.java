/*
 * Builds and sends the player's network requests: a live program detail lookup, a play-log report
 * and a GSLB IP lookup. requestLiveInfo checks its inputs, wraps the id with the command header
 * into "programDetail" command data, and reports every outcome through InternalRequestCallback as
 * either a parsed LiveInfo or a message with a numeric code. reportUGCPlayerLog flattens a
 * PlayerReportInfo into query parameters on the log address and passes the finished URL to a
 * PlayLogRequest, whose result is only logged. requestLiveIpInfo runs a caller-supplied
 * GetIpRequest and returns it. The class has no fields, so calls share no state.
 */
package com.ixdeto.sdk.player.manager.request;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.LetvBaseRequest;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.StringUtil;
import com.ixdeto.sdk.player.manager.Interface.InternalRequestCallback;
import com.ixdeto.sdk.player.manager.bean.LiveInfo;
import com.ixdeto.sdk.player.manager.bean.PlayerReportInfo;
import com.ixdeto.sdk.player.manager.util.Constants;
import com.ixdeto.sdk.player.manager.util.Util;
import com.ixdeto.sdk.core.util.DebugLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * 获取liveinfo
     * @param liveId
     * @param cmdHeader
     * @param callback
     */
    public void requestLiveInfo(final String liveId, Object cmdHeader, final InternalRequestCallback callback) {
        // Gson serializes the header before the null check, so a missing header is logged as the
        // text "null".
        DebugLog.log(Constants.TAG, "--->request cmdHeader=" + new Gson().toJson(cmdHeader));
        DebugLog.log(Constants.TAG, "--->request programId=" + liveId);
        // The header is checked before the id, so when both are missing the caller gets 701, not
        // 702.
        if (cmdHeader == null) {
            if (callback != null) {
                callback.onRequestError("cmdHeader is null", Constants.ERROR_CMD_DATA_IS_NULL);
            }
            return;
        }
        if (liveId == null) {
            if (callback != null) {
                callback.onRequestError("liveId no value", Constants.ERROR_LIVEID_NO_VALUE);
            }
            return;
        }

        final long beginRequestTime = System.currentTimeMillis();
        Map<String, String> news = new HashMap<String, String>();
        news.put("id", new StringBuilder().append(liveId).toString());
        DebugLog.log(Constants.TAG, "--->requestLiveInfo begin");
        final LiveInfoRequest request = new LiveInfoRequest();
        // The callback may be null, in which case each outcome below is only logged and nobody is
        // told.
        request.execute(Util.getCmdData(news, cmdHeader, "programDetail"), null, new LetvCallback.OnLetvSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                DebugLog.log(Constants.TAG, "--->requestLiveInfo success,response=" + response);
                // A null response reports ERROR_RESPONSE_SOURCE_IS_NULL (706), not
                // ERROR_LIVE_INFO_IS_NULL.
                if (response == null) {
                    if (callback != null) {
                        callback.onRequestError("response of requestLiveInfo is null", Constants.ERROR_RESPONSE_SOURCE_IS_NULL);
                    }
                    return;
                }
                // The parser's result is cast to LiveInfo; when it yields null the caller receives
                // 700.
                LiveInfo liveInfo = (LiveInfo) request.parser(response);
                if (liveInfo == null) {
                    if (callback != null) {
                        callback.onRequestError("liveInfo is null", Constants.ERROR_LIVE_INFO_IS_NULL);
                    }
                } else if (callback != null) {
                    // The raw response is cast to String and passed beside the parsed object, so a
                    // non-String response would throw ClassCastException here instead of reaching
                    // the callback.
                    callback.onRequestSuccess(liveInfo, (String) response);
                }
            }

        }, new LetvCallback.OnLetvErrorListener() {

            @Override
            public void onError(HttpException e) {
                DebugLog.log(Constants.TAG, "--->requestLiveInfo error:errMsg" + e.getMessage() + ",errCode=" + e.getErrorCode());
                DebugLog.logErr(Constants.TAG, e.getMessage());
                if (callback != null) {
                    // The HTTP layer's message and code are forwarded unchanged, so codes on this
                    // path come from HttpException rather than the 700-range constants.
                    callback.onRequestError(e.getMessage(), e.getErrorCode());
                }
            }

        });
    }

    /**
     * 上报打点日志
     * @param context
     * @param playerReportInfo
     */
    public void reportUGCPlayerLog(final Context context , final PlayerReportInfo playerReportInfo) {
        DebugLog.log(Constants.TAG, "reportUGCPlayerLog begin");
        // Both strings stay empty for a null or unhandled video type; otherwise, for example, Live
        // gives rtmp with playType 0 and MultLive gives hls with playType 3.
        String videoType = "";
        String playType = "";
        if(playerReportInfo.getVideoType()==Constants.VideoType.MultLive) {
            videoType = "hls";
            playType = "3";
        } else if(playerReportInfo.getVideoType()==Constants.VideoType.Live) {
            videoType = "rtmp";
            playType = "0";
        } else if(playerReportInfo.getVideoType()==Constants.VideoType.Replay) {
            videoType = "hls";
            playType = "1";
        } else if(playerReportInfo.getVideoType()==Constants.VideoType.ReplayLive) {
            videoType = "hls";
            playType = "2";
        }

        Map<String, String> params = new HashMap<String,String>();
        params.put(Constants.REPORT_KEY_LOG_TYPE, playerReportInfo.getLogType());
        params.put(Constants.REPORT_KEY_VER, playerReportInfo.getVer());
        params.put(Constants.REPORT_KEY_DEVICE, playerReportInfo.getDevice());
        params.put(Constants.REPORT_KEY_OS, playerReportInfo.getOs());
        params.put(Constants.REPORT_KEY_NT, playerReportInfo.getNt());
        // The IMEI is sent twice, under "deviceid" and under the imei key.
        params.put("deviceid", playerReportInfo.getImei());
        params.put(Constants.REPORT_KEY_IMEI, playerReportInfo.getImei());
        params.put(Constants.REPORT_KEY_PLAT, playerReportInfo.getPlat());
        params.put(Constants.REPORT_KEY_CIP, playerReportInfo.getCip());
        params.put(Constants.REPORT_KEY_USERID, playerReportInfo.getUserId());
        params.put(Constants.REPORT_KEY_VIDEO_TYPE, videoType);
        params.put(Constants.REPORT_KEY_PLAY_TYPE, playType);
        params.put(Constants.REPORT_KEY_PROGRAMID, playerReportInfo.getProgramId());
        params.put(Constants.REPORT_KEY_STREAM_ID, playerReportInfo.getStreamId());
        params.put(Constants.REPORT_KEY_BITRATE, playerReportInfo.getBitrate());
        params.put("v_active_id", playerReportInfo.getVactiveId());
        params.put("v_uuid", playerReportInfo.getVuuid());
        params.put("v_vuid", playerReportInfo.getVvuid());
        // The program id is also repeated here as "v_liveid".
        params.put("v_liveid", playerReportInfo.getProgramId());
        params.put(Constants.REPORT_KEY_GET_PLAYURL_TIME, playerReportInfo.getPlayUrlTime());
        params.put(Constants.REPORT_KEY_PLAY_TIME, playerReportInfo.getPlayTime());
        params.put(Constants.REPORT_KEY_TOTAL_PLAY_TIME, playerReportInfo.getTotalPlayTime());
        params.put(Constants.REPORT_KEY_END_TYPE, playerReportInfo.getReportType());//结束类型
        // Only the video URL is encoded and only added when present; every other value goes into
        // the HashMap as is, null included.
        if (playerReportInfo.getVideoUrl() != null) {
            params.put(Constants.REPORT_KEY_VIDEO_URL, URLEncoder.encode(playerReportInfo.getVideoUrl()));
        }
        params.put("appId", String.valueOf(playerReportInfo.getAppId()));
        params.put("sourceType", playerReportInfo.getSourceType());
        params.put("isHttpdns", String.valueOf(playerReportInfo.getIsHttpdns()));
        params.put("errorCode", playerReportInfo.getErrorCode());
        params.put("playDuration", playerReportInfo.getPlayDuration());
        params.put("livingStatus", playerReportInfo.getLivingStatus());
        // The base address comes from Constants.getUgcLogUrl, so IS_DEV decides whether the test
        // or production log server receives the report.
        String url = StringUtil.organizeUrl(Constants.getUgcLogUrl(), params);
        DebugLog.log(Constants.TAG, "reportUGCPlayerLog url:" + url);

        playLogRequest(context, url, true);
    }

    /**
     * The URL is stored under "url" because PlayLogRequest.getUrl reads it back from that key as
     * the request address; success and failure are only logged, and nothing is retried or
     * returned.
     */
    private void playLogRequest(final Context context, final String url, final boolean
            isFirstReport) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        final LetvBaseRequest letvBaseRequest = new PlayLogRequest();
        letvBaseRequest.execute(map, new LetvCallback.OnLetvSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                DebugLog.log(Constants.TAG, "reportUGCPlayerLog success");
            }
        }, new LetvCallback.OnLetvErrorListener() {

            @Override
            public void onError(HttpException e) {
                DebugLog.logErr(Constants.TAG,
                        "reportUGCPlayerLog failed,errMsg=" + e.getMessage()
                                + ",errCode=" + e.getErrorCode());
            }
        });
    }

    /**
     * 发出ip请求
     * @param context
     * @param successListener
     * @param errorListener
     */
    public LetvBaseRequest requestLiveIpInfo(Context context,LetvCallback.OnLetvSuccessListener successListener, LetvCallback.OnLetvErrorListener errorListener, GetIpRequest request) {
        Map<String, String> news = new HashMap<String, String>();
        // Asks for the GSLB host name.
        news.put("dn", Constants.LECLOUD_GSLB_ADDRESS);

        // The caller supplies the request and both listeners, so all handling of the IP result
        // happens outside this class; the executed request is returned to the caller.
        return request.execute(news, successListener, errorListener);
    }


}
