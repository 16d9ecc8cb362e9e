/*
 * Parses a push notification response into a PushMessage, rejecting it unless status is exactly
 * "200"; a missing status reads as "" and is rejected too. The message body is read as a string
 * under "data" and parsed as a second JSON object. title, msg and frequency are required, while
 * the other fields default to empty strings. A live-stream list is built only when resid or
 * streams supplies something.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.PushMessage;
import com.ixvolin.http.exception.DataParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushParser extends BaseParser<PushMessage> {


    @Override
    public PushMessage parseData(JSONObject json_rrot) throws Exception {

        String status = json_rrot.optString("status");
        if (!status.equals("200")) {
            throw new DataParseException("push data response status is not 200");
        }
        // Reading data with getString and then parsing it means the payload must be valid JSON
        // text; a missing key or malformed text throws.
        String data = json_rrot.getString("data");
        JSONObject json = new JSONObject(data);
        PushMessage push = new PushMessage();
        push.setAt(json.optString("at"));
        push.setId(json.optString("id"));
       push.setTime(json.optString("time"));
        push.setTitle(json.getString("title"));
        push.setMsg(json.getString("msg"));
        push.setType(json.optString("type"));
        String resid = json.optString("resid");
        push.setResid(resid);
        push.setNeedJump(json.optString("needJump"));
        push.setLiveEndData(json.optString("liveEndDate"));
        push.setCid(json.optString("cid"));
        push.setPicUrl(json.optString("picUrl"));
        push.setFrequency(json.getInt("frequency"));
        // resid comes first, followed by every non-empty live stream
        JSONArray streams = json.optJSONArray("streams");
        if ((streams != null && streams.length() > 0)
                || !TextUtils.isEmpty(resid)) {
            // Example: resid "r" and streams ["", "s1"] give ["r", "s1"]; with neither present,
            // setLiveStreams is never called.
            ArrayList<String> liveStreams = new ArrayList<String>();
            if (!TextUtils.isEmpty(resid)) {
                liveStreams.add(resid);
            }
            if (streams != null && streams.length() > 0) {
                int length = streams.length();
                String stream;
                for (int i = 0; i < length; i++) {
                    stream = streams.optString(i);
                    if (!TextUtils.isEmpty(stream)) {
                        liveStreams.add(stream);
                    }
                }
            }

            push.setLiveStreams(liveStreams);
        }


        return push;
    }
}
