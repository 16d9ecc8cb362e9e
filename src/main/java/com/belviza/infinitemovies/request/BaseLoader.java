/*
 * Loads one typed answer on the shared pool in two steps, an optional cache read and then a
 * network request, and reports the outcome through overridable callbacks on the main thread. start
 * asks canRequest and submits the loader, and execute then runs on a pool thread, calling
 * loadCache and createRequest and passing each result to postToMain. On the main thread the
 * ApiResult is sorted by server status, result code and data type into at most one of success,
 * error, empty, unchanged or failed. The shared cancelled flag gates each step, and a cache hit
 * sets dataLoaded, which silences the failure-type callbacks.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;

public abstract class BaseLoader<T extends Response> extends BaseTask implements ResultListener<T> {
    protected Context context;
    private String message;
    private Handler mainHandler;
    /**
     * Set on the pool thread when loadCache returns non-null. After that, a null, empty, unchanged
     * or unrecognised answer reports nothing, while success and error callbacks still fire.
     */
    private boolean dataLoaded = false;

    public BaseLoader(Context context) {
        super();
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final boolean execute() {
        // Runs on a pool thread, so loadCache and createRequest may block; every callback goes
        // through postToMain.
        try {
            if (!cancelled) {
                // 加载缓存
                final T result = loadCache();
                // A cache hit is shown before the request goes out, and the network step still
                // follows, so onCacheLoaded and then onRequestSuccess can both fire for one load.
                if (result != null) {
                    dataLoaded = true;
                    postToMain(new Runnable() {

                        @Override
                        public void run() {
                            onCacheLoaded(result);
                        }
                    });
                }
            }
            // With no network the loader cancels itself, which posts onCancel first. It then
            // reports onNetworkUnavailable, unless the cache already answered, followed by
            // onFinish.
            if (NetworkUtils2.getNetworkType() != NetworkUtils2.TYPE_NONE) {
                if (!cancelled) {
                    final ApiResult<T> result = createRequest();

                    // Checked again after the blocking request, so a cancel made while the request
                    // runs drops the answer without any result callback.
                    if (!cancelled) {
                        postToMain(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    // Marked cancelled before the callbacks run, so isFinished is
                                    // already true inside them; the cancel() call at the end also
                                    // posts onCancel.
                                    cancelled = true;

                                    // A null ApiResult, such as the default createCall returns,
                                    // counts as a failure with code 0, but only when no cache
                                    // answer was shown.
                                    if (result == null) {
                                        if (!dataLoaded) {
                                            LogUtil.logError("PlayMediaController", "dataHull is null");
                                            onRequestFailed(0, null);
                                        }
                                    } else {
                                        int dataType = result.getDataType();
                                        LogUtil.logError("PlayMediaController", "result dataEntity is " + String.valueOf(result.getDataEntity()));
                                        LogUtil.logError("PlayMediaController", "dataType is " + dataType);
                                        LogUtil.logError("PlayMediaController", "result status is " + describeStatus(dataType));
                                        message = result.getMessage();
                                        boolean isParseJsonSuccess = false;

                                        // A response code of 1001 sets isParseJsonSuccess. That
                                        // lets server status and result codes count as errors, and
                                        // it makes empty answers carry getResultMessage.
                                        if (1001 == result.getResponseCode()) {
                                            isParseJsonSuccess = true;
                                        }

                                        boolean isServerReturnError = false;
                                        // 非200表示服务器返回错误异常
                                        if (!TextUtils.isEmpty(result.getServerStatus()) && !"200".equals(result.getServerStatus())) {
                                            isServerReturnError = true;
                                        }

                                        // 解析成功且返回503、211或212时按服务器错误处理
                                        boolean isServerDataDelete = isParseJsonSuccess && ("503".equals(result.getResultCode())
                                                || "211".equals(result.getResultCode())
                                                || "212".equals(result.getResultCode()));

                                        // Example: server status "500" with response code 1001
                                        // calls onRequestError("500", ...). Status "200" with
                                        // result code "211" and code 1001 calls
                                        // onRequestError("211", ...). Status "500" without 1001
                                        // skips this branch and falls through to the data-type
                                        // checks.
                                        if ((isServerReturnError && isParseJsonSuccess) || isServerDataDelete) {
                                            if (isServerReturnError) {
                                                onRequestError(result.getServerStatus(), result.getErrorMessage());
                                            } else {
                                                onRequestError(result.getResultCode(), result.getErrorMessage());
                                            }
                                        } else if (259 == result.getDataType()) {
                                            // onRequestSuccess receives getResponseCode() as its
                                            // id.
                                            if ((!TextUtils.isEmpty(result.getResultCode()) && !"200".equals(result.getResultCode()))) {
                                                // 服务器返回错误异常
                                                onRequestError(result.getResultCode(), result.getErrorMessage());
                                            } else {
                                                // 没有错误码或为200时才调用成功回调
                                                onRequestSuccess(result.getResponseCode(), result.getDataEntity());
                                            }
                                        } else if (263 == result.getDataType()) {
                                            // For 263 the message is the server's result message
                                            // when the response code was 1001, otherwise the
                                            // ApiResult message.
                                            if (!dataLoaded) {
                                                if (isParseJsonSuccess) {
                                                    onDataNull(result.getResponseCode(), result.getResultMessage());
                                                } else {
                                                    onDataNull(result.getResponseCode(), message);
                                                }
                                            }
                                        } else if (265 == result.getDataType()) {
                                            if (!dataLoaded) {
                                                onDataUnchanged();
                                            }
                                        } else {
                                            // Any other data type, such as 258, ends as onDataNull
                                            // when the response code is 1001 and as
                                            // onRequestFailed otherwise, in both cases only
                                            // without a cache hit.
                                            if (!dataLoaded) {
                                                LogUtil.logError("PlayMediaController", "message is " + message);
                                                if (isParseJsonSuccess) {
                                                    onDataNull(result.getResponseCode(), result.getResultMessage());
                                                } else {
                                                    onRequestFailed(result.getResponseCode(), message);
                                                }
                                            }
                                        }
                                    }
                                    // Ends the loader once the answer is delivered; if a callback
                                    // throws, the catch below skips this cancel and only prints
                                    // the trace.
                                    cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else {
                cancel();
                postToMain(new Runnable() {

                    @Override
                    public void run() {
                        if (!dataLoaded) {
                            onNetworkUnavailable();
                        }
                        onFinish();
                    }
                });
            }
        } catch (Exception e) {
            // An exception from loadCache, the network check or createRequest lands here. It is
            // reported on the main thread as onRequestFailed(0, null) whether or not a cache
            // answer was shown.
            e.printStackTrace();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        finished = true;
                        LogUtil.logError("PlayMediaController", "catch exception");
                        onRequestFailed(0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        return true;
    }

    @Override
    public boolean canRequest() {
        // Default hook that always allows the request; subclasses override it, and some use it to
        // notify a listener before start submits.
        return true;
    }

    private void postToMain(Runnable runnable) {
        // Runs inline when already on the main thread, so a callback triggered from main-thread
        // code, such as onCancel, fires before the caller continues.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public String getMessage() {
        return message;
    }

    public final void start() {
        // canRequest runs on the caller's thread, and a false answer marks the loader cancelled
        // before it is submitted.
        cancelled = !canRequest();
        if (cancelled) {
            postToMain(new Runnable() {

                @Override
                public void run() {
                    onStart();
                }
            });
        }
        EXECUTOR.submit(this);
    }

    public final void load() {
        start();
    }

    public void onStart() {

    }

    // the loader was cancelled (it cancels itself once it has answered)
    @Override
    public void cancel() {
        // super.cancel sets the flag and asks the pool to drop this task; onCancel then follows on
        // the main thread.
        super.cancel();
        postToMain(new Runnable() {

            @Override
            public void run() {
                onCancel();
            }
        });
    }

    public void onCancel() {
    }

    // the loader ended with no answer to use: a server error status, an empty answer (both hand on
    // here from onRequestError and onDataNull) or no network
    public void onFinish() {
    }

    public void onNetworkUnavailable() {

    }

    public void onRequestFailed(int httpCode, String msg ) {

    }

    public void onRequestError(String status, String msg) {
        // A digits-only status becomes a number and anything else becomes 0, so "503" gives 503
        // and "5a" gives 0. The int overload then ends in onFinish.
        onRequestError(TextUtils.isDigitsOnly(status) ? Integer.parseInt(status) : 0, msg);
    }

    public void onRequestError(int status, String msg) {
        onFinish();
    }

    // the loaders name their steps createRequest/onRequestSuccess or createCall/onSuccess
    @Override
    public ApiResult<T> createRequest() {
        // Delegates to createCall, whose default returns null. A loader that overrides neither
        // method therefore reports onRequestFailed(0, null) whenever the network is up and no
        // cache answered.
        return createCall();
    }

    public ApiResult<T> createCall() {
        return null;
    }

    @Override
    public void onRequestSuccess(int id, T response) {
        // Subclasses that override this without calling super never reach onSuccess.
        onSuccess(id, response);
    }

    public void onSuccess(int id, T response) {
    }

    // dataEntity返回null
    public void onDataNull(int httpCode, String msg) {
        onFinish();
    }

    public void onDataUnchanged() {

    }

    /**
     * Default of no cache, so dataLoaded stays false and every outcome callback can fire.
     */
    public T loadCache() {
        return null;
    }

    /**
     * execute does not read the return value.
     */
    public boolean onCacheLoaded(T response) {
        return false;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Only feeds a log line in execute. 258 and 259 give an empty text, 263 and 265 give fixed
     * texts, and any other type gives a text carrying the number.
     */
    private String describeStatus(int dataType) {
        String status = "未知原因" + " and dataType is " + dataType;
        if (258 == dataType) {
            status = "";
        } else if (265 == dataType) {
            status = "接口数据无更新";
        } else if (263 == dataType) {
            status = "数据不符合解析头文件判断";
        } else if (259 == dataType) {
            status = "";
        }
        return status;
    }

    private static Toast toast = null;

    /**
     * 显示短时间Toast
     */
    private void showToast(String msg) {
        // The Toast is static and shared by all loaders; the first call creates it with this
        // loader's context, and later calls only change its text.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
