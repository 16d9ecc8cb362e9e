/*
 * Serves a request from its cache in one of two modes fixed at construction: with
 * returnResultDirectly it hands back a Result carrying a CacheStatus, otherwise it posts success
 * or error through the delivery and returns null. dispatch checks cancellation and the pre-check,
 * loads a response shaped by the cache type and validates it. resolveCacheResult then takes the
 * entry path for EntryCache or the parse path for BytesCache, and any other cache type ends in a
 * cache ERROR.
 */
package com.letv.sdk.request;

import com.letv.sdk.request.Response.Result;
import com.letv.sdk.request.base.ResponseCache;
import com.letv.sdk.request.base.ResponseDelivery;
import com.letv.sdk.request.cache.BytesCache;
import com.letv.sdk.request.cache.EntryCache;
import com.letv.sdk.request.cache.NoCache;
import com.letv.sdk.utils.LogUtils2;

public class CacheDispatcher2<T> extends BaseDispatcher {

    /**
     * True for callers that want the Result synchronously instead of a posted callback.
     */
    private final boolean returnResultDirectly;

    public CacheDispatcher2(ResponseDelivery delivery, boolean returnResultDirectly) {
        super(NetworkResponse.ResponseSource.CACHE, delivery);
        this.returnResultDirectly = returnResultDirectly;
    }

    public Result<T> dispatch(Request<T> request) {
        if (finishIfCanceled(request)) {
            Result<T> result = null;
            if (returnResultDirectly) {
                // A canceled request yields IGNORE in direct mode and null otherwise; neither mode
                // posts a cache error.
                result = new Result<T>(null, request.info, NetworkResponse.CacheStatus.IGNORE);
            }
            return result;
        }

        if (tryPreFail(request)) {
            NetworkResponse networkResponse = loadCachedResponse(request);
            if (isValidResponse(request, networkResponse)) {
                return resolveCacheResult(request, networkResponse);
            } else {
                // An invalid response gives an ERROR Result in direct mode, or a posted cache
                // error otherwise.
                if (returnResultDirectly) {
                    return new Result<T>(null, request.info, NetworkResponse.CacheStatus.ERROR);
                } else {
                    deliverCacheError(request, NetworkResponse.CacheStatus.ERROR);
                    return null;
                }
            }
        } else {
            // Reached only after a failed pre-check, since finishIfCanceled already catches a null
            // request; tryPreFail has posted PRE_FAIL and finished the request, and direct mode
            // additionally returns ERROR.
            if (returnResultDirectly) {
                return new Result<T>(null, request.info, NetworkResponse.CacheStatus.ERROR);
            }
            return null;
        }
    }

    private NetworkResponse loadCachedResponse(Request<?> request) {
        NetworkResponse sourceResponse = null;
        if (null != request && null != request.getCache()) {
            ResponseCache<?> cache = request.getCache();
            // NoCache, unknown cache types and a missing cache all produce a response built from
            // the source alone.
            if (cache instanceof NoCache) {
                sourceResponse = new NetworkResponse(NetworkResponse.ResponseSource.CACHE);
            } else if (cache instanceof BytesCache) {
                // Raw bytes are loaded for BytesCache and parsed later in deliverFileResult.
                sourceResponse = new NetworkResponse(((BytesCache) cache).getBytes(request),
                        NetworkResponse.ResponseSource.CACHE);
            } else if (cache instanceof EntryCache) {
                // EntryCache yields a stored entry that is used without parsing.
                sourceResponse = new NetworkResponse(cache.get(request),
                        NetworkResponse.ResponseSource.CACHE
                );
            } else {
                sourceResponse = new NetworkResponse(NetworkResponse.ResponseSource.CACHE);
            }
        } else {
            sourceResponse = new NetworkResponse(NetworkResponse.ResponseSource.CACHE);
        }
        return sourceResponse;
    }

    private Result<T> resolveCacheResult(Request<T> request, NetworkResponse networkResponse) {
        // EntryCache is checked before BytesCache.
        if (request.getCache() instanceof EntryCache) {
            return deliverDirectResult(request, networkResponse);
        } else if (request.getCache() instanceof BytesCache) {
            return deliverFileResult(request, networkResponse);
        } else {
            if (returnResultDirectly) {
                return new Result<T>(null, request.info, NetworkResponse.CacheStatus.ERROR);
            }
            deliverCacheError(request, NetworkResponse.CacheStatus.ERROR);
            return null;
        }
    }

    private Result<T> deliverDirectResult(Request<T> request, NetworkResponse networkResponse) {
        // A valid response with no entry still counts as a cache miss.
        if (networkResponse.entry == null) {
            if (returnResultDirectly) {
                return new Result<T>(null, request.info, NetworkResponse.CacheStatus.ERROR);
            }
            deliverCacheError(request, NetworkResponse.CacheStatus.ERROR);
            return null;
        } else {
            request.setEntry(networkResponse.entry);
            // Marked ready before getResult is read or success is posted.
            request.markResponseReady();

            if (returnResultDirectly) {
                return new Result<T>(request.getResult(),
                        request.info, NetworkResponse.CacheStatus.SUCCESS);
            } else {
                if (request.shouldLogTime()) {
                    LogUtils2.log("request_time", request.getTag() + " 缓存回调开始!");
                }
                deliverSuccess(request);
                return null;
            }
        }
    }

    private Result<T> deliverFileResult(Request<T> request, NetworkResponse networkResponse) {
        try {
            // Parse exceptions are printed and swallowed; failure is detected below through a null
            // result.
            request.parse(networkResponse, NetworkResponse.ResponseSource.CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request.getResult() == null) {
            if (returnResultDirectly) {
                return new Result<T>(null, request.info, NetworkResponse.CacheStatus.ERROR);
            } else {
                deliverCacheError(request, NetworkResponse.CacheStatus.ERROR);
                return null;
            }
        } else {
            request.markResponseReady();
            // The raw cached data and the request extras are attached to info before the result is
            // returned or posted.
            request.info.data = networkResponse.data;
            request.info.extra = request.getExtra();

            if (returnResultDirectly) {
                return new Result<T>(request.getResult(), request.info, NetworkResponse.CacheStatus.SUCCESS);
            } else {
                if (request.shouldLogTime()) {
                    LogUtils2.log("request_time", request.getTag() + " 缓存回调开始!");
                }
                deliverSuccess(request);
                return null;
            }
        }

    }

}
