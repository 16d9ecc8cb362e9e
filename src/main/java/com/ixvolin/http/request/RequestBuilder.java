/*
 * execute walks fixed steps and stops at the first that fails: no request or a failed send gives
 * NETWORK_ERROR, no callback gives NO_PARSER, and a throwing callback gives PARSE_ERROR. The raw
 * text and the server fields are stored before parsing, so every result past the send carries them
 * whatever the parse outcome.
 */
package com.ixvolin.http.request;

import android.content.Context;

import com.ixvolin.http.HttpLog;
import com.ixvolin.http.RequestExecutor;
import com.ixvolin.http.UrlConnectionRequester;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.ixvolin.http.callback.Callback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends a request on the calling thread and parses the answer with the request's callback. When the
 * answer is a JSON object, its "status", "code" and "msg" are kept as the server status, the result
 * code and the messages (the loaders treat a status or code other than 200 as a server error).
 */
public class RequestBuilder<T extends Response> {

    /**
     * One executor per builder, reused for every execute call on it.
     */
    private final RequestExecutor executor = new UrlConnectionRequester();

    public <R extends Response> ApiResult<R> execute(Request<R, ?, ?> request, Context context) {
        ApiResult<R> result = new ApiResult<R>();
        if (request == null) {
            result.setDataType(ApiResult.NETWORK_ERROR);
            return result;
        }
        String text;
        try {
            // Only IOException is turned into a result here; a runtime exception from the executor
            // reaches the caller.
            text = request.getType() == Request.POST ? executor.post(request) : executor.execute(request);
        } catch (IOException e) {
            HttpLog.logError("request failed: " + e);
            result.setDataType(ApiResult.NETWORK_ERROR);
            result.setMessage(e.getMessage());
            return result;
        }
        result.setSourceData(text);
        readServerState(text, result);
        Callback<R, ?> callback = request.getCallback();
        if (callback == null) {
            result.setDataType(ApiResult.NO_PARSER);
            return result;
        }
        try {
            R entity = callback.parseResponse(text);
            // PARSED is set before the null check, so a DATA_NULL result still has it; a throwing
            // parse leaves responseCode at 0.
            result.setResponseCode(ApiResult.PARSED);
            result.setDataEntity(entity);
            result.setDataType(entity == null ? ApiResult.DATA_NULL : ApiResult.DATA_OK);
        } catch (Exception e) {
            HttpLog.logError("parse failed: " + e);
            result.setDataType(ApiResult.PARSE_ERROR);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    private static void readServerState(String text, ApiResult<?> result) {
        try {
            // Text that is not a JSON object leaves all four fields null; a JSON answer without
            // one of the keys gives an empty string for it.
            JSONObject json = new JSONObject(text);
            result.setServerStatus(json.optString("status"));
            result.setResultCode(json.optString("code"));
            result.setResultMessage(json.optString("msg"));
            result.setErrorMessage(json.optString("msg"));
        } catch (Exception e) {
            // not a JSON object: nothing to keep
        }
    }
}
