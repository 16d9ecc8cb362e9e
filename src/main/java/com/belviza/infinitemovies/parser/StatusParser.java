/*
 * Produces a ResultResponse from the code and message that BaseParser already holds. It never
 * reads the response body, because parseJson replaces any text with a fixed object.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.ResultResponse;
import com.ixvolin.http.bean.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends BaseParser {

    @Override
    public Response parse(Object obj) throws Exception {
        // obj must be a JSONObject, or the cast throws ClassCastException.
        return parseData((JSONObject) obj);
    }

    @Override
    public Object parseText(String text) throws Exception {
        return parseJson(text);
    }

    public ResultResponse parseData(JSONObject json_rrot) throws Exception {
        ResultResponse status = new ResultResponse();

        // Code and message come from inherited BaseParser state, not from json_rrot.
        String code = super.getCode();
        String msg = super.getMsg();

        status.setCode(code);
        status.setMsg(msg);

        return status;
    }

    // the response body is ignored; a fixed placeholder object is parsed instead
    @Override
    public JSONObject parseJson(String text) throws JSONException {
        text = "{\"data\":\"data\"}";

        return super.parseJson(text);
    }
}
