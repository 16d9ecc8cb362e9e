/*
 * Success listener for the live-status request. It parses the raw result with the request's parser
 * and hands the bean to its LiveStatusTimer.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.pushstream.manager.bean.LetvBaseBean;
import com.ixdeto.sdk.pushstream.manager.request.GetLiveStateRequest;

class LiveStatusSuccessCallback implements LetvCallback.OnLetvSuccessListener {
    final LiveStatusTimer timer;
    final GetLiveStateRequest request;

    LiveStatusSuccessCallback(LiveStatusTimer timer, GetLiveStateRequest request) {
        this.timer = timer;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        // A parser result of any other type throws ClassCastException here.
        LetvBaseBean response = (LetvBaseBean) request.parser(result);
        if (response == null) {
            // A null parse becomes an error event with code 409, sent only if the timer has a
            // listener.
            if (timer.mListener != null)
                timer.mListener.onLiveErrorEvent(new Exception("网络请求返回值异常:" + LetvBaseBean.class.getName() + "is null."), 409);
        } else {
            timer.parseLiveStatusResponse(response);
        }
    }
}
