/*
 * Shared base for the request dispatchers: it pairs one response source with a delivery and offers
 * guards and posting helpers that subclasses call in order, namely finishIfCanceled, tryPreFail,
 * isValidResponse and then one of the deliver methods. Each helper does nothing on a null request,
 * and each post is logged under the source name.
 */
package com.letv.sdk.request;

import com.letv.sdk.request.base.ResponseDelivery;
import com.letv.sdk.utils.LogUtils2;

public class BaseDispatcher {

    private final ResponseDelivery responseDelivery;
    private final NetworkResponse.ResponseSource responseSupplier;

    private final String sourceName;

    public BaseDispatcher(NetworkResponse.ResponseSource responseSupplier,
                          ResponseDelivery delivery) {
        this.responseSupplier = responseSupplier;
        this.responseDelivery = delivery;
        // Fields are assigned before the checks, but a null argument still aborts construction
        // with NullPointerException.
        if (this.responseSupplier == null) {
            throw new NullPointerException("ResponseSupplier in BaseDispatcher is Null");
        }

        if (this.responseDelivery == null) {
            throw new NullPointerException("ResponseDelivery in BaseDispatcher is Null");
        }
        // Any source other than NETWORK is logged as "cache".
        sourceName = (this.responseSupplier == NetworkResponse.ResponseSource.NETWORK ? "network" : "cache");
    }

    boolean tryPreFail(Request<?> request) {
        if (null != request) {
            if (!request.preCheck()) {
                // A pre-check failure is posted as a network PRE_FAIL error, even from the cache
                // dispatcher, and the request is finished.
                deliverNetworkError(request, NetworkResponse.NetworkStatus.PRE_FAIL);
                request.finish();
                return false;
            }
            return true;
        }
        // A null request counts as failed.
        return false;
    }

    boolean isValidResponse(Request<?> request, NetworkResponse networkResponse) {
        if (null == request || null == networkResponse) {
            return false;
        }
        // Having both arguments is not enough; the response must also carry valid.
        if (!networkResponse.valid) {
            return false;
        }
        return true;
    }

    boolean finishIfCanceled(Request<?> request) {
        if (null != request) {
            if (request.isCanceled()) {
                request.finish();
                return true;
            }
            return false;
        }
        // A null request is reported as canceled so callers stop before touching it.
        return true;
    }

    void deliverSuccess(Request<?> request) {
        if (null != request) {
            // Success carries the source so the delivery can pick a network or cache status.
            responseDelivery.postSuccess(request, responseSupplier);
            LogUtils2.log("api_result", "from " + sourceName + " success:" + request.getUrl());
        }
    }

    void deliverNetworkError(Request<?> request, NetworkResponse.NetworkStatus status) {
        if (null != request) {
            responseDelivery.postNetworkError(request, status);
            LogUtils2.log("api_result", "from " + sourceName + " error:" + request.getUrl());
        }
    }

    void deliverCacheError(Request<?> request, NetworkResponse.CacheStatus status) {
        if (null != request) {
            responseDelivery.postCacheError(request, status);
            LogUtils2.log("api_result", "from " + sourceName + " error:" + request.getUrl());
        }
    }
}
