/*
 * Runs a request through the HttpStack until it yields a non-empty body or the retry policy gives
 * up. A thrown exception or an empty body becomes a RetryError, which is caught inside the loop.
 * checkConnection then either lets the loop try again or records the elapsed time and throws
 * TimeoutError, which leaves performRequest. A null request gets an empty network response without
 * any attempt.
 */
package com.letv.sdk.request;

import android.text.TextUtils;

import com.letv.sdk.request.base.BasicNetwork;
import com.letv.sdk.request.base.HttpStack;
import com.letv.sdk.request.error.RetryError;
import com.letv.sdk.request.error.TimeoutError;
import com.letv.sdk.utils.LogUtils2;

public class NetworkFetcher implements BasicNetwork {

    protected final HttpStack httpStack;

    public NetworkFetcher(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws TimeoutError {
        if (null != request) {
            // Taken once before the loop, so the network time covers every attempt, not just the
            // last one.
            long requestStart = System.currentTimeMillis();

            // The same builder goes to every attempt, so its accumulated text becomes the
            // TimeoutError message.
            StringBuilder retryErrorInfoBuilder = new StringBuilder();
            // The loop ends only by returning a response or through a TimeoutError from
            // checkConnection.
            while (true) {
                try {
                    if (request.shouldLogTime()) {
                        LogUtils2.log("request_time", request.getTag() + " 网络请求开始!");
                    }
                    String httpResultString = null;
                    try {
                        httpResultString = httpStack.execute(request, retryErrorInfoBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the stack is turned into a retry.
                        throw new RetryError();
                    }
                    long requestEnd = System.currentTimeMillis();
                    // Updated after each completed attempt, still measured from the first start.
                    request.setNetworkTime(requestEnd - requestStart);

                    if (request.shouldLogTime()) {
                        LogUtils2.log("request_time", request.getTag() + " 网络请求结束!");
                    }

                    // 没有结果时检查是否重试，不能重试则报告请求错误
                    if (TextUtils.isEmpty(httpResultString)) {
                        throw new RetryError();
                    }

                    if (httpStack instanceof HttpUrlStack) {
                        return new NetworkResponse(httpResultString,
                                NetworkResponse.ResponseSource.NETWORK);
                    }
                    return new NetworkResponse(httpResultString,
                            NetworkResponse.ResponseSource.NETWORK);

                } catch (RetryError retryException) {
                    retryException.printStackTrace();
                    checkConnection(request, requestStart, retryErrorInfoBuilder.toString());
                }
            }
        }
        return new NetworkResponse(NetworkResponse.ResponseSource.NETWORK);
    }

    /**
     * 请求失败后检查是否还能重试，不能重试时抛出超时异常
     *
     * @throws com.letv.sdk.request.error.TimeoutError
     */
    public void checkConnection(Request<?> request, long requestStart, String requestError)
            throws TimeoutError {
        // A missing policy or a refused retry ends the attempts; otherwise the method returns and
        // the loop runs again.
        if (request.getRetryPolicy() == null || !request.getRetryPolicy().retry()) {
            long requestEnd = System.currentTimeMillis();
            request.setNetworkTime(requestEnd - requestStart);
            // With no recorded error text, the message falls back to " connected is fail!".
            throw (TextUtils.isEmpty(requestError)) ? new TimeoutError(" connected is fail!")
                    : new TimeoutError(requestError);
        }
    }
}
