/*
 * Routes a request parameter object to the GET or POST transport inherited from LetvHttpHandler by
 * its type code and wraps the outcome in a LetvDataHull. A null request gets dataType 260 and an
 * unknown type gets 261; neither touches the network. A transport IOException gets 258 and leaves
 * sourceData unset; otherwise the transport's return value becomes sourceData.
 */
package com.letv.component.core.http.impl;

import com.letv.component.core.http.LetvHttpHandler;
import com.letv.component.core.http.LetvHttpLog;
import com.letv.component.core.http.bean.LetvDataHull;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;

/**
 * 执行请求，并返回请求结果
 *
 */
public class LetvHttpClient extends LetvHttpHandler {

	/**
	 * 执行请求
	 * 
	 * @param request
	 *            请求参数
	 * @return 请求结果，请求失败时，返回带错误码的结果
	 */
	public LetvDataHull requestData(LetvHttpBaseParameter request, Proxy proxy, int connectionTimeout, int dataTimeout, boolean isCache, HashMap<String, String> cacheParams, String encoding) {
		LetvDataHull dataHull;
		if (request == null) {
			dataHull = new LetvDataHull();
			dataHull.dataType = 260;
			LetvHttpLog.Err("Parameter is null");
		} else {
			// 8194 selects GET and 8193 POST; LetvHttpParameter uses the same 8194 code to decide
			// whether to prefix "?".
			if (request.type == 8194) {
				// get请求
				dataHull = doGet(request, proxy, connectionTimeout, dataTimeout, isCache, cacheParams, encoding);
			} else if (request.type == 8193) {
				// post请求
				dataHull = doPost(request, proxy, connectionTimeout, dataTimeout, isCache, cacheParams, encoding);
			} else {
				// 不支持的请求方式
				dataHull = new LetvDataHull();
				dataHull.dataType = 261;
				LetvHttpLog.Err("RequestMethod is error");
			}
		}
		return dataHull;
	}

	/**
	 * 执行get请求
	 * 
	 * @param request
	 *            请求参数
	 * 
	 * @return 与网络交互的结果
	 */
	private LetvDataHull doGet(LetvHttpBaseParameter request, Proxy proxy, int connectionTimeout, int dataTimeout, boolean isCache, HashMap<String, String> cacheParams, String encoding) {
		LetvDataHull result = new LetvDataHull();
		try {
			result.sourceData = doGet(request.domain + request.baseUrl + request.encodeUrl().toString(), proxy, connectionTimeout, dataTimeout, isCache, cacheParams, encoding);
		} catch (IOException e) {
			e.printStackTrace();
			result.dataType = 258;
			LetvHttpLog.Err("connected is fail");
		}
		return result;
	}

	/**
	 * 执行post请求
	 * 
	 * @param request
	 *            请求参数
	 * 
	 * @return 与网络交互的结果
	 */
	private LetvDataHull doPost(LetvHttpBaseParameter request, Proxy proxy, int connectionTimeout, int dataTimeout, boolean isCache, HashMap<String, String> cacheParams, String encoding) {
		LetvDataHull result = new LetvDataHull();
		try {
			// encodeUrl runs here, before the transport. This matters for LetvHttpMultiParameter,
			// whose getHttpBodyBytes stays null until encodeUrl fills it; the request itself is
			// passed along too.
			result.sourceData = doPost(request.domain + request.baseUrl, request.encodeUrl().toString(), proxy, connectionTimeout, dataTimeout, isCache, cacheParams, encoding, request);
		} catch (IOException e) {
			e.printStackTrace();
			result.dataType = 258;
			LetvHttpLog.Err("connected is fail");
		}
		return result;
	}

}
