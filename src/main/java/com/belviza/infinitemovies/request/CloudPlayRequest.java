/*
 * Requests cloud playback data as CloudData through MoviesHttpApi.loadBundle with a
 * CloudJsonParser. The Bundle holds a cloud code and type set by the caller plus fixed fields.
 * setCloudParams must run before the request, because createCall reads both fields when it builds
 * the Bundle. Results go to a RequestCallback2, whose failure call can carry a code and message.
 * Only the data-null path and onFailure pass them; network and request errors use the
 * argument-less form.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.os.Bundle;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.CloudData;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.CloudJsonParser;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.LogUtil;

public class CloudPlayRequest extends BaseLoader<CloudData> {

    /**
     * This is a RequestCallback2 rather than a RequestCallback, so failures can include a code and
     * message.
     */
    private RequestCallback2<CloudData> listener;
    private String cloudCode;
    private String type;
    public String data;

    public CloudPlayRequest(Context context) {
        super(context);
    }

    public void setListener(RequestCallback2<CloudData> listener) {
        this.listener = listener;
    }

    public void setCloudParams(String cloudCode, String type) {
        this.cloudCode = cloudCode;
        this.type = type;
    }

    @Override
    public ApiResult<CloudData> createCall() {
        // A fresh Bundle is built on each call, so changes made through setCloudParams between
        // requests take effect. cloudcode and type are null if setCloudParams was never called;
        // src, requesttype and cdetype are constants.
        Bundle bundle = new Bundle();
        bundle.putString("cloudcode", cloudCode);
        bundle.putString("type", type);
        bundle.putString("src", "nets");
        bundle.putString("requesttype", "play");
        bundle.putString("cdetype", "2");
        return MoviesHttpApi.loadBundle(new CloudJsonParser(), bundle);
    }

    @Override
    public void onSuccess(int reqCode, CloudData data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        // The error log is written only when a listener is set.
        if (listener != null) {
            LogUtil.logError("PlayMediaController", "request cloud data netNull and reason is net is unavailable");
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        super.onRequestError(errorCode, errorString);
        if (listener != null) {
            LogUtil.logError("PlayMediaController", "request cloud data netErr and reason is request exception");
            listener.onRequestFailed();
        }
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        super.onDataNull(errorCode, errorString);
        if (listener != null) {
            // AppConfig.ERROR_DATA_NULL is paired with the server's message so the listener can
            // tell an empty response apart from other failures.
            listener.onRequestFailed(AppConfig.ERROR_DATA_NULL, errorString);
            LogUtil.logError("PlayMediaController", "request cloud data dataNull and reason is data is null");
        }

    }

    /**
     * 请求失败时的动作
     */
    public void onFailure(String code, String msg) {
        // Lets code outside the loader report a failure, with its own code and message, to the
        // same listener.
        if (listener != null) {
            listener.onRequestFailed(code, msg);
        }
    }
}
