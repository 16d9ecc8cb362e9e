/*
 * Treats the response body as plain HTML text: parseResponse skips JSON handling and wraps the
 * string unchanged in an ApiContent. The JSON route, parse, goes to parseApiContent, which returns
 * null.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.ApiContent;
import com.ixvolin.http.bean.Response;
import com.ixvolin.http.exception.DataParseException;
import com.ixvolin.http.exception.ServerException;
import com.ixvolin.http.exception.HttpException;
import com.ixvolin.http.exception.NetworkException;
import com.ixvolin.http.exception.ParseException2;

import org.json.JSONObject;

public class SniffApiRequest extends BaseParser {

	/**
	 * This override calls only parseHtml, so the base class's convertData and parseJson are never
	 * called from here, and non-JSON text passes through.
	 */
	@Override
    public Response parseResponse(String data) throws NetworkException, HttpException, ParseException2, ServerException, DataParseException {
        return parseHtml(data);
    }
	
	@Override
	public Response parse(Object json) throws Exception {
		return parseApiContent((JSONObject) json);
	}

    /**
     * 这里将返回的字符串认为是一个html源码字符串，并不做过多解析
     *
     * @param data html文件源
     * @return 需要的封装对象
     * @throws NetworkException
     * @throws HttpException
     * @throws ParseException2
     * @throws ServerException
     * @throws DataParseException
     */
    public ApiContent parseHtml(String data) throws NetworkException, HttpException, ParseException2, ServerException, DataParseException {
        ApiContent result = new ApiContent();
        result.setHtmlData(data);
        return result;
    }

    /**
     * Gives the same result as parseHtml, as a second entry point.
     */
    public ApiContent parseSniffData(String data) throws NetworkException, HttpException, ParseException2, ServerException, DataParseException {
        return parseHtml(data);
    }

	/**
	 * Returns null for any argument.
	 */
	public ApiContent parseApiContent(JSONObject arg) throws Exception {
        return null;
	}
}
