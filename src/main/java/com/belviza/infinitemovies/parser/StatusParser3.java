/*
 * Reads the integer status of a response into a StatusResult.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.StatusResult;

import org.json.JSONObject;

public class StatusParser3 extends BaseParser<StatusResult> {

    @Override
    public StatusResult parse(JSONObject data) throws Exception {
        StatusResult statusResult = new StatusResult();
		
		// Without a status key the result keeps its default status; getInt throws if the value is
		// not numeric.
		if (data.has(statusKey)) {
			statusResult.setStatus(data.getInt(statusKey));
		}
        return statusResult;
    }

}
