/*
 * Runs one HTTP request for a subclass and reports the result to a TaskCallBack on the main
 * thread. execute hops to the main handler, checks the looper, then runs requestData either inline
 * or in an AsyncTask. requestData checks connectivity, builds the URL through getRequestUrl,
 * fetches with LetvHttpClient and parses the body with parseData. The outcome travels as a
 * LetvDataHull, and onDataResponse maps its dataType to a TaskCallBack code. Timeouts, gzip,
 * headers, cookies, redirects and sync mode are hooks that subclasses can override.
 */
package com.letv.push.http.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.letv.push.log.Logger;
import com.letv.push.http.bean.LetvBaseBean;
import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.push.http.model.LetvDataHull;
import com.letv.push.http.parameter.LetvBaseParameter;
import com.letv.push.util.ThreadHandlers;
import com.letv.push.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联网请求器
 * 
 * 子类使用时需要继承此类，请求结果将作为参数传到callback的callback(String code, Object object)方法中
 */
@SuppressLint("NewApi")
public abstract class LetvHttpAsyncRequest {

    /** 发送请求的上下文 */
    protected final Context context;

    /** 当前请求失败重连.尝试的次数 */
    protected int mRetryCount = 0;

    /** 请求数据的回调接口 */
    private final TaskCallBack mCallBack;

    /**
     * 构造函数
     * 
     * @param context
     * @param mCallBack 请求数据的回调接口
     */
    public LetvHttpAsyncRequest( Context context, TaskCallBack mCallBack ) {
        super();
        this.context = context;
        this.mCallBack = mCallBack;
    }

    /**
     * Posting to the main handler lets callers use any thread: the two-argument execute then
     * passes its looper check, and this path always uses the shared pool.
     */
    public final void execute( final LetvBaseParameter params ) {
        ThreadHandlers.getMainHandler().post( new Runnable() {

            @Override
            public void run() {
                execute( params, true );
            }

        } );
    }

    /**
     * 执行联网的请求,必须在UI线程中调用
     * 
     * @param params 请求参数
     * @param isPriority 是否使用线程池执行
     */
    public final void execute( final LetvBaseParameter params, final boolean isPriority ) {

        final boolean isMainLooper = Looper.myLooper() == Looper.getMainLooper();
        // Off the main thread no request is made, and the callback gets CODE_ERROR_NOT_IN_UITHREAD
        // at once, on the calling thread.
        if (!isMainLooper) {
            Logger.getInstance().debug( "not in UI thread" );
            if (mCallBack != null) {
                mCallBack.callback( TaskCallBack.CODE_ERROR_NOT_IN_UITHREAD, null );
            }
        } else {
            Logger.getInstance().debug( "in UI thread" );
            // Resetting the counter gives each execute the full retry budget of
            // getTotalRetryCount.
            mRetryCount = 0;
            if (isSync()) {
                // In sync mode the network call runs on the main thread itself, and an exception
                // from requestData is not caught here as it is in MyAsyncTask.
                onDataResponse( requestData( params ) );
            } else {
                if (isPriority) {
                    // The shared HttpAsyncThreadPool executor is used for priority requests; plain
                    // execute uses AsyncTask's default executor.
                    new MyAsyncTask().executeOnExecutor( HttpAsyncThreadPool.getThreadPoolInstance(), params );
                } else {
                    new MyAsyncTask().execute( params );
                }
            }
        }
    }

    public class MyAsyncTask extends AsyncTask<LetvBaseParameter, Integer, LetvDataHull> {

        @Override
        protected LetvDataHull doInBackground( LetvBaseParameter... params ) {
            LetvDataHull data = null;
            try {
                // Any exception, for example one thrown from a subclass's getRequestUrl, becomes a
                // hull with dataType 263, which onDataResponse reports as CODE_ERROR_UNKNOWN.
                data = LetvHttpAsyncRequest.this.requestData( params[0] );
            } catch ( Exception e ) {
                e.printStackTrace();
                data = new LetvDataHull();
                data.dataType = 263;
            }
            return data;
        }

        @Override
        protected void onPostExecute( LetvDataHull data ) {
            super.onPostExecute( data );
            // onPostExecute runs on the main thread, so in async mode the callback always fires
            // there.
            onDataResponse( data );
        }
    }

    /**
     * 构造请求Url
     * 
     * @param params 请求参数
     */
    public abstract LetvHttpBaseUrlBuilder getRequestUrl( LetvBaseParameter params );

    /**
     * 解析数据,子类必须声明的抽象方法
     * 
     * @param data
     * @throws Exception
     */
    protected abstract LetvBaseBean parseData( String data ) throws Exception;

    /**
     * 根据请求结果回调mCallBack
     * 
     * @param data
     */
    protected void onDataResponse( LetvDataHull data ) {
        // A null hull or a null callback means nothing is reported. A 259 hull with an entity
        // passes that entity's own getCode(), 258 gives CODE_ERROR_NETWORK_CONNECT and 272 gives
        // CODE_ERROR_NETWORK_NO. Anything else, such as 260, 261, 263 or 259 without an entity,
        // becomes CODE_ERROR_UNKNOWN.
        if (data != null && mCallBack != null) {
            if (data.dataType == 259 && data.dataEntity != null) {          // 解析成功
                mCallBack.callback( data.dataEntity.getCode(), data.dataEntity );
            } else if (data.dataType == 258) {                              // 连接失败
                mCallBack.callback( TaskCallBack.CODE_ERROR_NETWORK_CONNECT, null );
            } else if (data.dataType == 272) {                              // 没有网络
                mCallBack.callback( TaskCallBack.CODE_ERROR_NETWORK_NO, null );
            } else {
                mCallBack.callback( TaskCallBack.CODE_ERROR_UNKNOWN, null );
            }
        }
    }

    /**
     * 请求数据
     * 
     * @param params
     */
    private LetvDataHull requestData( LetvBaseParameter params ) {
        LetvDataHull data = null;
        // When getNetworkType returns 0 the request counts as offline: no URL is built and the
        // hull carries 272.
        boolean isNetworkAvailable = NetworkUtils.getNetworkType( context ) != 0;
        if (!isNetworkAvailable) {
            data = new LetvDataHull();
            data.dataType = 272;
        } else {
            LetvHttpBaseUrlBuilder builder = getRequestUrl( params );
            data = requestData( builder );
        }
        return data;
    }

    /**
     * 处理联网
     * 
     * @param builder 根据请求参数生成的builder
     */
    protected LetvDataHull requestData( LetvHttpBaseUrlBuilder builder ) {
        // A new client is made per call, so each attempt reads the redirect count and timeouts
        // from this request's hooks.
        LetvHttpClient client = new LetvHttpClient();
        client.setRedirectCount( getRedirectCount() );
        LetvDataHull data = client.requestData( builder, null, getReadTimeOut(), getConnectTimeOut(), isSupportGzip(),
                getHeader(), getCookies() );
        // sourceData stays null when the client's GET or POST threw, and the hull keeps the
        // client's 258.
        if (data.sourceData != null) {
            // 数据还原
            try {
                data.dataEntity = parseData( data.sourceData );
                // 259 is set only after parseData returns, so a parser exception leaves dataEntity
                // unset and the hull marked 263.
                data.dataType = 259;
                // 数据解析成功,切换域名成功
                if (builder.isChangeDomainRequest()) {
                    onChangeDomainRequestSuccess( builder );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                /**
                 * 数据解析错误,切换域名失败,这里边包含真正的解析错误和联网错误时用java自定的抛出的异常 如 返回数据中间有不正常的中文字符，待断句等等
                 */
                data.dataType = 263;
            }
        }
        // 数据解析失败,切换域名失败,这里边包含真正的解析错误和联网错误时用java自定的抛出的异常 如 返回数据中间有不正常的中文字符，待断句等等
        if (data.dataType != 259) {
            // Every non-259 outcome reaches this check, including connection failures and a null
            // builder, so a domain-change request that never got to parsing still triggers
            // onChangeDomainRequestFail.
            if (builder.isChangeDomainRequest()) {
                onChangeDomainRequestFail( builder );
            }
        }
        return data;
    }

    /**
     * 由子类决定是否进行重连机制
     * 
     * @param data 原始数据
     * @param headers 请求返回头部
     */
    protected LetvDataHull retryRequest( LetvDataHull data, Map<String, List<String>> headers, LetvHttpBaseUrlBuilder builder ) {
        // Each call reruns requestData on the same builder until mRetryCount reaches
        // getTotalRetryCount; with the default of 3, up to three attempts follow the first.
        if (mRetryCount < getTotalRetryCount()) {
            mRetryCount++;
            return requestData( builder );
        }
        return data;
    }

    /**
     * 由子类决定重连次数 默认重连3次
     */
    protected int getTotalRetryCount() {
        return 3;
    }

    /**
     * 默认10秒
     */
    protected int getReadTimeOut() {
        // Milliseconds, passed straight to LetvHttpClient.requestData, as is the connect timeout
        // below.
        return 10 * 1000;
    }

    /**
     * 默认10秒
     */
    protected int getConnectTimeOut() {
        return 10 * 1000;
    }

    /**
     * 默认采用异步联网
     */
    protected boolean isSync() {
        return false;
    }

    /**
     * 是否支持gzip压缩,默认支持
     */
    protected boolean isSupportGzip() {
        return true;
    }

    /**
     * 头部信息,默认为null;
     */
    protected HashMap<String, String> getHeader() {
        return null;
    }

    /**
     * 添加cookies,默认为null;
     */
    protected String getCookies() {
        return null;
    }

    /**
     * 获取Http302的跳转次数
     * 
     * @return 默认是3
     */
    protected int getRedirectCount() {
        return 3;
    }

    /**
     * 变更域名的http请求成功时的回调
     */
    protected void onChangeDomainRequestSuccess( LetvHttpBaseUrlBuilder builder ) {

    }

    /**
     * 变更域名的http请求失败时的回调
     */
    protected void onChangeDomainRequestFail( LetvHttpBaseUrlBuilder builder ) {

    }

}
