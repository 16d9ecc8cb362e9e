/*
 * Album play-flow controller that chooses between DRM, CDE and CDN requests and tags each result
 * with its source before handing it to processData. Results arriving through handleResult are
 * processed as CDE data, those through onDataReady as CDN data.
 */
package com.letv.sdk.flowcontrol;

import android.content.Context;

import com.letv.sdk.callbacks.LetvPlayerError;
import com.letv.sdk.entity.PlayResult;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.request.NetworkResponse.CacheStatus;
import com.letv.sdk.utils.DeviceUtils2;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.constant.PlayConstant.VideoType;

public class AlbumFlowControllerSeparate extends AlbumFlowController {

    public AlbumFlowControllerSeparate(Context context, AlbumPlayFlow flow) {
        super(context, flow);
    }

    @Override
    protected void doRequest(boolean isFirst) {
        LogUtils2.log("LetvSDK", "AlbumFlowControllerSeparate doRequest mCdeEnable = " + mCdeEnable + "  time = " + DeviceUtils2.getCurrentTime());

        // doDrmRequest runs only for DRM videos; when it returns false the flow falls through to
        // the CDE or CDN request.
        if (mFlow.mVideoType == VideoType.Drm && doDrmRequest()) {

        } else {
            if (mCdeEnable) { // cde
                doCdeRequest();
            } else { // cdn
                doCdnRequest();
            }
        }
    }

    @Override
    protected boolean handleResult(PlayResult response, CacheStatus status) {

        // Always reports the result as handled; when the parent declines it and the status is not
        // SUCCESS, the monitor gets DATA_GET_FAILED and the error code "0207" is raised.
        if (!super.handleResult(response, status)) {
            if (status == CacheStatus.SUCCESS) {
                SourceType sourceType = SourceType.CDE;
                processData(response.data, sourceType);
            } else {
                mFlow.mPlayer.getPlayerMonitor().onError(LetvPlayerError.DATA_GET_FAILED);
                notifyError(true, "0207");
            }
        }
        return true;
    }

    @Override
    protected void onDataReady(PlayResult result) {
        super.onDataReady(result);
        SourceType sourceType = SourceType.CDN;
        processData(result.data, sourceType);
    }

    @Override
    public void start() {
        // Same CDE or CDN choice as doRequest, but with no DRM attempt and no log line.
        if (mCdeEnable) { // cde
            doCdeRequest();
        } else { // cdn
            doCdnRequest();
        }
    }
}
