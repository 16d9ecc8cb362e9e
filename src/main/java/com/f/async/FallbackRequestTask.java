/*
 * On failure, retries the same URL while retries remain and the response carries the server
 * header; otherwise it moves to the next URL from getUrls.
 */
package com.f.async;

import android.content.Context;

import com.f.a.a.net.model.Response;
import com.f.a.a.c.param.HttpParameter;

import java.util.List;
import java.util.Map;

public abstract class FallbackRequestTask extends RequestTask{

	protected int urlIndex;
	public FallbackRequestTask(Context context, ResultListener listener) {
		super(context, listener);
	}

	@Override
	protected Response retry(Response responseFromPreviousTry,
			Map<String, List<String>> headers, HttpParameter payload) {
		if(retryCount < getMaxRetries() && containsServerHeader(headers)){
		      retryCount++;
		      responseFromPreviousTry = doRequest(payload);
		    }else if(getUrls()!=null && getUrls().length>urlIndex){
		    	// fall back to the next alternative url
		    	payload.url = getUrls()[urlIndex++];
		    	// With two URLs and no header, failures try urls[0], then urls[1]; the next
		    	// failure is returned because urlIndex has reached 2.
		    	responseFromPreviousTry = doRequest(payload);
		    }
		    
		    return responseFromPreviousTry;
	}
	
	protected String[] getUrls(){
		return null;
	}

	protected boolean containsServerHeader(Map<String, List<String>> headers) {
		return headers != null && headers.containsKey("LETV");
	}
	
	
}
