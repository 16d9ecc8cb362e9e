/*
 * Posts a keyword to MoviesHttpApi.postCloudError and parses the reply into a CloudErrorBean with
 * a CloudErrorParser. The keyword is fixed at construction. The listener is set afterwards and
 * hears of success or failure.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.CloudErrorBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.CloudErrorParser;

public class KeyedRequest extends  BaseLoader<CloudErrorBean> {

    /**
     * Package-private and optional; while it is null, results are ignored.
     */
    RequestCallback<CloudErrorBean> listener;

    public void setListener(RequestCallback<CloudErrorBean> listener) {
        this.listener = listener;
    }

    String keyword;

    public KeyedRequest(Context context,String keyword) {
        super(context);
        this.keyword=keyword;
    }


    @Override
    public ApiResult<CloudErrorBean> createCall() {
        return MoviesHttpApi.postCloudError(new CloudErrorParser(),keyword);
    }

    @Override
    public void onSuccess(int reqCode, CloudErrorBean data) {
        if (listener!=null){
            listener.onRequestSuccess(reqCode,data);
        }
    }

    /**
     * Here the listener is notified before the BaseLoader handler runs, the reverse of most of the
     * other loaders. The listener therefore reacts before any base failure handling takes place.
     */
    @Override
    public void onNetworkUnavailable() {
        if(listener!=null){
            listener.onRequestFailed();
        }
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        if(listener!=null){
            listener.onRequestFailed();
        }
        super.onRequestError(errorCode, errorString);
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        if(listener!=null){
            listener.onRequestFailed();
        }
        super.onDataNull(errorCode, errorString);
    }

}
