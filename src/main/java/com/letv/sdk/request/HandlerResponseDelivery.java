/*
 * Carries dispatcher outcomes onto the thread of the given Handler. Each post wraps the request in
 * a DeliveryRunnable; IMMEDIATE and HIGH priority requests jump to the front of the queue, and the
 * rest are appended. On the handler thread the runnable decides whether this delivery ends the
 * request, hands the result to the request and saves network results to cache when asked. For the
 * cache-first modes it switches the request to NETWORK_ONLY and starts it again so a network round
 * follows.
 */
package com.letv.sdk.request;

import android.os.Handler;

import com.letv.sdk.request.Request.CacheMode;
import com.letv.sdk.request.Request.Priority;
import com.letv.sdk.request.base.ResponseDelivery;

public class HandlerResponseDelivery implements ResponseDelivery {

    private final Handler mainHandler;

    public HandlerResponseDelivery(Handler handler) {
        this.mainHandler = handler;
    }

    @Override
    public void postSuccess(Request<?> request, NetworkResponse.ResponseSource responseSupplier) {
        if (request != null) {
            // IMMEDIATE or HIGH priority goes ahead of everything already queued; other priorities
            // keep posting order.
            if (request.getPriority() == Priority.IMMEDIATE || request.getPriority() == Priority.HIGH) {
                // The status type follows the source: a network success gets NetworkStatus.SUCCESS
                // and a cache success gets CacheStatus.SUCCESS, while the constructor fills the
                // other status with IGNORE.
                if (responseSupplier == NetworkResponse.ResponseSource.NETWORK) {
                    mainHandler.postAtFrontOfQueue(new DeliveryRunnable(request, responseSupplier,
                            NetworkResponse.NetworkStatus.SUCCESS));
                } else {
                    mainHandler.postAtFrontOfQueue(new DeliveryRunnable(request, responseSupplier,
                            NetworkResponse.CacheStatus.SUCCESS));
                }
            } else {
                if (responseSupplier == NetworkResponse.ResponseSource.NETWORK) {
                    mainHandler.post(new DeliveryRunnable(request, responseSupplier,
                            NetworkResponse.NetworkStatus.SUCCESS));
                } else {
                    mainHandler.post(new DeliveryRunnable(request, responseSupplier,
                            NetworkResponse.CacheStatus.SUCCESS));
                }
            }
        }
    }

    @Override
    public void postNetworkError(Request<?> request, NetworkResponse.NetworkStatus networkStatus) {
        if (request != null) {
            if (request.getPriority() == Priority.IMMEDIATE || request.getPriority() == Priority.HIGH) {
                // Errors follow the same priority rule as successes.
                mainHandler.postAtFrontOfQueue(new DeliveryRunnable(request, NetworkResponse.ResponseSource.NETWORK, networkStatus));
            } else {
                mainHandler.post(new DeliveryRunnable(request, NetworkResponse.ResponseSource.NETWORK, networkStatus));
            }
        }
    }

    @Override
    public void postCacheError(Request<?> request, NetworkResponse.CacheStatus cacheStatus) {
        if (request != null) {
            if (request.getPriority() == Priority.IMMEDIATE || request.getPriority() == Priority.HIGH) {
                mainHandler.postAtFrontOfQueue(new DeliveryRunnable(request, NetworkResponse.ResponseSource.CACHE, cacheStatus));
            } else {
                mainHandler.post(new DeliveryRunnable(request, NetworkResponse.ResponseSource.CACHE, cacheStatus));
            }
        }
    }

    /**
     * Holds both status kinds; the one that does not match the source is IGNORE.
     */
    private class DeliveryRunnable implements Runnable {

        private final Request<?> request;
        private final NetworkResponse.ResponseSource source;
        private final NetworkResponse.NetworkStatus networkStatus;
        private final NetworkResponse.CacheStatus cacheStatus;

        public DeliveryRunnable(Request<?> request, NetworkResponse.ResponseSource source, NetworkResponse.NetworkStatus status) {
            this(request, source, status, NetworkResponse.CacheStatus.IGNORE);
        }

        public DeliveryRunnable(Request<?> request, NetworkResponse.ResponseSource source, NetworkResponse.CacheStatus status) {
            this(request, source, NetworkResponse.NetworkStatus.IGNORE, status);
        }

        public DeliveryRunnable(Request<?> request, NetworkResponse.ResponseSource source,
                                NetworkResponse.NetworkStatus networkStatus, NetworkResponse.CacheStatus cacheStatus) {
            this.request = request;
            this.source = source;
            this.networkStatus = networkStatus;
            this.cacheStatus = cacheStatus;
        }

        @Override
        public void run() {
            if (null != request) {
                // Computed before the cache mode can change below, so a cache delivery in
                // CACHE_THEN_NETROWK mode does not finish the request.
                boolean isNotifyListener = shouldNotifyListener();
                if (isNotifyListener) {
                    // Total time is recorded only for the final delivery, measured from
                    // request.startTime.
                    request.setTotalTime(System.currentTimeMillis() - request.startTime);
                }
                if (request.isCanceled()) {
                    // A canceled request is finished without any result callback.
                    request.finish();
                } else {
                    if (source == NetworkResponse.ResponseSource.NETWORK) {
                        request.onNetworkResult(networkStatus);

                        if (request.shouldSaveCache()) {
                            // Only network results are saved, and only when shouldSaveCache allows
                            // it.
                            request.saveCache();
                        }

                    } else {
                        request.onCacheResult(cacheStatus);
                        // Example: in CACHE_THEN_NETROWK the cache result is handed over, the mode
                        // becomes NETWORK_ONLY and the request starts again; the later network
                        // delivery then counts as final and finishes it.
                        if (request.cacheMode == CacheMode.CACHE_THEN_NETROWK) {
                            request.setCacheMode(CacheMode.NETWORK_ONLY);
                            request.start();
                        } else if (request.cacheMode == CacheMode.CACHE_FAIL_THEN_NETWORK) {
                            // A cache hit finishes the request and returns here, skipping the
                            // final-delivery step; a miss switches to NETWORK_ONLY and starts a
                            // network round.
                            if (cacheStatus == NetworkResponse.CacheStatus.SUCCESS) {
                                request.finish();
                                return;
                            } else {
                                request.setCacheMode(CacheMode.NETWORK_ONLY);
                                request.start();
                            }
                        }
                    }
                    // Finishes only when this delivery is the last one the request will get.
                    if (isNotifyListener) {
                        request.finish();
                    }
                }
            }
        }

        private boolean shouldNotifyListener() {
            // Cancellation ends the request whatever the mode.
            if (request.isCanceled()) {
                return true;
            }
            CacheMode mode = request.cacheMode;
            if (source == NetworkResponse.ResponseSource.NETWORK) {
                // A network delivery is final in any mode where the network step comes last;
                // NETWORK_THEN_CACHE is left open after its network step.
                if (mode == CacheMode.CACHE_THEN_NETROWK
                        || mode == CacheMode.NETWORK_ONLY
                        || mode == CacheMode.CACHE_FAIL_THEN_NETWORK) {
                    return true;
                }
            } else {
                // A cache delivery is final only for CACHE_ONLY and NETWORK_THEN_CACHE; in the
                // other modes a network round may still follow.
                if (mode == CacheMode.CACHE_ONLY
                        || mode == CacheMode.NETWORK_THEN_CACHE) {
                    return true;
                }
            }
            return false;
        }

    }
}
