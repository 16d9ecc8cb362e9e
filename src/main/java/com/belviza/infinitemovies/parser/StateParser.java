/*
 * Handles text responses without JSON. parseResponse wraps the raw body as the state of a
 * ChannelResult, while the JSONObject path through parse yields null.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.ChannelResult;
import com.ixvolin.http.bean.Response;
import com.ixvolin.http.exception.ConnectionException;
import com.ixvolin.http.exception.HttpException;
import com.ixvolin.http.exception.NetworkException;
import com.ixvolin.http.exception.ParseException2;
import com.ixvolin.http.exception.ServerException;

import org.json.JSONObject;

public class StateParser extends BaseParser {

        @Override
        public Response parseObject(Object obj) throws Exception {
            // Casts to JSONObject and delegates to parse, which always returns null in this class.
            return parse((JSONObject)obj);
        }

        @Override
        public Response parseResponse(String text) throws HttpException, ServerException, ParseException2, NetworkException, ConnectionException {
            return parseState(text);
        }

        /**
         * Null or empty text gives null; otherwise the whole unparsed body becomes the state, so
         * "ok" gives a ChannelResult with state "ok".
         */
        public ChannelResult parseState(String text) throws HttpException, ServerException, ParseException2, NetworkException, ConnectionException {

            ChannelResult object = null;
            if (!TextUtils.isEmpty(text)) {
                object = new ChannelResult();
                object.setState(text);
            }
            return object;
        }

        @Override
        public ChannelResult parse(JSONObject jsonObject) throws Exception {
            return null;
        }

}
