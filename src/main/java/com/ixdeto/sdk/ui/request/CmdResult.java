/*
 * Shared parser for the command requests: it takes the raw answer text, walks to results[0].data
 * and hands that JSON to Gson as the caller's type. Every failure ends in null, so a parser built
 * on it never throws.
 */
package com.ixdeto.sdk.ui.request;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads the "data" of the first entry of "results" in an answer of the live cloud.
 */
class CmdResult {

    /**
     * The data as the given type; null when the answer has no data or does not read.
     */
    static <T> T data(Object source, Type type) {
        // A missing answer is treated the same as an answer that has no data.
        if (source == null) {
            return null;
        }
        try {
            // The cast expects answer text; a non-String source throws ClassCastException here,
            // which the catch below turns into null.
            JSONArray results = new JSONObject((String) source).optJSONArray("results");
            // Only the first entry is read. For example, {"results":[]} and an answer with no
            // "results" key both give null.
            Object data = results == null || results.length() == 0 ? null : results.getJSONObject(0).opt("data");
            // JSONObject.NULL covers "data": null, which is not a Java null; anything else is
            // serialized back to text and given to Gson.
            return data == null || data == JSONObject.NULL ? null : new Gson().<T>fromJson(data.toString(), type);
        } catch (Exception e) {
            // Malformed JSON or a Gson mismatch is logged and swallowed, so the caller sees the
            // same null as for an empty answer.
            DebugLog.logErr("CmdResult", e.getMessage());
            return null;
        }
    }
}
