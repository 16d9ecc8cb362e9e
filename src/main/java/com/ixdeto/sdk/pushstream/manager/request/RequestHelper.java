/*
 * Builds and sends every live cloud call of the push stream from one process-wide instance.
 * cmdData wraps each program command (create, start planned, detail, status, close) into a
 * one-command CmdData and posts it through the given request object, whose parser shapes the
 * answer. Reports and the ip lookup are GET requests whose fields become query parameters.
 * Heartbeat and log reports also take the recorder counters from the controller.
 */
package com.ixdeto.sdk.pushstream.manager.request;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.common.request.LetvGetRequest;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.core.util.StringUtil;
import com.ixdeto.sdk.pushstream.PushStreamController;
import com.ixdeto.sdk.pushstream.manager.bean.LiveParamsInfo;
import com.ixdeto.sdk.pushstream.manager.util.LiveConstants;
import com.letv.whatslive.jni.ReportInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live cloud requests of the push stream: program commands go with the header set by
 * setPublicBody; reports are GET requests to the report and log hosts.
 */
public class RequestHelper {
    private static final String TAG = "RequestHelper";
    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from each creating
     * their own instance.
     */
    private static RequestHelper sInstance;
    /**
     * Null until setPublicBody is called; cmdData reads it at call time, so it must be set before
     * any command that needs it, and later changes affect only later commands.
     */
    private Object mPublicBody;

    public static synchronized RequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RequestHelper();
        }
        return sInstance;
    }

    public void setPublicBody(Object publicBody) {
        mPublicBody = publicBody;
    }

    /**
     * Each command goes as a list of exactly one CmdBody; params becomes the body's data as given,
     * without a copy.
     */
    private CmdData cmdData(String cmd, Map<String, String> params) {
        CmdBody body = new CmdBody();
        body.cmd = cmd;
        body.data = params;
        List<CmdBody> bodies = new ArrayList<CmdBody>();
        bodies.add(body);
        return new CmdData(bodies, mPublicBody);
    }

    public void requestPushUrl(Context context, LiveParamsInfo info, LetvCallback.OnLetvSuccessListener successListener,
                               LetvCallback.OnLetvErrorListener errorListener, StartLiveRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        // With a null info, createProgram is still sent, carrying an empty data map.
        if (info != null) {
            params.put("sid", info.sid);
            params.put("liveName", info.liveName);
            params.put("location", info.location);
            params.put("startTime", info.startTime);
            params.put("endTime", info.endTime);
            params.put("programId", info.programId);
            params.put("actId", info.actId);
            params.put("province", info.province);
            params.put("city", info.city);
            params.put("desc", info.desc);
            params.put("timeCost", info.timeCost);
            params.put("isPrivacy", info.isPrivacy);
            params.put("uploadPic", info.uploadPic);
            params.put("source", info.source);
        }
        // The caller supplies the request, so its parser turns the answer into a StartLiveInfo or
        // null.
        request.execute(cmdData("createProgram", params), null, successListener, errorListener);
    }

    /**
     * Like requestPushUrl but for a program planned ahead: only its id is sent, under the
     * programId key.
     */
    public void requestSchedulePushUrl(Context context, String planProgramId, LetvCallback.OnLetvSuccessListener successListener,
                                       LetvCallback.OnLetvErrorListener errorListener, StartPushLiveRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("programId", planProgramId);
        request.execute(cmdData("startPushProgram", params), null, successListener, errorListener);
    }

    public void requestLiveInfo(Context context, int roomId, LetvCallback.OnLetvSuccessListener successListener,
                                LetvCallback.OnLetvErrorListener errorListener, GetLiveInfoRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        // The room id goes as decimal text; for example, 1024 becomes "1024", and an unset
        // StartLiveInfo roomId of -1 would go as "-1".
        params.put("id", String.valueOf(roomId));
        request.execute(cmdData("programDetail", params), null, successListener, errorListener);
    }

    public void requestLiveStatus(Context context, String activityId, LetvCallback.OnLetvSuccessListener successListener,
                                  LetvCallback.OnLetvErrorListener errorListener, GetLiveStateRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);
        request.execute(cmdData("programStatus", params), null, successListener, errorListener);
    }

    /**
     * Fire and forget: a new CloseLiveRequest with no listeners, so neither success nor failure
     * reaches the caller.
     */
    public void requestCloseLive(Context context, int roomId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(roomId));
        new CloseLiveRequest().execute(cmdData("closeProgram", params), null, null, null);
    }

    public void requestLiveIpInfo(Context context, LetvCallback.OnLetvSuccessListener successListener,
                                  LetvCallback.OnLetvErrorListener errorListener, GetIpRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        // The dn parameter names the host to resolve; this map is handed to execute rather than
        // built into the url here.
        params.put("dn", LiveConstants.LECLOUD_GSLB_ADDRESS);
        request.execute(params, successListener, errorListener);
    }

    /**
     * Sent with no listeners; null arguments go into the map as null values.
     */
    public void reportDNSLog(Context context, String ip, String status, String errorMsg, String userId, String activityId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ip", ip);
        params.put("status", status);
        params.put("errorMsg", errorMsg);
        params.put("userId", userId);
        params.put("activityId", activityId);
        report(LiveConstants.getReportBaseUrl(), params, null, null);
    }

    /**
     * The heartbeat of a pushing stream, with the recorder's counters.
     */
    public void reportPer20s(Context context, PushStreamController controller, String activityId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);
        putReportInfo(params, controller);
        report(LiveConstants.getReportBaseUrl(), params, null, null);
    }

    /**
     * Adds the counters into the caller's map itself, so a caller that reuses its map should pass
     * a copy, as ReportUgcTimer does.
     */
    public void reportUgcLog(Map<String, String> params, PushStreamController controller,
                             LetvCallback.OnLetvSuccessListener successListener, LetvCallback.OnLetvErrorListener errorListener) {
        putReportInfo(params, controller);
        report(LiveConstants.getUgcLogUrl(), params, successListener, errorListener);
    }

    /**
     * Gathers the final push log fields and sends them through reportUgcLog, so the counters are
     * added just as for the periodic log, here with no listeners.
     */
    public void reportPushEndLog(Context context, PushStreamController controller, String httpStatus, String ips, String ip,
                                 String userId, String sid, String uid, String appId, String activityId, String pushUrl,
                                 String realPushUrl, String pushCode, String lastPushUrl, String codeReason, String logType,
                                 String errorMsg, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("httpStatus", httpStatus);
        params.put("ips", ips);
        params.put("ip", ip);
        params.put("userId", userId);
        params.put("sid", sid);
        params.put("uid", uid);
        params.put("appId", appId);
        params.put("activityId", activityId);
        params.put("pushUrl", pushUrl);
        params.put("realPushUrl", realPushUrl);
        params.put("pushCode", pushCode);
        params.put("lastPushUrl", lastPushUrl);
        params.put("codeReason", codeReason);
        params.put("logType", logType);
        params.put("errorMsg", errorMsg);
        params.put("reason", reason);
        reportUgcLog(params, controller, null, null);
    }

    /**
     * Adds videoFrames, audioSamples and sentBytes as decimal text; with a null controller or no
     * report info the map is left unchanged, so the report goes without counters.
     */
    private void putReportInfo(Map<String, String> params, PushStreamController controller) {
        ReportInfo info = controller != null ? controller.getReportInfo() : null;
        if (info != null) {
            params.put("videoFrames", String.valueOf(info.videoFrames));
            params.put("audioSamples", String.valueOf(info.audioSamples));
            params.put("sentBytes", String.valueOf(info.sentBytes));
        }
    }

    /**
     * Each report builds a one-off anonymous GET request whose parser hands back the raw response
     * unchanged; baseUrl is final so that the anonymous class can capture it.
     */
    private void report(final String baseUrl, Map<String, String> params, LetvCallback.OnLetvSuccessListener successListener,
                        LetvCallback.OnLetvErrorListener errorListener) {
        DebugLog.log(TAG, "report " + baseUrl);
        new LetvGetRequest() {
            @Override
            public Object parser(Object data) {
                return data;
            }

            @Override
            public String getUrl() {
                return StringUtil.organizeUrl(baseUrl, getUrlParamsMap());
            }
        }.execute(params, successListener, errorListener);
    }
}
