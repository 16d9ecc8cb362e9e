/*
 * Builds the play info url for the flow's vid and aid, sends one request at a time through the
 * request layer with VideoInfoParser, and times it in the flow's mPlayInfo.type14. A network
 * failure goes to the player's monitor and notifyError; a success with a result and a cache answer
 * go to the overridable hooks onDataReady and handleResult. processData is the hook that passes
 * data on to AlbumPlayFlow.onPlayInfo, and only while the flow is not destroyed.
 */
package com.letv.sdk.flowcontrol;

import android.content.Context;

import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.callbacks.LetvPlayerError;
import com.letv.sdk.endpoints.ApiUrls;
import com.letv.sdk.endpoints.JsonEntityRequest;
import com.letv.sdk.endpoints.SdkConfigurator;
import com.letv.sdk.entity.PlayResult;
import com.letv.sdk.entity.VideoResult;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.flow.PlayFlowStates;
import com.letv.sdk.parser.VideoInfoParser;
import com.letv.sdk.request.NetworkResponse.CacheStatus;
import com.letv.sdk.request.NetworkResponse.NetworkStatus;
import com.letv.sdk.request.Request;
import com.letv.sdk.utils.LogUtils2;

/**
 * Asks the player cloud for a video's play info and hands it to the flow. The player cloud is
 * outside: HOST_PROPERTY names it (this machine unless set).
 */
public class AlbumFlowController {
    /**
     * Read at each getPlayInfoUrl call; its value, a scheme and host, replaces the default url's
     * own.
     */
    public static final String HOST_PROPERTY = "letv.playcloud.host";

    public enum SourceType {
        CDE, CDN
    }

    protected final Context mContext;
    protected final AlbumPlayFlow mFlow;
    /** Whether streams go through the local play proxy. */
    protected boolean mCdeEnable;
    private Request<VideoResult> mRequest;

    public AlbumFlowController(Context context, AlbumPlayFlow flow) {
        mContext = context;
        mFlow = flow;
        // Read once at construction, so whether the local play proxy runs then picks doCdeRequest
        // or doCdnRequest for every request of this controller.
        mCdeEnable = LetvPlayerSDK.getInstance().isCdeStarting();
    }

    public void start() {
        doRequest(true);
    }

    protected void doRequest(boolean isFirst) {
        if (mCdeEnable) {
            doCdeRequest();
        } else {
            doCdnRequest();
        }
    }

    /** DRM streams need a DRM engine, which this player has not: no DRM request is made. */
    protected boolean doDrmRequest() {
        LogUtils2.log("LetvSDK", "no DRM engine, play the clear streams");
        return false;
    }

    protected void doCdeRequest() {
        request(SourceType.CDE);
    }

    protected void doCdnRequest() {
        request(SourceType.CDN);
    }

    public String getPlayInfoUrl() {
        // The leading http or https scheme and host of the default url give way to the property
        // value, or the loopback address when unset; a url without that prefix stays whole.
        return ApiUrls.getDefaultDynamicUrl().replaceFirst("^https?://[^/]+", System.getProperty(HOST_PROPERTY, "http://127.0.0.1"))
                + "?" + ApiUrls.RequestParams.modKey + "=minfo&" + ApiUrls.RequestParams.ctlKey + "=videofile&"
                + ApiUrls.RequestParams.actKey + "=index&vid=" + mFlow.mVid + "&aid=" + mFlow.mAid + "&tss="
                + LetvPlayerSDK.getInstance().getVideoFormat() + "&" + ApiUrls.RequestParams.pcodeKey + "=" + SdkConfigurator.sPcode
                + "&" + ApiUrls.RequestParams.versionKey + "=" + SdkConfigurator.sVersion;
    }

    private void request(final SourceType type) {
        // Cancels any request still running, so at most one is in flight per controller.
        cancel();
        mFlow.mPlayInfo.type14 = System.currentTimeMillis();
        JsonEntityRequest<VideoResult> request = new JsonEntityRequest<VideoResult>(VideoResult.class);
        request.setParser(new VideoInfoParser());
        request.setUrl(getPlayInfoUrl()).setTag("albumPlay").setPriority(Request.Priority.HIGH);
        request.setListener(new Request.OnResultListener<VideoResult>() {
            @Override
            public void onNetworkResponse(Request<VideoResult> request, VideoResult result, NetworkStatus status) {
                if (status == NetworkStatus.SUCCESS && result != null) {
                    onDataReady(new PlayResult(result));
                } else {
                    // Only NETWORK_NOT_AVAILABLE is reported as a network error; every other
                    // failure, and a success with no result, as DATA_GET_FAILED.
                    mFlow.mPlayer.getPlayerMonitor().onError(status == NetworkStatus.NETWORK_NOT_AVAILABLE
                            ? LetvPlayerError.NETWORK_ERROR : LetvPlayerError.DATA_GET_FAILED);
                    // isData true puts the flow in DATA_ERROR and logs the code.
                    notifyError(true, "0201");
                }
            }

            @Override
            public void onCacheResponse(Request<VideoResult> request, VideoResult result, CacheStatus status) {
                handleResult(new PlayResult(result), status);
            }
        });
        mRequest = request.dispatch();
    }

    /** True when the result needs no more handling: the flow is gone. */
    protected boolean handleResult(PlayResult response, CacheStatus status) {
        // In this class it only reports whether the flow is destroyed; response and status are not
        // read.
        return mFlow.isDestroyed();
    }

    protected void onDataReady(PlayResult result) {
        // Turns the start time into elapsed ms, e.g. started at 1000 and answered at 1350 gives
        // 350; it does not pass the data on.
        mFlow.mPlayInfo.type14 = System.currentTimeMillis() - mFlow.mPlayInfo.type14;
    }

    protected void processData(VideoResult data, SourceType sourceType) {
        if (!mFlow.isDestroyed()) {
            // sourceType CDE is passed as fromCde true; a destroyed flow gets nothing.
            mFlow.onPlayInfo(data, sourceType == SourceType.CDE);
        }
    }

    protected void notifyError(boolean isData, String code) {
        mFlow.mErrorState = isData ? PlayFlowStates.ErrorState.DATA_ERROR : PlayFlowStates.ErrorState.NETWORK_ERROR;
        mFlow.addPlayInfo("获取播放数据失败", code);
    }

    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
