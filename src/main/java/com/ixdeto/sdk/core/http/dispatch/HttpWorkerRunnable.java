/*
 * Performs one HttpRequest through a new HttpRequestHandler and posts the outcome to an
 * InternalHandler. The outcome is sent as a message holding a NetworkResult of the request and a
 * response entity. A result is sent with MESSAGE_POST_DATA, while an HttpException is wrapped in
 * an error entity and sent with MESSAGE_POST_ERROR. The request's delivered flag decides whether a
 * notModified result is posted.
 */
package com.ixdeto.sdk.core.http.dispatch;

import com.ixdeto.sdk.core.http.HttpRequest;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpRequestHandler;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;
import com.ixdeto.sdk.core.http.exception.HttpException;

/**
 * Request Process Entity.
 */
public class HttpWorkerRunnable implements Runnable {
    private static final String TAG = HttpWorkerRunnable.class.getSimpleName();
    private static final int MESSAGE_POST_DATA = 0x1;
    private static final int MESSAGE_POST_ERROR = 0x2;

    private final HttpRequest mRequest;
    private final HttpThreadManager.InternalHandler mHandler;

    public HttpWorkerRunnable(HttpRequest request, HttpThreadManager.InternalHandler handler) {
        mRequest = request;
        mHandler = handler;
    }

    public void run() {
        try {
            HttpResponseEntity response = new HttpRequestHandler().performRequest(mRequest);
            // skip an unmodified response when one was already delivered
            if (!response.notModified || !mRequest.hasHadResponsePosted()) {
                // Marking the request before sending means a later notModified result for the same
                // request is dropped.
                mRequest.markDelivered();
                mHandler.obtainMessage(MESSAGE_POST_DATA, new HttpThreadManager.NetworkResult(mRequest, response)).sendToTarget();
            }
        } catch (HttpException execption) {
            // This error path does not mark the request delivered, and only HttpException is
            // caught here; other runtime exceptions propagate out of run.
            HttpResponseEntity errorData = new HttpResponseEntity();
            errorData.setError(execption);
            mHandler.obtainMessage(MESSAGE_POST_ERROR, new HttpThreadManager.NetworkResult(mRequest, errorData)).sendToTarget();
        }
    }
}
