/*
 * Keeps the response text unparsed. parseJson saves the raw string and gives the base class a
 * placeholder object, and parseProgramInfo wraps that string in a ProgramInfo with the inherited
 * code and message.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.ProgramInfo;
import com.ixvolin.http.bean.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RawDataParser extends BaseParser {
    private String rawData;

    @Override
    protected Object convertData(String data) throws Exception {
        return parseJson(data);
    }

    @Override
    public Response parse(Object json) throws Exception {
        return parseProgramInfo((JSONObject) json);
    }

    public ProgramInfo parseProgramInfo(JSONObject arg) throws Exception {
        ProgramInfo result = new ProgramInfo();
        // getCode and getMsg come from the inherited helper; the JSON argument is not read.
        result.setCode(super.getCode());
        result.setMsg(super.getMsg());
        result.setData(rawData);
        return result;
    }

    @Override
    protected JSONObject parseJson(String jsonStr) throws JSONException {
        // keep the raw text; the base parser only gets a placeholder object
        rawData = jsonStr;
        return super.parseJson("{\"data\":\"data\"}");
    }
}
