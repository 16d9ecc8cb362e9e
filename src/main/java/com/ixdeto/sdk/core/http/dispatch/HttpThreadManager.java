/*
 * Queues each request as an HttpWorkerRunnable on a four-thread pool and hands results to a
 * handler on the main looper. Messages reaching that handler carry a NetworkResult that pairs the
 * request with its response. The what code picks postResponse or postError, so request callbacks
 * run on the main thread.
 */
package com.ixdeto.sdk.core.http.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdeto.sdk.core.http.HttpRequest;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a thread pool and delivers their results on the main thread.
 */
public class HttpThreadManager {
    private static final int MESSAGE_POST_DATA = 0x1;
    private static final int MESSAGE_POST_ERROR = 0x2;
    private static HttpThreadManager sInstance;

    /**
     * At most four requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final InternalHandler mHandler = new InternalHandler();

    /**
     * Created lazily on first use. It is synchronized so two threads cannot create two instances.
     */
    public static synchronized HttpThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpThreadManager();
        }
        return sInstance;
    }

    public void execute(HttpRequest request) {
        mExecutor.execute(new HttpWorkerRunnable(request, mHandler));
    }

    static class NetworkResult {
        final HttpRequest mRequest;
        final HttpResponseEntity mResponse;

        NetworkResult(HttpRequest request, HttpResponseEntity response) {
            mRequest = request;
            mResponse = response;
        }
    }

    static class InternalHandler extends Handler {

        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            NetworkResult result = (NetworkResult) msg.obj;
            if (msg.what == MESSAGE_POST_DATA) {
                result.mRequest.postResponse(result.mResponse);
            } else if (msg.what == MESSAGE_POST_ERROR) {
                // For an error message, the response must carry its HttpException, which is what
                // postError receives.
                result.mRequest.postError(result.mResponse.getError());
            }
        }
    }
}
