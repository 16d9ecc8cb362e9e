/*
 * Loads a TypeMap through MoviesHttpApi.loadBundle, sending the Bundle given to setParams, and
 * relays every outcome to a RequestCallback2 listener. canRequest tells the listener onPreRequest
 * as start runs, and success is handed on with its id. Each failure kind reaches one of the
 * listener's onRequestFailed overloads before BaseLoader's own handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.os.Bundle;

import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.LVideoJsonParser;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.LogUtil;
import com.ixvolin.http.bean.ApiResult;

public class RequestVStreamListTask extends BaseLoader<TypeMap> {
    private RequestCallback2<TypeMap> listener;
    private Bundle params;

    public RequestCallback2<TypeMap> getListener() {
        return listener;
    }

    public void setListener(RequestCallback2<TypeMap> listener) {
        this.listener = listener;
    }

    public RequestVStreamListTask(Context context) {
        super(context);
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    @Override
    public ApiResult<TypeMap> createRequest() {
        // params is null unless setParams was called before start.
        return MoviesHttpApi.loadBundle(new LVideoJsonParser(), params);
    }

    @Override
    public void onRequestSuccess(int id, TypeMap response) {
        if (listener != null) {
            listener.onRequestSuccess(id, response);
        }
    }

    @Override
    public boolean canRequest() {
        if (listener != null) {
            listener.onPreRequest();
        }
        return super.canRequest();
    }

    @Override
    public void onNetworkUnavailable() {

        if (listener != null) {
            // The log lines are only written when a listener is set.
            LogUtil.logError("PlayMediaController", "request lvideo data netNull and reason is net is unavailable");
            listener.onRequestFailed();
        }
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestFailed(int httpCode, String msg) {
        if (listener != null) {
            LogUtil.logError("PlayMediaController", "request lvideo data netErr and reason is request exception");
            listener.onRequestFailed();
        }
        super.onRequestFailed(httpCode, msg);
    }

    @Override
    public void onDataNull(int httpCode, String msg) {
        if (listener != null) {
            // An empty answer is reported with AppConfig.ERROR_CODE_4444 and the server message in
            // place of the HTTP code.
            listener.onRequestFailed(AppConfig.ERROR_CODE_4444, msg);
            LogUtil.logError("PlayMediaController", "request lvideo data dataNull and reason is data is null");
        }
        super.onDataNull(httpCode, msg);
    }

    @Override
    public void onRequestError(String status, String message) {
        if (listener != null) {
            // The listener gets the raw status string; super then converts it, so "503" becomes
            // 503, and ends in onFinish.
            listener.onRequestFailed(status, message);
        }
        super.onRequestError(status, message);
    }
}
