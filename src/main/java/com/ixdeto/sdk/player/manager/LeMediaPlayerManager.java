/*
 * Wraps a LeMediaPlayerControl built by LeVideoViewBuilder and adds source resolution, CDE
 * handling, timing and logging around it. build creates the wrapped player and a fresh
 * PlayerReportInfo. playVideo then dispatches on PlayMode: it plays a URL directly, converts it to
 * a CDE URL first, or requests program details and picks a stream by sourceType, sometimes
 * rewriting the stream host from an HTTP DNS lookup. Each path that reaches playback ends in
 * playVideoByUrl, which hands the URL to the wrapped player and calls prepare. The listener
 * setters wrap the caller's listeners so events are logged, and most of them drop events once
 * isReleased is set. releasePlayer sends the play report once, stops CDE and frees the player,
 * while timestamp fields measure each stage from the last resetPlayUrlTimeEnd.
 */
package com.ixdeto.sdk.player.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.LeMediaPlayerControl;
import com.ixdeto.sdk.player.LeVideoViewBuilder;
import com.ixdeto.sdk.player.manager.Interface.InternalRequestCallback;
import com.ixdeto.sdk.player.manager.Interface.OnLiveInfoListener;
import com.ixdeto.sdk.player.manager.bean.ActivityInfo;
import com.ixdeto.sdk.player.manager.bean.LiveIPInfo;
import com.ixdeto.sdk.player.manager.bean.LiveInfo;
import com.ixdeto.sdk.player.manager.bean.PlayerReportInfo;
import com.ixdeto.sdk.player.manager.bean.Streams;
import com.ixdeto.sdk.player.manager.bean.VideoInfo;
import com.ixdeto.sdk.player.manager.request.GetIpRequest;
import com.ixdeto.sdk.player.manager.request.RequestHelper;
import com.ixdeto.sdk.player.manager.util.CdeUtils;
import com.ixdeto.sdk.player.manager.util.DateStyle;
import com.ixdeto.sdk.player.manager.util.DateUtils;
import com.ixdeto.sdk.player.manager.util.HomeJsonFileUtil;
import com.ixdeto.sdk.player.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeMediaPlayerManager implements LeMediaPlayerControl {

    /**
     * Selects how playVideo reads its Bundle. PLAY_PROGRAMID needs a String "programId".
     * PLAY_STREAMID needs String "programId" and "streamId". Both URL modes need a String
     * "playUrl" and differ only in whether that URL goes through CdeUtils.cdeUrl first.
     */
    public static enum PlayMode {
        PLAY_PROGRAMID, PLAY_STREAMID, PLAY_URL_USE_CDE, PLAY_URL_NO_CDE
    }

    /**
     * The wrapped player that every control call forwards to. It is null before build and after
     * releasePlayer frees it, which is why each forwarding method checks it and falls back to 0,
     * false or null.
     */
    private LeMediaPlayerControl control;
    /**
     * Issues the program-detail and HTTP DNS requests and sends the final play report; one helper
     * serves every play on this manager.
     */
    private final RequestHelper requestHelper = new RequestHelper();
    private Context mContext;

    /**
     * Start of the whole play attempt, set in build or resetTimes. The first-picture handler
     * reports totalPlayTime as now minus this value, and releasePlayer sets it back to -1.
     */
    long buildManagerTimeBegin = -1;
    /**
     * Bounds of the current stage. Begin is the program-detail request start, or the start of a
     * direct URL play. End is moved forward by resetPlayUrlTimeEnd at each stage, so periodTime,
     * playTime and showFirstFrame all measure from the latest reset. A begin of -1 tells
     * releasePlayer there is nothing to report.
     */
    long requestPlayUrlTimeBegin = -1, requestPlayUrlTimeEnd = -1;

    /**
     * Cleared by the error wrapper and read by releasePlayer, which then logs playEndState 0
     * instead of 1; releasePlayer sets it back to true for the next play.
     */
    boolean playEndNormal = true;

    /**
     * Limits the report in releasePlayer to one per play. playVideo clears it, and releasePlayer
     * sets it just before sending the report.
     */
    private boolean isReport = false;

    /**
     * Collects the fields of the play report. It is recreated by each build, so values from a
     * previous build are not carried over.
     */
    PlayerReportInfo reportInfo;

    /**
     * Copied into reportInfo by setAppId when a report object exists, and copied again by build
     * when nonzero, because build replaces the report object.
     */
    private int appId;
    /**
     * Set when a CDE URL is used and cleared by a URL play without CDE. While set, pause, suspend,
     * resume and release also drive the CDE side using reportPlayUrl, which must therefore hold
     * the URL that was given to CdeUtils.cdeUrl.
     */
    boolean isUseCDE = false;
    /**
     * Chosen from sourceType once program details arrive and forwarded with setCloudType.
     * sourceType 3 maps to the other CloudType value, and every other accepted sourceType maps to
     * this initial value.
     */
    Constants.CloudType cloudType = Constants.CloudType.LETV_CLOUD;

    /**
     * Gates only the writeLogByKey2 and writeLogByMap2 output; the per-build log written by
     * writeLogByKey and writeLogByMap ignores it.
     */
    private boolean canWriteLog = true;
    /**
     * The source URL used for reporting and for CDE control: the stream or input URL before any
     * CDE conversion. When it is set, playVideoByUrl reports it as the video URL instead of the
     * URL it actually plays. PLAY_URL_NO_CDE sets it to null.
     */
    String reportPlayUrl;
    /**
     * The URL last handed to the wrapped player. Once it is set, playVideoById replays it directly
     * and skips the program-detail request. releasePlayer(true), and so destroy, clears it.
     */
    private String realPlayUrl;
    private String ver;
    /**
     * Set in releasePlayer's finally block, even when release throws, and cleared by build. Late
     * player callbacks and a late program-detail response check it and stop.
     */
    boolean isReleased = false;
    private int[] videoSize;

    /**
     * Sent with each program-detail request and logged as JSON through Gson just before the
     * request.
     */
    public Object mCmdHeader;
    /**
     * The caller's own error listener, stored even while no player exists so that request and
     * argument errors found here can still be reported. The wrapper installed on the player also
     * forwards to it.
     */
    LeVideoView.OnErrorListener mPlayerListener;

    /**
     * Set to true by a player error and back to false by a prepared event, so callers can tell
     * whether the last preload attempt failed.
     */
    boolean preloadFailed = false;
    /**
     * When true, playVideoByUrl and the first-picture handler record getPlayUrlTime as "0" in both
     * logs and in reportInfo.
     */
    boolean isPreload = false;
    /**
     * Name of the per-build log file. It is built from the build time down to the second plus
     * System.nanoTime, so two builds in the same second still get different names.
     */
    private String logName;

    public boolean isReleased() {
        return isReleased;
    }

    /**
     * A value of 1 makes liveStart prefer the stream's FLV URL when that URL is non-empty; any
     * other value uses the plain stream URL.
     */
    private int useFlvUrl = 0;

    public int getUseFlvUrl() {
        return useFlvUrl;
    }

    public void setUseFlvUrl(int useFlvUrl) {
        this.useFlvUrl = useFlvUrl;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean isPreload) {
        this.isPreload = isPreload;
    }

    public boolean isPreloadFailed() {
        return preloadFailed;
    }

    public void setPreloadFailed(boolean preloadFailed) {
        this.preloadFailed = preloadFailed;
    }

    public boolean isCanWriteLog() {
        return canWriteLog;
    }

    public void setCanWriteLog(boolean canWriteLog) {
        this.canWriteLog = canWriteLog;
    }

    public int getAppId() {
        return appId;
    }

    public String getRealPlayUrl() {
        return realPlayUrl;
    }

    /**
     * A non-null value makes the next PLAY_PROGRAMID or PLAY_STREAMID play replay this URL instead
     * of requesting program details.
     */
    public void setRealPlayUrl(String realPlayUrl) {
        this.realPlayUrl = realPlayUrl;
    }

    public void setAppId(int appId) {
        this.appId = appId;
        // reportInfo is null before the first build; build copies appId in itself once it creates
        // the report object.
        if (reportInfo != null) {
            reportInfo.setAppId(appId);
        }
    }

    public PlayerReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * Receives the LiveInfo and the raw response after a program-detail response passes the
     * sourceType and ugcStatus checks. The callback comes after the play attempt for that source
     * type.
     */
    OnLiveInfoListener mOnLiveInfoListener;

    public void setOnLiveInfoListener(OnLiveInfoListener onLiveInfoListener) {
        this.mOnLiveInfoListener = onLiveInfoListener;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setCmdHeader(Object cmdHeader) {
        this.mCmdHeader = cmdHeader;
    }

    /**
     * Both are filled from the program-detail response; videoInfo is set only for sourceType 4 to
     * 6.
     */
    LiveInfo liveInfo;
    VideoInfo videoInfo;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /**
     * Raw response text of the last program-detail request. It is stored before the parsed data is
     * checked, so it is kept even when that data is rejected.
     */
    String mSourceResponse;

    public String getSourceResponse() {
        return mSourceResponse;
    }

    public void setSourceResponse(String sourceResponse) {
        mSourceResponse = sourceResponse;
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int[] videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Returns 1 when the wrapped player was created and 0 when any step threw. On failure, code
     * 730 goes to the error listener if one is set and to the debug log otherwise. The finally
     * block writes the device header record (logType 2) to the new log file on both outcomes.
     */
    public int build(Context context, LeVideoViewBuilder.Type type) {
        try {
            // Timing starts here, so totalPlayTime at the first picture also covers player
            // creation.
            buildManagerTimeBegin = System.currentTimeMillis();
            mContext = context;
            reportInfo = new PlayerReportInfo(mContext);
            Date date = new Date();
            logName = "LePlayLog_" + DateUtils.getYear(date) + "_" + DateUtils.getMonth(date) + "_" + DateUtils.getDay(date)
                    + "_" + DateUtils.getHour(date) + "_" + DateUtils.getMinute(date) + "_"
                    + DateUtils.getSecond(date) + "_" + System.nanoTime();
            // setAppId may have run before build; its value is copied into the new report object,
            // and an appId of 0 is left unset.
            if (reportInfo != null && appId != 0) {
                reportInfo.setAppId(appId);
            }

            // The previous player is released directly, not through this.releasePlayer. So no play
            // report is sent, and realPlayUrl keeps its value for the next playVideoById.
            if (control != null) {
				DebugLog.log("LePlayer", "build:control not null,do releasePlayer");
                control.releasePlayer(true);
            }
            // The listener setters register on whatever control object is current when they run,
            // so they must be called after this assignment.
            control = LeVideoViewBuilder.getInstants().build(context, type);
            isReleased = false;
            // setLogLevel forwards only to an existing player, so this must come after the
            // assignment above. It sets level 1 in a dev debug build and 8 otherwise.
            if(com.ixdeto.sdk.player.manager.util.Constants.IS_DEV
                    && com.ixdeto.sdk.player.manager.util.Constants.IS_DEBUG){
            	setLogLevel(1);
			}else {
            	setLogLevel(8);
			}
            return 1;
        } catch (Exception e) {
            reportInfo.setErrorCode(String.valueOf(730));
            if (mPlayerListener != null) {
                mPlayerListener.callBack("build error:" + "errorMsg:" + e.getMessage(), 730);
            } else {
                DebugLog.logErr("LePlayer", "build error:" + "errorMsg:" + e.getMessage() + "errorCode:" + 730);
            }
            writeLogByKey("playLog", "build error:"+ "errorMsg:" + e.getMessage() + "errCode=" + 730,true);
            return 0;
        } finally {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("logType", "2");
            map.put("ver", reportInfo.getVer());
            map.put("device", reportInfo.getDevice());
            map.put("os", reportInfo.getOs());
            map.put("nt", reportInfo.getNt());
            map.put("imei", reportInfo.getImei());
            map.put("plat", reportInfo.getPlat());
            map.put("cip", reportInfo.getCip());
            map.put("userId", reportInfo.getUserId());
            writeLogByMap(map,false);
            writeLogByKey("playLog", "",false);
        }
    }

    /**
     * The common last step of every play path. It records timing and the reported URL, hands
     * playUrl to the wrapped player in a Bundle under "playUrl", writes a reporttype 1 record and
     * calls prepare. Any exception, including one from a null control, becomes code 730 for the
     * error listener instead of being thrown.
     */
    final void playVideoByUrl(String playUrl) {
        try {
            DebugLog.log("LePlayer", "videoPath=" + playUrl);
            // A non-null reportPlayUrl means a CDE or stream path chose the URL, so the source URL
            // is reported. Otherwise this is a plain URL play with no request stage: begin and end
            // are both set to now, which makes the request time 0 ms.
            if (reportPlayUrl != null) {
                reportInfo.setVideoUrl(reportPlayUrl);
            } else {
                requestPlayUrlTimeBegin = System.currentTimeMillis();
                requestPlayUrlTimeEnd = requestPlayUrlTimeBegin;
                reportInfo.setVideoUrl(playUrl);
            }

            // With a preloaded player, the URL-request time is forced to "0" in both logs and in
            // the report.
            if (isPreload) {
				writeLogByKey("getPlayUrlTime", "0",false);
                DebugLog.log("LePlayer", "--->getPlayUrlTime2=" + reportInfo.getPlayUrlTime());
				writeLogByKey2("getPlayUrlTime", "0",false);
                reportInfo.setPlayUrlTime("0");
                writePlayerLife("isPreload=true",false);
            } else {
                writePlayerLife("isPreload=false",false);
            }
            writePlayerLife("Create Player",false);
            // Time between the last stage reset and player creation. Example: if the stream was
            // picked at 10 000 ms and this runs at 10 040 ms, periodTime is "40". The reset that
            // follows restarts the clock for playTime and showFirstFrame.
            String periodTime = String
                    .valueOf(System.currentTimeMillis() - requestPlayUrlTimeEnd);
            DebugLog.log("LePlayer", "--->periodTime=" + periodTime);
            reportInfo.setPeriodTime(periodTime);
			writeLogByKey("periodTime", periodTime,false);
            resetPlayUrlTimeEnd();
            DebugLog.log("LePlayer", "--->videoPath=" + playUrl);
            // Remembered so that a later playVideoById, or playVideoByCdeUrl with a null URL,
            // replays this exact URL without a new request. For CDE plays this is the converted
            // URL, not reportPlayUrl.
            realPlayUrl = playUrl;
            Bundle bundle = new Bundle();
            bundle.putString("playUrl", playUrl);
            control.playVideo(bundle);
            // report
            Map<Object, Object> map = new HashMap<Object, Object>();
            // playerInitTime is measured from the reset just above, so it covers only the
            // control.playVideo call.
            map.put("reporttype", String.valueOf(1));
            map.put("bitrate", reportInfo.getBitrate());
            map.put("streamId", reportInfo.getStreamId());
            map.put("playerVersion", getPlayerVersion());
            map.put("videoSource", String.valueOf(reportInfo.getSourceType()));
            map.put("videourl", playUrl);
            map.put("playerInitTime",String.valueOf(System.currentTimeMillis() - requestPlayUrlTimeEnd));
            reportInfo.setReportType(String.valueOf(1));
            writeLogByMap(map,false);

            // prepare runs after playVideo, so the player already has the URL when it prepares.
            control.prepare();
        } catch (Exception e) {
            reportInfo.setErrorCode(String.valueOf(730));
            if (mPlayerListener != null) {
                mPlayerListener.callBack("errorMsg:" + e.getMessage(), 730);
            } else {
                DebugLog.logErr("LePlayer","errorMsg:" + e.getMessage() + "errorCode:" + 730);
            }
			writeLogByKey("playLog", "setVideoPath:" + "errorMsg:" + e.getMessage() + "errCode=" + 730,true);
        }
    }

    /**
     * Marks the play as CDE, keeps the input URL in reportPlayUrl, then plays the URL returned by
     * CdeUtils.cdeUrl. Nothing happens without a player. A null URL replays realPlayUrl instead,
     * though playVideo checks its argument and never passes null here.
     */
    private void playVideoByCdeUrl(String playUrl) {

        String cdeUrl;
        if (control != null) {
            if (playUrl != null) {
                isUseCDE = true;
                // reportPlayUrl must hold the unconverted URL before playVideoByUrl runs. That
                // makes playVideoByUrl report this URL and skip its direct-play timing reset.
                reportPlayUrl = playUrl;
                writePlayerLife("Use cde begin",false);
                cdeUrl = CdeUtils.cdeUrl(playUrl);
                writePlayerLife("Use cde end",false);
                DebugLog.log("LePlayer", "videoPath is not null,prepare to run playVideoByUrl");
                playVideoByUrl(cdeUrl);
            } else {
                DebugLog.log("LePlayer", "videoPath is null,prepare to run playVideoByUrl");
                playVideoByUrl(realPlayUrl);
            }
        }
    }

    /**
     * Each getter and query here returns a neutral value (0, false or null) when no player exists.
     * Calls before build or after release therefore get that value instead of throwing.
     */
    @Override
    public long getLastSeekWhenDestoryed() {

        return (control != null) ? control.getLastSeekWhenDestoryed() : 0;
    }

    @Override
    public boolean isPaused() {
        return (control != null) ? control.isPaused() : false;
    }

    @Override
    public boolean isInPlaybackState() {
        return (control != null) ? control.isInPlaybackState() : false;
    }

    /**
     * The wrapper clears preloadFailed and logs playTime, the time since playVideoByUrl last reset
     * the stage clock, before calling the caller's listener.
     */
    @Override
    public void setOnPreparedListener(final LeVideoView.OnPreparedListener listener) {
        if (control != null) {
            control.setOnPreparedListener(new LeVideoView.OnPreparedListener() {
                @Override
                public void callBack() {
                    preloadFailed = false;
                    writePlayerLife("Prepared",false);
                    // Example: a reset at 20 000 ms and a prepared event at 20 600 ms give
                    // playTime "600".
                    String playTime = String.valueOf((System.currentTimeMillis() - requestPlayUrlTimeEnd));
					writeLogByKey("playTime", playTime,false);
					writeLogByKey2("playTime", playTime,false);
                    if (listener != null) {
                        listener.callBack();
                    }
                }
            });
        }
    }

    /**
     * Logs the completion in the player-life record before forwarding; with a null listener only
     * the log entry is written.
     */
    @Override
    public void setOnCompletionListener(final LeVideoView.OnCompletionListener listener) {
        if (control != null) {
            control.setOnCompletionListener(new LeVideoView.OnCompletionListener() {
                @Override
                public void callBack() {
                    writePlayerLife("Completion",false);
                    if (listener != null) {
                        listener.callBack();
                    }
                }
            });
        }
    }

    /**
     * Writes to this build's own log file; a null or empty map is ignored.
     */
    public void writeLogByMap(Map<Object, Object> map, boolean printNow) {
        if (map != null && map.size() > 0) {
            HomeJsonFileUtil.getInstance().writeAsync(mContext, logName, map, printNow,false);
        }
    }

    /**
     * Writes under the shared "LePlayLog" name instead of the per-build file, and only while
     * canWriteLog is true.
     */
    public void writeLogByMap2(Map<Object, Object> map, boolean printNow) {
        if (canWriteLog && map != null && map.size() > 0) {
            HomeJsonFileUtil.getInstance().writeAsync(mContext, "LePlayLog", map, printNow,true);
        }
    }

    /**
     * Writes one keyed entry to the per-build file; a null or empty key is ignored.
     */
    public void writeLogByKey(String key, String log, boolean writeJsonNow) {
        if (!TextUtils.isEmpty(key)) {
            HomeJsonFileUtil.getInstance().writeAsync(mContext, logName, key, log, writeJsonNow,false);
        }
    }

    /**
     * The shared-file counterpart of writeLogByKey, also gated by canWriteLog.
     */
    public void writeLogByKey2(String key, String log, boolean writeJsonNow) {
        if (canWriteLog && !TextUtils.isEmpty(key)) {
            HomeJsonFileUtil.getInstance().writeAsync(mContext, "LePlayLog", key, log, writeJsonNow,true);
        }
    }

    /**
     * Adds a timestamped "playerLife" entry of the form date:msg to the per-build file, flagged to
     * be written now. With isClear the entry is set to an empty string and msg is not written.
     * Write failures are caught and logged under playLog.
     */
    public void writePlayerLife(String msg , boolean isClear){
        try {
            if(isClear){
                DebugLog.log("LePlayer","clear playerLife in LePlayLog.log");
                HomeJsonFileUtil.getInstance().writeAsync(mContext, logName, "playerLife", "", false,false);
            }else {
                Map<Object,Object> mapTemp = new HashMap<Object,Object>();
                mapTemp.put("playerLife",DateUtils.DateToString(new Date(), DateStyle.YYYY_MM_DD_HH_MM_SS)+":"+msg);
                HomeJsonFileUtil.getInstance().writeAsync(mContext, logName, mapTemp, true, false);
            }
        } catch (Exception e) {
            DebugLog.logErr("LePlayer","write log error,key:" + e.getMessage() + "errCode=" + "playLog");
            writeLogByKey("playLog", "msg:" + msg + "writePlayerLife error:" + e.getMessage() + "errCode=" + "playLog",
                    true);
        }
    }

    /**
     * The raw listener is kept even when no player exists. The wrapper ignores errors after
     * release. Otherwise it marks the play as failed for preload and for playEndState, records the
     * code with reporttype 2, and then forwards to the caller. A logging failure is caught, so the
     * caller is still notified.
     */
    @Override
    public void setOnErrorListener(final LeVideoView.OnErrorListener listener) {
        mPlayerListener = listener;
        if (control != null) {
            control.setOnErrorListener(new LeVideoView.OnErrorListener() {
                @Override
                public void callBack(String errorMsg, int errorCode) {
                    try {
                            // Returning here also skips the caller's listener, so errors raised by
                            // a released player are not delivered.
                            if (isReleased) {
                                return;
                            }

                        preloadFailed = true;
                        reportInfo.setErrorCode(String.valueOf(errorCode));
                        writePlayerLife("Error:errMsg="+errorMsg+",errCode="+errorCode,false);
                        writeLogByKey("reporttype", String.valueOf(2),false);
                        reportInfo.setReportType(String.valueOf(2));
                        writeLogByKey("playLog", errorMsg + "errCode:" + errorCode + ",",true);
                    } catch (Exception e) {
						DebugLog.logErr("LePlayer","write log error,key:" + "playLog");
                        writeLogByKey("playLog",
                                "errMsg" + ":" + errorMsg + "," + "write log error" + ":" + e.getMessage()
                                        + "errCode" + ":" + "playLog", true);
                    }
                    playEndNormal = false;
                    if (listener != null) {
                        listener.callBack(errorMsg, errorCode);
                    }
                }
            });
        }
    }

    /**
     * The seek, size-change, buffering and block wrappers below share one shape: drop the event
     * once released, otherwise log it in the player-life record and forward it.
     */
    @Override
    public void setOnSeekCompleteListener(final LeVideoView.OnSeekCompleteListener listener) {
        if (control != null) {
            control.setOnSeekCompleteListener(new LeVideoView.OnSeekCompleteListener() {
                @Override
                public void callBack() {
                    if (!isReleased) {
                        writePlayerLife("SeekComplete",false);
                        if (listener != null) {
                            listener.callBack();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final LeVideoView.OnVideoSizeChangedListener listener) {
        if (control != null) {
            control.setOnVideoSizeChangedListener(new LeVideoView.OnVideoSizeChangedListener() {
                @Override
                public void callBack(int[] wh) {
                    if (!isReleased) {
                        writePlayerLife("VideoSizeChanged",false);
                        if (listener != null) {
                            listener.callBack(wh);
                        }
                    }
                }
            });
        }
    }

    /**
     * The first-picture handler writes the player's own log as playEndLog, forces getPlayUrlTime
     * to 0 for a preload, and writes a reporttype 0 record to both logs. totalPlayTime runs from
     * build or resetTimes, and showFirstFrame runs from the last stage reset. Example: build at 0,
     * reset at 900 and first picture at 1 500 give 1500 and 600. The listener is called even if
     * logging threw, but not after release.
     */
    @Override
    public void setOnFirstPicListener(final LeVideoView.OnFirstPicListener listener) {
        if (control != null) {
            control.setOnFirstPicListener(new LeVideoView.OnFirstPicListener() {
                @Override
                public void callBack() {
                    try {
                        if (isReleased) {
                            return;
                        }
						writeLogByKey("playEndLog", getLog(),false);
                        if (isPreload) {
							writeLogByKey("getPlayUrlTime","0",false);
                            DebugLog.log("LePlayer","--->getPlayUrlTime3=" + reportInfo.getPlayUrlTime());
							writeLogByKey2("getPlayUrlTime","0",false);
                            reportInfo.setPlayUrlTime("0");
                        }
                        writePlayerLife("FirstPic",false);
						Map<Object, Object> map = new HashMap<Object, Object>();
						map.put("reporttype", String.valueOf(0));
						long now = System.currentTimeMillis();
						map.put("totalPlayTime", String.valueOf(now - buildManagerTimeBegin));
						reportInfo.setTotalPlayTime(String.valueOf(now - buildManagerTimeBegin));
						map.put("showFirstFrame", String.valueOf(now - requestPlayUrlTimeEnd));
						reportInfo.setPlayTime(String.valueOf(now - requestPlayUrlTimeEnd));
						DebugLog.log("LePlayer", "PlayerLife --->showFirstPicTime="
                                + (now - requestPlayUrlTimeEnd));
						reportInfo.setReportType(String.valueOf(0));
						writeLogByMap(map,false);
                        writeLogByMap2(map,false);
                    } catch (Exception e) {
                        DebugLog.logErr("LePlayer", "write log error,key:" + "showFirstFrame");
                    }
                    if (listener != null) {
                        listener.callBack();
                    }
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final LeVideoView.OnBufferingUpdateListener listener) {
        if (control != null) {
            control.setOnBufferingUpdateListener(new LeVideoView.OnBufferingUpdateListener() {
                @Override
                public void callBack(int percent) {
                    if (!isReleased) {
                        writePlayerLife("BufferingUpdate",false);
                        if (listener != null) {
                            listener.callBack(percent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setOnBufferingStartListener(final LeVideoView.OnBufferingStartListener listener) {
        if (control != null) {
            control.setOnBufferingStartListener(new LeVideoView.OnBufferingStartListener() {
                @Override
                public void callBack() {
                    if (!isReleased) {
                        writePlayerLife("BufferingStart",false);
                        if (listener != null) {
                            listener.callBack();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setOnBufferingEndListener(final LeVideoView.OnBufferingEndListener listener) {
        if (control != null) {
            control.setOnBufferingEndListener(new LeVideoView.OnBufferingEndListener() {
                @Override
                public void callBack() {
                    if (!isReleased) {
                        writePlayerLife("BufferingEnd",false);
                        if (listener != null) {
                            listener.callBack();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setOnBlockListener(final LeVideoView.OnBlockListener listener) {
        if (control != null) {
            control.setOnBlockListener(new LeVideoView.OnBlockListener() {
                @Override
                public void onBlock() {
                    if (!isReleased) {
                        writePlayerLife("Block",false);
                        if (listener != null) {
                            listener.onBlock();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setEncodeType(Constants.EncodeType encodeType) {
        if (control != null) {
            control.setEncodeType(encodeType);
        }
    }

    /**
     * Only forwards to the current player. The cloudType field is separate and is set from
     * sourceType in playVideoById.
     */
    @Override
    public void setCloudType(Constants.CloudType cloudType) {
        if (control != null) {
            control.setCloudType(cloudType);
        }
    }

    /**
     * Releases the player and forgets its url.
     */
    public void destroy() {
        releasePlayer(true);
    }

    /**
     * Sends the play report at most once per playVideo, logs playEndState, clears the stage
     * timers, stops the CDE side and frees the player. isReleased is set in finally, and
     * realPlayUrl is cleared there when isResetUrl is true, so both happen even when a step
     * throws. Exceptions are only logged.
     */
    @Override
    public void releasePlayer(boolean isResetUrl) {
        try {
            // The report is sent only if a play stage started (begin is not -1), a report object
            // exists and no report was sent for this play. An empty version in the report skips
            // it.
            if (requestPlayUrlTimeBegin != -1 && reportInfo != null && !isReport) {
                if (!TextUtils.isEmpty(reportInfo.getVer())) {
                    isReport = true;
                    long duration = 0;
                    if (control != null) {
                        // The current position is sent as the play duration; it is read here,
                        // before the player is released below.
                        duration = control.getPosition();
                        reportInfo.setPlayDuration(String.valueOf(duration));
                    }
                    DebugLog.log("LePlayer","AppVersion=" + reportInfo.getVer());
                    requestHelper.reportUGCPlayerLog(mContext, reportInfo);
                }
            }
            if (control != null) {
                if (!playEndNormal) {
                    writeLogByKey("playEndState", String.valueOf(0),false);
                } else {
                    writeLogByKey("playEndState", String.valueOf(1),false);
                }
            }
            // Resetting begin to -1 makes a second release without a new play skip the report.
            playEndNormal = true;
            requestPlayUrlTimeBegin = -1;
            requestPlayUrlTimeEnd = -1;
            buildManagerTimeBegin = -1;

            // 停止cde播放
            if (isUseCDE) {
                // isUseCDE is not cleared here, so it stays set until a PLAY_URL_NO_CDE play.
                String path = CdeUtils.getInstance().getLinkShellUrl(reportPlayUrl);
                CdeUtils.getInstance().stopPlay(path);
				DebugLog.log("LePlayer","cde:stopPlay");
            }

            // The !isReleased check keeps a second release from reaching the inner player. control
            // is dropped so the forwarding methods fall back to their defaults.
            if (control != null && !isReleased) {
                writePlayerLife("Release Player",false);
				DebugLog.log("LePlayer", "isResetUrl=" + isResetUrl);
                control.releasePlayer(isResetUrl);
                control = null;
            }
        } catch (Exception e) {
			DebugLog.logErr("LePlayer", "releasePlayer"+ " errMsg=" + e.getMessage());
        }finally {
            isReleased = true;
            if (isResetUrl) {
                realPlayUrl = null;
            }
        }
    }

    @Override
    public long getCacheDuration() {
        return (control != null) ? control.getCacheDuration() : 0;
    }

    @Override
    public long getPosition() {
        return (control != null) ? control.getPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (control != null) ? control.getDuration() : 0;
    }

    @Override
    public long getFps() {
        return (control != null) ? control.getFps() : 0;
    }

    @Override
    public long getSpeed() {
        return (control != null) ? control.getSpeed() : 0;
    }

    @Override
    public void pause() {
        // Pauses the player, then the CDE side for the same source URL; without a player neither
        // happens.
        if (control != null) {
            control.pause();
            // 暂停cde播放
            if (isUseCDE) {
                String path = CdeUtils.getInstance().getLinkShellUrl(reportPlayUrl);
                CdeUtils.getInstance().pausePlay(path);
                DebugLog.log("LePlayer","cde:pausePlay");
            }
        }
    }

    @Override
    public void seekTo(long msec, int typeFlag) {
        if (control != null) {
            control.seekTo(msec, typeFlag);
        }
    }

    @Override
    public void start() {
        // This class never calls start itself; its play paths stop at prepare.
        if (control != null) {
            control.start();
        }
    }

    @Override
    public boolean isCanSeek() {
        return (control != null) ? control.isCanSeek() : false;
    }

    @Override
    public int getStatus() {
        return (control != null) ? control.getStatus() : 0;
    }

    @Override
    public void setVolume(float v) {
        if (control != null) {
            control.setVolume(v);
        }
    }

    @Override
    public void playVideo(Bundle bundle) {
        // Cleared so that the next release reports this play. Missing or non-String arguments are
        // reported with code 708, and a missing or foreign playMode with 707. The code goes to the
        // error listener when one is set and to the debug log otherwise. In either case a playLog
        // entry is written and nothing plays.
        isReport = false;
        Object playModeObj = bundle.get("playMode");
        if (playModeObj != null && playModeObj instanceof PlayMode) {
            PlayMode playMode = (PlayMode) playModeObj;
            switch (playMode) {
                case PLAY_PROGRAMID:
                    Object programIdObj = bundle.get("programId");
                    if (programIdObj != null && programIdObj instanceof String) {
                        String programId = (String) programIdObj;
                        // A null stream id makes playVideoById take the stream chosen by the
                        // activity info.
                        playVideoById(programId, null);
                    } else {
                        if (mPlayerListener != null) {
                            mPlayerListener.callBack(
                                    "the param of programId is null or not belong to String", 708);
                        }else {
							DebugLog.log("LePlayer", "the param of programId is null or not belong to String");
                        }
                        writeLogByKey("playLog", "the param of programId is null or not belong to String"
                                + 708, true);
                    }
                    break;
                case PLAY_STREAMID:
                    Object programId2Obj = bundle.get("programId");
                    Object streamIdObj = bundle.get("streamId");
                    // Both ids must be Strings. The streamId picks a specific stream for
                    // sourceType 1 to 3; sourceType 4 to 7 ignore it.
                    if (programId2Obj != null && programId2Obj instanceof String && streamIdObj != null
                            && streamIdObj instanceof String) {
                        String programId = (String) programId2Obj;
                        String streamId = (String) streamIdObj;
                        playVideoById(programId, streamId);
                    } else {
                        if (mPlayerListener != null) {
                            mPlayerListener.callBack(
                                    "the param of programId/streamId is null or not belong to String", 708);
                        }else {
							DebugLog.log("LePlayer", "the param of programId/streamId is null or not belong to String");
                        }
                        writeLogByKey("playLog", "the param of programId is null or not belong to String"
                                + 708, true);
                    }
                    break;
                case PLAY_URL_USE_CDE:
                    Object urlCdeObj = bundle.get("playUrl");
                    if (urlCdeObj != null && urlCdeObj instanceof String) {
                        String urlCde = (String) urlCdeObj;

                        // The CDE path leaves realPlayUrl holding the converted URL, which a later
                        // playVideoById replays directly.
                        playVideoByCdeUrl(urlCde);
                    } else {
                        if (mPlayerListener != null) {
                            mPlayerListener.callBack(
                                    "the param of url useing cde is null or not belong to String", 708);
                        }else {
							DebugLog.log("LePlayer", "the param of url useing cde is null or not belong to String");
                        }
                        writeLogByKey("playLog", "the param of url is null or not belong to String"
                                + 708, true);
                    }
                    break;
                case PLAY_URL_NO_CDE:
                    Object urlObj = bundle.get("playUrl");
                    if (urlObj != null && urlObj instanceof String) {
                        String url = (String) urlObj;
						DebugLog.log("LePlayer","no cde,prepare to run playVideoByUrl" + ",urlObj=" + urlObj);
                        // Clearing reportPlayUrl makes playVideoByUrl treat this as a direct play
                        // with a zero-length request stage. Clearing isUseCDE keeps the CDE calls
                        // from acting on a previous URL.
                        reportPlayUrl = null;
                        isUseCDE = false;
                        playVideoByUrl(url);
                    } else {
                        if (mPlayerListener != null) {
                            mPlayerListener.callBack(
                                    "the param of url is null or not belong to String", 708);
                        }else {
							DebugLog.log("LePlayer", "the param of url is null or not belong to String");
                        }
                        writeLogByKey("playLog", "the param of url is null or not belong to String"
                                + 708, true);
                    }
                    break;
            }
        } else {
            if (mPlayerListener != null) {
                mPlayerListener.callBack(
                        "the param of playMode is null or not belong to enum PlayMode", 707);
            }else {
				DebugLog.log("LePlayer", "the param of playMode is null or not belong to enum PlayMode");
            }
            writeLogByKey("playLog", "the param of playMode is null or not belong to enum PlayMode,errCode="
                    + 707, true);
        }
    }

    /**
     * 请求节目详情 liveInfo 后播放
     */
    private void playVideoById(String programId, String streamIdStr) {
		// A remembered realPlayUrl is replayed at once, and both ids are ignored. Otherwise the
		// program details are requested asynchronously. The success callback checks, in order:
		// release, the LiveInfo type, sourceType 0 (703), and ugcStatus 0 (712) or -2 (713). It
		// then picks a URL by sourceType: 1 to 3 take a stream from the activity info, possibly
		// through HTTP DNS; 4 to 6 take the video stream through CDE; 7 takes the video stream
		// directly. Any other source type plays nothing.
		DebugLog.log("LePlayer", "playVideoById:" + "--->realPlayUrl=" + realPlayUrl);
		DebugLog.log("LePlayer", "playVideoById:" + "--->request cmdHeader=" + new Gson().toJson(mCmdHeader));
        if (realPlayUrl != null) {
            DebugLog.log("LePlayer", "realPlayUrl=" + realPlayUrl);
            playVideoByUrl(realPlayUrl);
        } else {
            reportInfo.setProgramId(programId);
			writeLogByKey("programId",programId,false);
            writePlayerLife("Request programDetail begin",false);
            // Start of the request stage; each source-type branch below closes it with
            // resetPlayUrlTimeEnd to compute getPlayUrlTime.
            requestPlayUrlTimeBegin = System.currentTimeMillis();
			DebugLog.log("LePlayer", "--->programId=" + programId);

            requestHelper.requestLiveInfo(programId, mCmdHeader, new InternalRequestCallback() {
                @Override
                public void onRequestSuccess(Object data, String sourceResponse) {

                    // A response that arrives after releasePlayer is dropped, so no play starts on
                    // a freed manager.
                    if (isReleased) {
                        writePlayerLife("Response from programDetail,but player has been released", false);
                        return;
                    }
					writePlayerLife("Response from programDetail",false);
                    mSourceResponse = sourceResponse;
                    if (data != null && data instanceof LiveInfo) {
                        liveInfo = (LiveInfo) data;
                        int sourceType = liveInfo.getSourceType();
                        reportInfo.setSourceType(String.valueOf(sourceType));

                        // sourceType 0 stops here with code 703, and mOnLiveInfoListener is not
                        // called.
                        if (sourceType == 0) {
                            if (mPlayerListener != null) {
                                mPlayerListener.callBack("sourceType is zero", 703);
                            } else {
                                reportInfo.setErrorCode(String.valueOf(703));
								DebugLog.logErr("LePlayer", "No setting OnErrorListener,sourceType is "
                                        + "zero");
                            }
                            writeLogByKey("playLog", "sourceType is zero" + "errCode=" + 703, true);
                        } else {
							DebugLog.log("LePlayer", "--->sourceType=" + sourceType);
                            // The status is reported as livingStatus in every case. ugcStatus 0
                            // and -2 are rejected with 712 and 713, and any other status goes on
                            // to stream selection.
                            reportInfo.setLivingStatus(String.valueOf(liveInfo.getUgcStatus()));
                            if (liveInfo.getUgcStatus() == 0) {
                                if (mPlayerListener != null) {
                                    mPlayerListener.callBack("video offline,ugcStatus=0", 712);
                                } else {
                                    reportInfo.setErrorCode(String.valueOf(712));
									DebugLog.logErr("LePlayer","No setting OnErrorListener,video offline,ugcStatus=0");
                                }
                                writeLogByKey("playLog", "video offline,ugcStatus=0" + ",errCode=" + 712,
                                        true);
                            } else if (liveInfo.getUgcStatus() == -2) {
                                if (mPlayerListener != null) {
                                    mPlayerListener.callBack("video live failed,ugcStatus=-2", 713);
                                } else {
                                    reportInfo.setErrorCode(String.valueOf(713));
									DebugLog.logErr("LePlayer","No setting OnErrorListener,video live failed,ugcStatus=-2");
                                }
                                writeLogByKey("playLog", "video live failed,ugcStatus=-2" + "errCode="
                                        + 713, true);
                            } else {

                                ActivityInfo activityInfo = liveInfo.getActivityInfo();
                                if (activityInfo != null) {
                                    reportInfo.setIsHttpdns(activityInfo.getEnableLeHttpDns());
									DebugLog.log("LePlayer", "enableLeHttpDns=" + activityInfo.getEnableLeHttpDns());
                                }
                                // sourceType 3 selects the other cloud type; 1 and every other
                                // value select the default, which is also the field's initial
                                // value.
                                if (sourceType == 1) {// 乐视云
                                    cloudType = Constants.CloudType.LETV_CLOUD;
                                } else if (sourceType == 3) { // 腾讯云
                                    cloudType = Constants.CloudType.TENCENT_CLOUD;
                                } else {// 其他
                                    cloudType = Constants.CloudType.LETV_CLOUD;
                                }

                                setCloudType(cloudType);

                                switch (sourceType) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        try {
                                            // Example: request sent at 5 000 ms and reset here at
                                            // 5 320 ms give getPlayUrlTime "320".
                                            resetPlayUrlTimeEnd();
                                            String getPlayUrlTime = String.valueOf(requestPlayUrlTimeEnd
                                                    - requestPlayUrlTimeBegin);
											DebugLog.log("LePlayer", "--->getPlayUrlTime1="
                                                    + (requestPlayUrlTimeEnd - requestPlayUrlTimeBegin));
                                            writeLogByKey("getPlayUrlTime", getPlayUrlTime,false);
											writeLogByKey2("getPlayUrlTime", getPlayUrlTime,false);
                                            reportInfo.setPlayUrlTime(getPlayUrlTime);
                                            Streams flv = null;
                                            // A streamIdStr from PLAY_STREAMID selects that
                                            // stream; without one the activity info decides. If no
                                            // stream matches, code 704 is reported.
                                            if (streamIdStr != null) {
                                                flv = liveInfo.getStreamByActivityInfo(streamIdStr);
                                            } else {
                                                flv = liveInfo.getStreamByActivityInfo();
                                            }
                                            if (flv != null) {
                                                reportInfo.setBitrate(flv.getCodeRate() + "");
                                                // HTTP DNS is used only when the activity info
                                                // exists and its flag is exactly 1. requestIp falls
                                                // back to liveStart with the original URL on a null
                                                // response, a request error or an empty IP.
                                                if (activityInfo != null
                                                        && activityInfo.getEnableLeHttpDns() == 1) {
                                                    requestIp(flv);
                                                } else {
                                                    liveStart(flv);
                                                }
												// This path does not convert through CDE, and
												// cdeTime is logged as 0.
												DebugLog.log("LePlayer", "--->cdeTime=" + 0);
												writeLogByKey("cdeTime","0",false);
                                            } else {
                                                reportInfo.setErrorCode(String.valueOf(704));
                                                if (mPlayerListener != null) {
                                                    mPlayerListener.callBack(
                                                            "stream is null,sourceType=" + sourceType, 704);
                                                } else {
													DebugLog.log("LePlayer","No setting OnErrorListener,stream is null,sourceType="
                                                                    + sourceType);
                                                }
                                                writeLogByKey("playLog", "stream is null,sourceType="
                                                        + sourceType + "errCode=" + 704, true);
                                            }
                                        } catch (Exception e) {
                                            reportInfo.setErrorCode(String.valueOf(730));
                                            if (mPlayerListener != null) {
                                                mPlayerListener.callBack("sourceType=" + sourceType + ",errMsg="
                                                        + e.getMessage(), 730);
                                            } else {
												DebugLog.logErr("LePlayer","No setting OnErrorListener,"
                                                                + "sourceType=" + sourceType + ",errMsg=" + e.getMessage());
                                            }
                                            writeLogByKey(
                                                    "playLog",
                                                    "sourceType=" + sourceType + ",errMsg="
                                                            + e.getMessage() + "errCode=" + 730, true);
                                        }
                                        break;
                                    case 4:
                                    case 5:
                                    case 6:
                                        try {
                                            resetPlayUrlTimeEnd();
                                            String getPlayUrlTime = String.valueOf(requestPlayUrlTimeEnd
                                                    - requestPlayUrlTimeBegin);
											DebugLog.log("LePlayer", "--->getPlayUrlTime="
                                                    + (requestPlayUrlTimeEnd - requestPlayUrlTimeBegin));
                                            writeLogByKey("getPlayUrlTime", getPlayUrlTime,false);
											writeLogByKey2("getPlayUrlTime", getPlayUrlTime,false);
                                            reportInfo.setPlayUrlTime(getPlayUrlTime);
                                            // For sourceType 4 to 6 the video stream always goes
                                            // through CDE. The unconverted URL is kept in
                                            // reportPlayUrl for reports and for CDE control.
                                            videoInfo = liveInfo.getStreamByVideoInfo();
											DebugLog.log("LePlayer", "--->videoInfo=" + videoInfo);
                                            if (videoInfo != null) {
												DebugLog.log("LePlayer", "--->playUrl=" + videoInfo.getStreamUrl());
												DebugLog.log("LePlayer", "--->streamId=" + videoInfo.getStreamId());
                                                writePlayerLife("Use cde begin",false);
                                                reportInfo.setStreamId(videoInfo.getStreamId());
                                                reportInfo.setBitrate(String.valueOf(videoInfo.getCodeRate()));
                                                String playUrl1 = videoInfo.getStreamUrl();
                                                reportPlayUrl = videoInfo.getStreamUrl();

                                                isUseCDE = true;
												DebugLog.log("LePlayer", "--->cde start");
                                                String cdeUrl1 = CdeUtils.cdeUrl(playUrl1);
												DebugLog.log("LePlayer", "--->cde end");
                                                // cdeTime is measured from the reset at the top of
                                                // this case, so it covers picking the stream and the
                                                // CDE conversion. Example: reset at 8 000 ms and
                                                // conversion done at 8 150 ms give "150". The reset
                                                // after it keeps that time out of periodTime.
                                                String cdeTime = String.valueOf(System.currentTimeMillis()
                                                        - requestPlayUrlTimeEnd);
												DebugLog.log("LePlayer", "--->cdeTime=" + cdeTime);
                                                reportInfo.setCdeTime(cdeTime);
                                                resetPlayUrlTimeEnd();
                                                writeLogByKey("cdeTime", cdeTime,false);
                                                writePlayerLife("Use cde end",false);
												DebugLog.log("LePlayer","use cde end,prepare to run playVideoByUrl");
                                                playVideoByUrl(cdeUrl1);
                                            } else {
                                                reportInfo.setErrorCode(String.valueOf(705));
                                                if (mPlayerListener != null) {
                                                    mPlayerListener.callBack("videoInfo is null,sourceType="
                                                            + sourceType, 705);
                                                } else {
													DebugLog.log("LePlayer","No setting OnErrorListener,videoInfo is null,sourceType="
                                                                    + sourceType);
                                                }
                                                writeLogByKey("playLog", "videoInfo is null,sourceType="
                                                        + sourceType + "errCode=" + 705, true);
                                            }
                                        } catch (Exception e) {
                                            reportInfo.setErrorCode(String.valueOf(730));
                                            if (mPlayerListener != null) {
                                                mPlayerListener.callBack("sourceType=" + sourceType + ",errMsg="
                                                        + e.getMessage(), 730);
                                            } else {
												DebugLog.logErr("LePlayer","No setting OnErrorListener,"
                                                                + "sourceType=" + sourceType + ",errMsg=" + e.getMessage());
                                            }
                                            writeLogByKey(
                                                    "playLog",
                                                    "sourceType=" + sourceType + ",errMsg="
                                                            + e.getMessage() + "errCode=" + 730, true);
                                        }
                                        break;
                                    case 7:
                                        try {
                                            resetPlayUrlTimeEnd();
                                            String getPlayUrlTime = String.valueOf(requestPlayUrlTimeEnd
                                                    - requestPlayUrlTimeBegin);
											DebugLog.log("LePlayer", "--->getPlayUrlTime="
                                                    + (requestPlayUrlTimeEnd - requestPlayUrlTimeBegin));
                                            writeLogByKey("getPlayUrlTime", getPlayUrlTime,false);
											writeLogByKey2("getPlayUrlTime", getPlayUrlTime,false);
                                            reportInfo.setPlayUrlTime(getPlayUrlTime);
                                            // sourceType 7 plays the video stream URL as given.
                                            // reportPlayUrl is still set, so the report shows that
                                            // URL.
                                            VideoInfo cdnVideoInfo = liveInfo.getStreamByVideoInfo();
											DebugLog.log("LePlayer", "--->1videoInfo=" + cdnVideoInfo);
                                            if (cdnVideoInfo != null) {
												DebugLog.log("LePlayer", "--->streamUrl=" + cdnVideoInfo.getStreamUrl());
												DebugLog.log("LePlayer", "--->streamId=" + cdnVideoInfo.getStreamId());
                                                reportInfo.setStreamId(cdnVideoInfo.getStreamId());
                                                reportInfo.setBitrate(String.valueOf(cdnVideoInfo.getCodeRate()));
                                                String playUrl1 = cdnVideoInfo.getStreamUrl();
                                                reportPlayUrl = cdnVideoInfo.getStreamUrl();
                                                // playVideoByUrl runs before the cdeTime entry is
                                                // written, so that entry follows the player-creation
                                                // records in the log.
                                                playVideoByUrl(playUrl1);
												DebugLog.log("LePlayer", "--->cdeTime=" + 0);
												writeLogByKey("cdeTime","0",false);
                                            } else {
                                                reportInfo.setErrorCode(String.valueOf(705));
                                                if (mPlayerListener != null) {
                                                    mPlayerListener.callBack("videoInfo is null,sourceType="
                                                            + sourceType, 705);
                                                } else {
													DebugLog.log("LePlayer","No setting OnErrorListener,videoInfo is null,sourceType="
                                                                    + sourceType);
                                                }
                                                writeLogByKey("playLog", "videoInfo is null,sourceType="
                                                        + sourceType + "errCode=" + 705, true);
                                            }
                                        } catch (Exception e) {
                                            reportInfo.setErrorCode(String.valueOf(730));
                                            if (mPlayerListener != null) {
                                                mPlayerListener.callBack("sourceType=" + sourceType + ",errMsg="
                                                        + e.getMessage(), 730);
                                            } else {
												DebugLog.logErr("LePlayer","No setting OnErrorListener,"
                                                                + "sourceType=" + sourceType + ",errMsg=" + e.getMessage());
                                            }
                                            writeLogByKey(
                                                    "playLog",
                                                    "sourceType=" + sourceType + ",errMsg="
                                                            + e.getMessage() + "errCode=" + 730, true);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Reached after any source-type dispatch, including the default
                                // case, whether or not playback started. The sourceType and
                                // ugcStatus error branches never get here.
                                if (mOnLiveInfoListener != null) {
									DebugLog.log("LePlayer", "mOnLiveInfoListener callback");
                                    mOnLiveInfoListener.callback(liveInfo, sourceResponse);
                                } else {
                                    DebugLog.log("LePlayer", "No setting mOnLiveInfoListener");
                                }
                            }
                        }
                    } else {
                        // Null or non-LiveInfo data is reported as code 700; sourceResponse has
                        // already been stored by this point.
                        reportInfo.setErrorCode(String.valueOf(700));
                        if (mPlayerListener != null) {
                            mPlayerListener.callBack("liveInfo is null", 700);
                        } else {
                            DebugLog.log("LePlayer", "No setting OnErrorListener,liveInfo is null");
                        }
                        writeLogByKey("playLog", "liveInfo is null" + "errCode=" + 700, true);
                    }
                }

                @Override
                public void onRequestError(String errMsg, int errCode) {
					// The request's own error code is passed through. A null message is replaced
					// only when an error listener is set, and the playLog entry uses whatever
					// errMsg holds after that.
					DebugLog.log("LePlayer", "errMsg:" + errMsg + ",errCode:" + errCode);
                    reportInfo.setErrorCode(String.valueOf(errCode));
                    if (mPlayerListener != null) {
                        if (errMsg == null) {
                            errMsg = "Request programDetail error";
                        }
                        mPlayerListener.callBack(errMsg, errCode);
                    } else {
						DebugLog.log("LePlayer", "Request programDetail error,errMsg" + "＝" + errMsg + ","
                                + "errCode" + "=" + errCode);
                    }
                    writeLogByKey("playLog", "Request programDetail error,errMsg" + "＝" + errMsg + "errCode"
                            + "=" + errCode, true);
                }
            });
        }
    }

    final void resetPlayUrlTimeEnd() {
        // Closes the current stage. Every later delta (periodTime, playTime, showFirstFrame,
        // cdeTime, loadFirstFrame) is taken from this moment until the next call.
        requestPlayUrlTimeEnd = System.currentTimeMillis();
		DebugLog.log("LePlayer", "--->resetPlayUrlTimeEnd=" + requestPlayUrlTimeEnd);
    }

    public void resetTimes() {
        // Restarts all three clocks at the same instant, so totalPlayTime, getPlayUrlTime and
        // showFirstFrame all count from this call.
        requestPlayUrlTimeBegin = System.currentTimeMillis();
        buildManagerTimeBegin = requestPlayUrlTimeBegin;

        resetPlayUrlTimeEnd();
		DebugLog.log("LePlayer","--->resetTimes:resetPlayUrlTimeEnd=" + requestPlayUrlTimeEnd);
    }

    /**
     * 按流地址开始直播，useFlvUrl 为 1 时优先使用 flv 地址
     */
    final void liveStart(Streams streams) {
        // The stage clock restarts first, so periodTime in playVideoByUrl excludes any HTTP DNS
        // wait. With useFlvUrl 1 and an empty FLV URL, the plain stream URL is used. reportPlayUrl
        // is set to the chosen URL, so the report shows the URL that actually plays.
        resetPlayUrlTimeEnd();
        String playUrl = "";
        if (useFlvUrl == 1) {
            String flvUrl = streams.getFlvUrl();
            if (!TextUtils.isEmpty(flvUrl)) {
                playUrl = flvUrl;
            } else {
                playUrl = streams.getStreamUrl();
            }
        } else {
            playUrl = streams.getStreamUrl();
        }
		DebugLog.log("LePlayer", "--->playUrl=" + playUrl);
		DebugLog.log("LePlayer", "--->streamId=" + streams.getStreamId());
        reportPlayUrl = playUrl;
        reportInfo.setStreamId(streams.getStreamId());
		DebugLog.log("LePlayer","liveStart,prepare to run playVideoByUrl");
        playVideoByUrl(playUrl);
    }

    /**
     * 请求httpdns ip
     */
    final void requestIp(final Streams streams) {
        // requestIPTime spans from here to the success callback. One GetIpRequest both issues the
        // request and parses its response. The error path starts playback with the unmodified
        // stream, then records the error code and logs the failure without a requestIPTime.
        final long requestProxyIPTimeBegin = System.currentTimeMillis();
		DebugLog.log("LePlayer","Request httpdns begin");
		writePlayerLife("Request httpdns begin",false);
        final GetIpRequest getIpRequest = new GetIpRequest();
        requestHelper.requestLiveIpInfo(mContext, new LetvCallback.OnLetvSuccessListener() {
            @Override
            public void onSuccess(Object object) {
				writePlayerLife("Request httpdns end",false);
                String requestIPTime = String.valueOf(System.currentTimeMillis()
                        - requestProxyIPTimeBegin);
                reportInfo.setRequestIPTime(requestIPTime);
                writeLogByKey("requestIPTime", requestIPTime,false);
                if (object == null) {
					DebugLog.log("LePlayer", "requestIp:response is null");
                    liveStart(streams);
                    writeLogByKey(
                            "playLog",
                            "the response if requestLiveIpInfo source data is null,use "
                                    + streams.getStreamUrl() + " to play", true);
                } else {
                    // A null parse result is handled by parseLiveIpInfoResponse, which then plays
                    // the unmodified stream.
                    LiveIPInfo ipInfo = (LiveIPInfo) getIpRequest.parser(object);
                    parseLiveIpInfoResponse(ipInfo, streams);
                }
            }
        }, new LetvCallback.OnLetvErrorListener() {
            @Override
            public void onError(HttpException errorReason) {
                liveStart(streams);
                reportInfo.setErrorCode(String.valueOf(errorReason.getErrorCode()));
                writeLogByKey("playLog", "LetvCallback.OnLetvErrorListener error,errMsg="
                        + errorReason.getMessage() + ",errCode=" + errorReason.getErrorCode() + ",use "
                        + streams.getStreamUrl() + " to play", true);
            }
        }, getIpRequest);
    }

    /**
     * 匹配ip容错处理
     */
    final void parseLiveIpInfoResponse(LiveIPInfo ipInfo, Streams streams) {
        // With a non-empty ip, the first dotted name in the stream URL is replaced by it, and the
        // URL is stored back into streams before liveStart; if nothing matches, the URL is stored
        // unchanged. A null ipInfo or an empty ip plays the original URL and logs why. An
        // exception is reported as code 709, and nothing plays.
        try {
            if (ipInfo != null) {
                if (!TextUtils.isEmpty(ipInfo.ip)) {
                    // 替换url ip 并播放
                    String playUrl = streams.getStreamUrl();
                    Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                    Matcher m = p.matcher(playUrl);
                    if (m.find()) {
						DebugLog.log("LePlayer", "playUrl source:playUrl=" + playUrl);
                        // String.replace swaps every occurrence of the matched name, not only the
                        // first one.
                        playUrl = playUrl.replace(m.group(), ipInfo.ip);
						DebugLog.log("LePlayer", "playUrl change:playUrl=" + playUrl);

                    } else {
						DebugLog.log("LePlayer", "there is no matched ip");

                    }
                    // The rewritten URL is stored in the Streams object, so a later liveStart with
                    // the same object uses the new host.
                    streams.setStreamUrl(playUrl);
                    liveStart(streams);
                } else {
					DebugLog.log("LePlayer", "ipInfo.ip is null");
                    liveStart(streams);
                    writeLogByKey("playLog", "ipInfo.ip is null,," + "use " + streams.getStreamUrl()
                            + " to play", true);
                }
            } else {
				DebugLog.log("LePlayer", "ipInfo is null");
                liveStart(streams);
                writeLogByKey("playLog", "ipInfo is null,use " + streams.getStreamUrl() + " to play",
                        true);
            }
        } catch (Exception e) {
            reportInfo.setErrorCode(String.valueOf(709));
            if (mPlayerListener != null) {
                mPlayerListener.callBack("regexp ip error" + ",errMsg=" + e.getMessage(), 709);
            } else {
				DebugLog.log("LePlayer", "regexp ip error" + ",errMsg="
                        + e.getMessage() + ",errCode" + "=" + 709);
            }
            writeLogByKey("playLog", "regexp ip error,errMsg=" + e.getMessage() + "errCode" + "="
                    + 709, true);
        }
    }

    @Override
    public void setProxHost(String proxHost) {
        if (control != null) {
            control.setProxHost(proxHost);
        }
    }

    @Override
    public void setProxPort(String proxPort) {
        if (control != null) {
            control.setProxPort(proxPort);
        }
    }

    @Override
    public void setOnFirstFrameListener(final LeVideoView.OnFirstFrameListener listener) {
        if (control != null) {
            control.setOnFirstFrameListener(new LeVideoView.OnFirstFrameListener() {
                @Override
                public void callBack() {
                    try {
                        // loadFirstFrame is measured from the last stage reset; the caller's
                        // listener is still called if logging fails.
                        long now = System.currentTimeMillis();
						DebugLog.log("LePlayer", "PlayerLife --->loadFirstFrameTime="
                                + (now - requestPlayUrlTimeEnd));
                        writeLogByKey("loadFirstFrame", String.valueOf(now - requestPlayUrlTimeEnd),false);
                    } catch (Exception e) {
						DebugLog.logErr("LePlayer", "write log error,key:" + "loadFirstFrame");
                        writeLogByKey(
                                "playLog",
                                "write log error,key:" + e.getMessage() + "errCode" + "=" + "playLog",
                                true);
                    }
                    if (listener != null) {
                        listener.callBack();
                    }
                }
            });
        }
    }

    @Override
    public void setOnNetworkBadListener(final LeVideoView.OnNetworkBadListener listener) {
        if (control != null) {
            control.setOnNetworkBadListener(new LeVideoView.OnNetworkBadListener() {
                @Override
                public void callBack() {
                    writePlayerLife("BufferingEnd",false);
                    if (listener != null) {
                        listener.callBack();
                    }
                }
            });
        }
    }

    @Override
    public void prepare() {
        if (control != null) {
            // playVideoByUrl already calls prepare after handing over the URL.
            control.prepare();
        }
    }

    @Override
    public String getPlayerVersion() {
        // Returns null without a player, and playVideoByUrl writes that value into its report
        // record as playerVersion.
        return (control != null) ? control.getPlayerVersion() : null;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            // A null surface or a missing player is logged as an error entry instead of being
            // forwarded, and exceptions from the player are caught and logged the same way.
            if (control != null && surface != null) {
                control.setSurface(surface);
            } else {
				DebugLog.log("LePlayer", "setSurface error" + ",control=" + control
                        + ",surface=" + surface);
                writeLogByKey("playLog", "setSurface error" + ",control=" + control + ",surface="
                        + surface, true);
            }
        } catch (Exception e) {
			DebugLog.log("LePlayer", "setSurface error" + ",control=" + control
                    + ",surface=" + surface + ",errMsg=" + e.getMessage());
            writeLogByKey("playLog", "setSurface error" + ",control=" + control + ",surface=" + surface
                    + ",errMsg=" + e.getMessage(), true);
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        if (control != null) {
            control.sizeChanged(width, height);
        }
    }

    @Override
    public void suspendPlayer() {
        // Suspending stops the CDE side, whereas pause only pauses it; resumePlayer resumes it for
        // the same path.
        if (control != null) {
            control.suspendPlayer();
            // 停止cde播放
            if (isUseCDE) {
                String path = CdeUtils.getInstance().getLinkShellUrl(reportPlayUrl);
                CdeUtils.getInstance().stopPlay(path);
                DebugLog.log("LePlayer","cde:stopPlay");
            }
        }
    }

    @Override
    public void resumePlayer() {
        if (control != null) {
            control.resumePlayer();
            // 恢复cde播放
            if (isUseCDE) {
                String path = CdeUtils.getInstance().getLinkShellUrl(reportPlayUrl);
                CdeUtils.getInstance().resumePlay(path);
                DebugLog.log("LePlayer","cde:resumePlay");
            }
        }
    }

    @Override
    public String getLog() {
        // Returns a fixed placeholder text when there is no player; the first-picture handler
        // stores this result as playEndLog.
        return (control != null) ? control.getLog() : "No Player Log!!!";
    }

    @Override
    public void setLogLevel(int level) {
        // Has no effect before build or after release; build calls it once the new player exists.
        if (control != null) {
            control.setLogLevel(level);
        }
    }
}
