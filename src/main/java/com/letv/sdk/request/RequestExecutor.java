/*
 * Runs one request over the network and turns the outcome either into delivery callbacks, retries
 * and cache writes, or into a returned ParsedResult, depending on returnResult. process first
 * checks cancellation and the pre-fail hook, then fetches unless connectivity is missing,
 * validates the response and parses it. Parsing leaves a numeric code in request.record, and
 * dispatch branches on that code. The record is state shared by every step: fetchResponse writes
 * the URL and elapsed time, parseResponse and logError write the code, and checkTimeout reads the
 * elapsed time back.
 */
package com.letv.sdk.request;

import android.text.TextUtils;

import com.letv.sdk.config.Config;
import com.letv.sdk.entity.RequestRecord;
import com.letv.sdk.request.NetworkResponse.NetworkStatus;
import com.letv.sdk.request.NetworkResponse.ResponseSource;
import com.letv.sdk.request.RequestResult.ParsedResult;
import com.letv.sdk.request.error.AuthError;
import com.letv.sdk.request.error.EmptyDataError;
import com.letv.sdk.request.error.NetworkError;
import com.letv.sdk.request.error.NoConnectionError;
import com.letv.sdk.request.error.ParseError;
import com.letv.sdk.request.error.ServerError;
import com.letv.sdk.request.error.TimeoutError;
import com.letv.sdk.request.base.Network;
import com.letv.sdk.request.base.ResponseCache;
import com.letv.sdk.request.base.ResponseDelivery;
import com.letv.sdk.request.cache.BytesCache;
import com.letv.sdk.request.cache.EntryCache;
import com.letv.sdk.utils.ArrayUtils;
import com.letv.sdk.utils.ErrorReporter;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.NetworkUtils2;
import com.letv.sdk.utils.SystemInfo;

/** 请求执行器，处理请求队列里请求 */
public class RequestExecutor<T> extends BaseDispatcher {

    /** 网络执行器 */
    private final Network network;

    /**
     * When true, process builds a ParsedResult instead of calling the delivery, retry and cache
     * methods; when false, process returns null.
     */
    private final boolean returnResult;

    public RequestExecutor(ResponseDelivery cache, Network network, boolean returnResult) {
        super(ResponseSource.NETWORK, cache);
        this.network = network;
        this.returnResult = returnResult;
    }

    /**
     * Checks run in order: a canceled request yields IGNORE, a false tryPreFail yields PRE_FAIL,
     * and only then is the network touched.
     */
    public ParsedResult<T> process(Request<T> request) {
        ParsedResult<T> result = null;

        if (finishIfCanceled(request)) {
            if (returnResult) {
                result =
                        new ParsedResult<T>(null, request.record, NetworkStatus.IGNORE);
            }
        } else if (!tryPreFail(request)) {
            if (returnResult) {
                result =
                        new ParsedResult<T>(null, request.record, NetworkStatus.PRE_FAIL);
            }
        } else {
            NetworkResponse networkResponse;
            NetworkStatus networkStatus;
            // Offline, an empty response is built without calling the network, so the same
            // validity check below handles both cases; networkStatus records which failure to
            // report.
            if (!NetworkUtils2.isNetworkAvailable()) {
                networkResponse = new NetworkResponse(ResponseSource.NETWORK);
                networkStatus = NetworkStatus.NETWORK_NOT_AVAILABLE;
            } else {
                networkResponse = fetchResponse(request);
                networkStatus = NetworkStatus.NETWORK_ERROR;
            }
            if (!isValidResponse(request, networkResponse)) {
                if (request.isTimeLogEnabled()) {
                    LogUtils2.log("request_time", request.getTag() + " 网络请求结束：失败");
                }
                if (returnResult) {
                    result = new ParsedResult<T>(null, request.record,
                            networkStatus, request.hasErrorTag() ? request.getErrorTag() : "");
                } else {
                    // A request is retried only while isRetry is false and hasRetry is true;
                    // otherwise the error is delivered with the status chosen above.
                    if (!request.isRetry() && request.hasRetry()) {
                        request.retry();
                    } else {
                        deliverNetworkError(request, networkStatus);
                    }
                }
            } else {
                if (request.isTimeLogEnabled()) {
                    LogUtils2.log("request_time", request.getTag() + " 网络请求结束：成功！解析开始");
                }
                result = parseResponse(request, networkResponse);
            }
        }
        return result;
    }

    /** 从网络中获取结果 */
    private NetworkResponse fetchResponse(Request<T> request) {
        NetworkResponse networkResponse;
        if (request == null) {
            return new NetworkResponse(ResponseSource.NETWORK);
        }

        // Both stamps stay 0 when performRequest throws TimeoutError, which makes slot 2 empty
        // below.
        long timeStart = 0, timeEnd = 0;
        try {
            timeStart = System.currentTimeMillis();
            // 网络请求获取原始请求结果
            networkResponse = network.performRequest(request);
            timeEnd = System.currentTimeMillis();
        } catch (TimeoutError te) {
            te.printStackTrace();
            networkResponse = new NetworkResponse(ResponseSource.NETWORK);
            request.markTimeout();
            logError(request, 258, te);
        }
        RequestRecord record = request.record;
        record.set(0, request.getUrl());
        if (timeStart != 0 && timeEnd != 0) {
            record.set(2, (timeEnd - timeStart) + "");
        } else {
            record.set(2, "");
        }
        // Runs after successful fetches too, so a response that arrives but exceeds the configured
        // time is still marked as timed out.
        checkTimeout(request);
        return networkResponse;
    }

    /** 解析原始请求结果 */
    @SuppressWarnings("unchecked")
    private ParsedResult<T> parseResponse(Request<T> request,
            NetworkResponse networkResponse) {
        RequestRecord record = request.record;
        // Raw data is kept on the record before parsing so logError and the error report can
        // include it.
        if (record != null && networkResponse != null) {
            record.sourceData = networkResponse.data;
        }

        try {
            request.parseNetworkResponse(networkResponse, ResponseSource.NETWORK);
            {
                {
                    // A null parsed result is turned into NoConnectionError, so it gets code 264
                    // and is handled like a server or auth error.
                    if (request.getResult() != null) {
                        record.code = 259;
                        if (request.isTimeLogEnabled()) {
                            LogUtils2.log("request_time", request.getTag() + "解析结束：成功");
                        }
                    } else {
                        throw new NoConnectionError();
                    }
                }
            }
        } catch (ServerError se) {
            // Each caught error stores its own code through logError, which also reports it;
            // ParseError sets 272 directly without reporting, and other exceptions leave this
            // method.
            se.printStackTrace();
            logError(request, 257, se);
        } catch (EmptyDataError ede) {
            ede.printStackTrace();
            logError(request, 256, ede);
        } catch (AuthError ate) {
            ate.printStackTrace();
            request.record.errorMessage = request.getFailMessage();
            logError(request, 263, ate);
        } catch (NoConnectionError e) {
            e.printStackTrace();
            logError(request, 264, e);
        } catch (NetworkError ne) {
            ne.printStackTrace();
            logError(request, 265, ne);
        } catch (ParseError pe) {
            pe.printStackTrace();
            record.code = 272;
        }
        request.record.cacheState = request.getCacheState();
        request.record.flagState = request.getFlagState();

        return dispatch(request, networkResponse);
    }

    /** 按操作码分发结果 */
    private ParsedResult<T> dispatch(Request<T> request, NetworkResponse networkResponse) {
        // 259 is success; 263, 257 and 264 become RESULT_ERROR with a report; 265 becomes
        // RESULT_NOT_UPDATE without retry; any other code becomes NETWORK_ERROR with retry. For
        // example, EmptyDataError stores 256, which falls through to the NETWORK_ERROR branch.
        int code = request.record.code;
        if (code == 259) {
            if (returnResult) {
                if (request.isTimeLogEnabled()) {
                    LogUtils2.log("request_time", request.getTag() + "流程结束回调");
                }
                return new ParsedResult<T>(request.getResult(),
                        request.record,
                        NetworkStatus.SUCCESS);
            } else {
                deliverSuccess(request);
                if (request.isTimeLogEnabled()) {
                    LogUtils2.log("request_time", request.getTag() + "流程结束回调");
                }
                // The cache write happens only after the success callback has been delivered.
                deliver(request, networkResponse);
            }
        } else if (code == 263
                || code == 257
                || code == 264) {
            request.markTimeout();
            // Reported only when the URL is non-empty and album logging is enabled for the
            // request.
            if (!TextUtils.isEmpty(request.getUrl()) && request.isAlbumLogEnabled()) {
                ErrorReporter.getInstance().report(
                        "接口数据错误 :"
                                + SystemInfo.getSystemInfo() + "  "
                                + request.getUrl() + " : "
                                + request.record.sourceData + "  ");
                LogUtils2.log("albumPlayLog", request.getUrl() + " : "
                        + request.record.sourceData + "  ");
            }
            if (returnResult) {
                return new ParsedResult<T>(null, request.record,
                        NetworkStatus.RESULT_ERROR, request.getErrorTag());
            } else {
                if (!request.isRetry() && request.hasRetry()) {
                    request.retry();
                } else {
                    deliverNetworkError(request, NetworkStatus.RESULT_ERROR);
                }
            }
        } else if (code == 265) {
            if (returnResult) {
                return new ParsedResult<T>(null, request.record,
                        NetworkStatus.RESULT_NOT_UPDATE);
            } else {
                deliverNetworkError(request, NetworkStatus.RESULT_NOT_UPDATE);
            }
        } else {
            if (returnResult) { // 网络请求
                return new ParsedResult<T>(null, request.record,
                        NetworkStatus.NETWORK_ERROR);
            } else {
                if (!request.isRetry() && request.hasRetry()) {
                    request.retry();
                } else {
                    deliverNetworkError(request, NetworkStatus.NETWORK_ERROR);
                }
            }
        }

        return returnResult ? new ParsedResult<T>(null, request.record,
                NetworkStatus.UNKONW) : null;
    }

    /**
     * The request's cache is written only when there is no filter or the filter accepts the parsed
     * result: BytesCache stores the raw response bytes, EntryCache the parsed result, and any
     * other cache type is left untouched.
     */
    private void deliver(final Request<T> request, NetworkResponse networkResponse) {
        if (request != null && networkResponse != null) {
            if (request.getFilter() == null || request.getFilter().accept(request.getResult())) {
                ResponseCache<?> cache = request.getCache();
                if (cache instanceof BytesCache) {
                    ((BytesCache) cache).put(request, networkResponse.data);
                } else if (cache instanceof EntryCache) {
                    ((EntryCache) cache).put(request, request.getResult());
                }
            }
        }
    }

    /**
     * Sets the record's code first, so dispatch sees it, then reports and logs with the URL and
     * whatever raw data the record holds at that moment.
     */
    private void logError(Request<T> request, int code, Exception e) {
        if (request == null || e == null) {
            return;
        }
        RequestRecord record = request.record;
        record.code = code;
        ErrorReporter.report(code, e.getMessage(), request.getUrl(), record.sourceData);
        LogUtils2.log("request_log", request.getUrl() + ":" + e.getMessage() + ",sourcedata:"
                + record.sourceData);
    }

    private void checkTimeout(Request<T> request) {
        // The limit is Config.timeoutSeconds in milliseconds, compared strictly: with 10 seconds,
        // an elapsed 12000 ms marks a timeout and exactly 10000 ms does not.
        int time = ArrayUtils.toInt(request.record.getTimes()[2]);
        if (time > (int) (Config.timeoutSeconds * 1000.0)) {
            request.markTimeout();
        }
    }

}
