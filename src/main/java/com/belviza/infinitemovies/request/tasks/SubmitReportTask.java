/*
 * Posts a picture report through the HTTP API. The report carries a user id, title, content,
 * contact and extra text, plus the "uid" stored in the "login_info" preferences. The success
 * handler does nothing with the result, and the failure callbacks only defer to BaseLoader.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.model.ResultResponse;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.StatusParser;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;

public class SubmitReportTask extends BaseLoader<ResultResponse> {

	private String userId;
	private String title;
	private String content;
	private String contact;
	private String extra;
	private Context context;

	public SubmitReportTask(Context context, String userId, String title,
			String content, String contact, String extra) {
		super(context);
		this.userId = userId;
		this.title = title;
		this.content = content;
		this.contact = contact;
		this.extra = extra;
		this.context = context;
	}

	@Override
	 public ApiResult<ResultResponse> createRequest() {
        // The stored uid is read at request time, so an empty string is sent when none is saved.
        // It goes in as the third argument, between title and content.
        ApiResult result = MoviesHttpApi.postReportPicture(new StatusParser(), userId, title, context.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("uid", ""), content, contact, extra);
        if (result.getDataType() == 259) {
            ResultResponse response = (ResultResponse) result.getData();
        }
        return result;
    }

	@Override
	public void onRequestSuccess(int status, ResultResponse data) {

	}
	
    @Override
    public void onNetworkUnavailable() {
    	super.onNetworkUnavailable();
    }

    @Override
    public void onRequestFailed(int errorCode, String msg) {
    	super.onRequestFailed(errorCode, msg);
    }

    @Override
    public void onDataNull(int requestCode, String msg) {
    	super.onDataNull(requestCode, msg);
    }
}
