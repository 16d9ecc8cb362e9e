/*
 * Posts user feedback (content, contact info and device info) through the HTTP API. A success is
 * passed to an optional RequestCallback. A network outage, a failed request or null data is first
 * handled by BaseLoader and then reported to the callback as a bare onRequestFailed, with no code
 * or message. setCallback and setListener set the same field, and the last call wins.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.model.ResultResponse;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.StatusParser;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.RequestCallback;
import com.ixvolin.http.bean.ApiResult;

public class FeedbackRequest extends BaseLoader<ResultResponse>{
    
    private final static String TAG = "UploadUserFeedbackTask";
    
    private Context context;
    private String feedbackContent;
    private String contactInfo;
    private String deviceInfo;
    private RequestCallback<ResultResponse> listener;

    public FeedbackRequest(Context context, String feedbackContent, String contactInfo, String deviceInfo) {
        super(context);
        this.context = context;
        this.feedbackContent = feedbackContent;
        this.contactInfo = contactInfo;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public ApiResult<ResultResponse> createRequest() {
        // Blocking call that returns the parsed status result to BaseLoader unchanged.
        ApiResult result = MoviesHttpApi.postUserFeedback(new StatusParser(), feedbackContent, contactInfo, deviceInfo);
        if (result.getDataType() == 259) {
            ResultResponse response = (ResultResponse) result.getData();
        }
        return result;
    }

    @Override
	public void onRequestSuccess(int status, ResultResponse resultData) {
        // With no listener set, a success is dropped silently.
        if (listener != null) {
            listener.onRequestSuccess(status, resultData);
        }
    }

    public void setCallback(RequestCallback<ResultResponse> listener) {
        setListener(listener);
    }

    public void setListener(RequestCallback<ResultResponse> listener) {
        this.listener = listener;
    }
    
    @Override
    public void onNetworkUnavailable() {
    	// BaseLoader's handling runs before the listener is told.
    	super.onNetworkUnavailable();
    	if (null != listener) {
    		// The listener cannot tell this case from the other two failures, because no details
    		// are passed.
    		listener.onRequestFailed();
    	}
    }

    @Override
    public void onRequestFailed(int errorCode, String msg) {
    	super.onRequestFailed(errorCode, msg);
    	if (null != listener) {
    		listener.onRequestFailed();
    	}
    }

    @Override
    public void onDataNull(int requestCode, String msg) {
    	super.onDataNull(requestCode, msg);
    	if (null != listener) {
    		listener.onRequestFailed();
    	}
    }
}
