/*
 * A GET request whose address is taken whole from the "url" entry of its parameter map and whose
 * parser hands back the raw response unchanged, null included.
 */
package com.ixdeto.sdk.player.manager.request;

import com.ixdeto.sdk.core.common.request.LetvGetRequest;
import com.ixdeto.sdk.core.http.exception.AuthFailureException;

import java.util.Map;

public class PlayLogRequest extends LetvGetRequest {

    @Override
    public Object parser(Object obj) {
        if (null == obj) {
            return null;
        }

        return obj;
    }

    @Override
    public String getUrl() throws AuthFailureException {
    	// Stays null when the parameter map is missing or has no "url" key.
    	String result = null;
    	Map<String, String> map = getUrlParamsMap();
    	if (map != null) {
    		if (map.containsKey("url")) {
    			result = getUrlParamsMap().get("url");
    		}
    	}
        return result;
    }
}
