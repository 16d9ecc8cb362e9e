/*
 * Runs an HTTP request built by a subclass and reports the outcome to a ResultListener as one of
 * four status codes. execute either runs the whole request on the calling thread, or runs it
 * through an AsyncTask on the shared EXECUTOR and reports on the main thread. A request goes
 * through performRequest, then doRequest, then fetch for parsing. Any status other than 259 sends
 * the response to retry, which may call doRequest again, so retries recurse. retryCount is kept
 * per instance and is not reset here.
 */
package com.f.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.f.a.a.net.model.Payload;
import com.f.a.a.net.model.Response;
import com.f.a.a.net.HttpClient;
import com.f.a.a.c.param.HttpParameter;
import com.net.apn.ApnProxy;
import com.net.apn.NetworkUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RequestTask {

    protected int retryCount = 0;


    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);


    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * Five core threads; extra threads, up to 128, start only once the ten-slot queue is full, and
     * further submissions are rejected by the executor's default policy. Idle extra threads end
     * after one second.
     */
    public static final Executor EXECUTOR
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            workQueue, threadFactory);
    protected Context context;
    private ResultListener listener;
    public RequestTask(Context context, ResultListener listener){
        this.context = context;
        this.listener = listener;
    }


    public final void execute(Object... param) {
        // In this mode the caller blocks until the request and all its retries finish, and the
        // listener is called on that same thread.
        if (isBackgroundOnly()) {
            onDataResponse(performRequest(param));
        } else {
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return request(params);
                }

                protected Response request(Object... params) {
                    return performRequest(params);
                }

                // AsyncTask runs this on the main thread, so the listener is called there.
                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    onDataResponse((Response) result);
                }
            }.executeOnExecutor(EXECUTOR, param);
        }
    }

    // 259: data available, 258: cancelled, 272: no network
    private void onDataResponse(Response response) {
        Log.i("Sample_player","onDataResponse");
        if (listener != null) {
            if (response.status == Response.ErrorCode.error259) {
                listener.onResult(ResultListener.SUCCESS, "", response.payload);
            } else if (response.status == Response.ErrorCode.error258) {
                listener.onResult(ResultListener.CANCELLED, "", null);
            } else if (response.status == Response.ErrorCode.error272) {
                listener.onResult(ResultListener.NO_NETWORK, "", null);
            } else {
                listener.onResult(ResultListener.ERROR, response.message, null);
            }
        }
    }

    private Response performRequest(Object... param) {
        Response response = null;
        // Without a connection no request is made; status error272 maps to NO_NETWORK.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            response = new Response();
            response.status = Response.ErrorCode.error272;
        } else {
            response = doRequest(buildRequest(param));
        }
        return response;
    }

    public abstract HttpParameter buildRequest(Object... param);

    /**
     * Perform the network call
     */
    protected Response doRequest(HttpParameter payload) {
        HttpClient httpClient = new HttpClient();
        httpClient.setHttpVersion(getHttpVersion());

        Response response = httpClient.send(payload, ApnProxy.getProxy(context), getConnectTimeout(),
                getReadTimeout(), isCompressed(), getHeaders(), getContentType());

        // A non-null source is parsed by fetch. Success sets 259; an exception from fetch sets
        // 263, which counts as a failure and goes to retry.
        if (response.source != null) {
            try {
                response.payload = fetch(response.source);
                response.status = Response.ErrorCode.error259;
            } catch (Exception e) {
                e.printStackTrace();
                response.status = Response.ErrorCode.error263;
            }
        }

        if (response.status != Response.ErrorCode.error259) {
            // there was a failure so try retrying based on the condition
            response = retry(response, httpClient.getResponseHeaders(), payload);
        }
        return response;
    }

    protected Response retry(Response responseFromPreviousTry, Map<String, List<String>> headers,
                             HttpParameter payload) {
        // Each retry calls doRequest, which comes back here on failure. With getMaxRetries at 3,
        // retryCount goes 0, 1, 2, 3, so a request makes at most four attempts and the fourth
        // failure is returned.
        if (retryCount < getMaxRetries()) {
            retryCount++;
            responseFromPreviousTry = doRequest(payload);
        }
        return responseFromPreviousTry;
    }

    protected int getMaxRetries() {
        return 3;
    }

    protected int getConnectTimeout() {
        return 10 * 1000;
    }

    protected int getReadTimeout() {
        return 10 * 1000;
    }

    protected boolean isBackgroundOnly() {
        return false;
    }

    /**
     * Turns the response body text into a Payload; throwing marks the response failed (263) and
     * triggers retry.
     */
    public abstract Payload fetch(String source) throws Exception;

    protected boolean isCompressed() {
        return false;
    }

    protected HashMap<String, String> getHeaders() {
        return null;
    }

    protected String getContentType() {
        return null;
    }

    protected int getHttpVersion() {
        return 3;
    }

}
