/*
 * Lazily builds one RequestQueue for the whole process, starts it at once, and forwards async
 * dispatch, sync fetch and cancel-by-tag to it.
 */
package com.letv.sdk.request;

/** The SDK's one request queue, started on first use. */
public class RequestManager {
    private static RequestManager sInstance;
    private final RequestQueue mQueue;

    private RequestManager() {
        mQueue = new RequestQueue(null, null);
        mQueue.start();
    }

    /**
     * synchronized so two threads racing on the first call can't build two queues.
     */
    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public <T> void dispatch(Request<T> request) {
        mQueue.add(request);
    }

    public <T> Response<T> syncFetch(Request<T> request) {
        return mQueue.executeSync(request);
    }

    public void cancelByTag(String tag) {
        mQueue.cancelByTag(tag);
    }
}
