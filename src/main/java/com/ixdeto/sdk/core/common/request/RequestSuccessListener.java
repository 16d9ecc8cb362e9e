/*
 * Adapts the SDK's success callback by passing the received object, unchanged and uncast, to
 * onResponse.
 */
package com.ixdeto.sdk.core.common.request;

import com.ixdeto.sdk.core.common.callback.LetvCallback;

/**
 * Success listener that receives the raw response.
 */
public abstract class RequestSuccessListener implements LetvCallback.OnLetvSuccessListener {

    @Override
    public void onSuccess(Object data) {
        onResponse(data);
    }

    public abstract void onResponse(Object response);
}
