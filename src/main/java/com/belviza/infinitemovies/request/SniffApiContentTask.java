/*
 * Runnable that performs one sniff API request synchronously on whichever thread runs it. On
 * success it adds the returned HTML to the shared SniffResultPool singleton. The constructor
 * installs the inner callback, which is what run reports to; failures reach only a method that
 * returns false.
 */
package com.belviza.infinitemovies.request;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.parser.SniffApiRequest;
import com.belviza.infinitemovies.model.ApiContent;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.SniffResultPool;

/**
 * Function: 嗅探api数据请求类
 */
public class SniffApiContentTask implements Runnable{

    /**
     * 任务唯一标识
     */
    private int requestId;
    /**
     * Passed to the request as the sign value, together with the key and value.
     */
    private String requestSign;

    private String requestKey;
    private String requestValue;

    RequestCallback<ApiContent> callback;

    public SniffApiContentTask(int requestId, String requestKey, String requestValue, String requestSign) {
        this.callback = new SniffApiCallback();
        this.requestId = requestId;
        this.requestKey = requestKey;
        this.requestValue = requestValue;
        this.requestSign = requestSign;
    }

    /**
     * Only code 259 counts as success; any other code takes the failure path, which does nothing
     * further.
     */
    @Override
    public void run() {
        LogUtil.logError(DeviceUtils2.newStreamAction,"!!!!!!!!!!!!"
                +Thread.currentThread().getName()+" Start");

        ApiResult<ApiContent> result = MoviesHttpApi.loadCustomRequest(new SniffApiRequest(), requestKey, requestValue, requestSign);
        if (result.getCode() == 259) {
            if (callback != null) {
                // Forwards the id reported by the result, not this task's requestId; the task's
                // own id appears only in the logs.
                callback.onRequestSuccess(result.getRequestId(), result.getData());
            }
        } else {
            if (callback != null) {
                callback.onRequestFailed();
            }
        }
        LogUtil.logError(DeviceUtils2.newStreamAction,"!!!!!!!!!!!!"
                +Thread.currentThread().getName()+" End");
    }

    /**
     * Function:嗅探api请求回调
     */
    private class SniffApiCallback implements RequestCallback<ApiContent>{

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onRequestSuccess(int requestId, ApiContent data) {
            handleApiContent(requestId, data);
        }

        @Override
        public boolean onRequestFailed() {
            return false;
        }
        /**
         * Results from every task are added to the same pool instance, and null content is only
         * logged.
         */
        void handleApiContent(int requestId,ApiContent apiContent){
            if(apiContent!=null){
                String htmlData = apiContent.getHtmlData();
                LogUtil.logError(DeviceUtils2.newStreamAction,"!!!!!!!!!!!RequestSniffApiContentTask cur id is "
                        + SniffApiContentTask.this.requestId+ " request apicontent ok ！ \n return apiContent is "+htmlData);

                SniffResultPool.getInstance().add(htmlData);
                LogUtil.logError(DeviceUtils2.newStreamAction," pool resultList size "+SniffResultPool.getInstance().getResultList().size());
            }else{
                LogUtil.logError(DeviceUtils2.newStreamAction,"!!!!!!!!!!!!!requset apiContent result is null!!!!!!!!!!!!");
            }
        }
    }

}
