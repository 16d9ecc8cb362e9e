/*
 * Packs a Bundle into a one-item request payload, turns it into JSON with Gson, then compresses
 * and text-encodes it into a body preceded by two marker bytes. The cmd and sid keys fill item
 * fields, every other key goes into the item's parameter map, and timeCost feeds the request info.
 */
package com.f.a.a.c.param;

import android.content.Context;
import android.os.Bundle;

import com.app.core.network.http.protocol.Compressor;
import com.app.core.network.http.protocol.RequestInfo;
import com.app.core.network.http.protocol.RequestItem;
import com.app.core.network.http.protocol.RequestPayload;
import com.app.core.network.http.protocol.TextEncoder;
import com.net.apn.DebugLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Unified Parameter
 *
 */
public class UnifiedParameter extends HttpParameter {
	private static final String TAG = "UnfiedNewHttpParameter";

	public Bundle params;

	public Context context;

	public UnifiedParameter(String url, String path, Bundle params, int method) {
		super(url, path, method);
		this.params = params;
	}

	public UnifiedParameter(Context context, String url, String path, Bundle params, int method) {
		super(url, path, method);
		this.params = params;
		this.context = context;
	}

    @Override
	public StringBuilder buildParams() {
		// Empty because all parameters travel in the body built by getBody.
		return new StringBuilder();
	}

	@Override
	public byte[] getBody() {
		DebugLog.info(TAG, "getHttpBodyBytes be call time");
		RequestPayload requestPayload = new RequestPayload();
		RequestItem item = new RequestItem();

		RequestInfo info = new RequestInfo();

		HashMap<String,Object> map = new HashMap<>();
		if (params != null) {
			// getLong gives 0 when timeCost is absent. The key is removed from the caller's Bundle
			// so it stays out of the map, which means a second getBody call reads 0.
			long time = params.getLong("timeCost");
			params.remove("timeCost");

			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if(key.equals("cmd")){
					item.setCmd(params.getString(key));
				}else if(key.equals("sid")){
					item.setSid(params.getString(key));
				}else{
					map.put(key, params.get(key));
				}
			}
			item.setParams(map);

			info.init(context, time);

			DebugLog.info("UnfiedNewHttpParser",info.getPrimaryValue()+","+info.getSecondaryValue());

			ArrayList<RequestItem> list = new ArrayList<>();

			list.add(item);

			requestPayload.setItems(list);
			requestPayload.setInfo(info);

	        Gson gson = new Gson();
	         String json = gson.toJson(requestPayload);

			String raw   = "";
			try {
				byte[] bys = Compressor.compress(json.getBytes());
				// ISO-8859-1 maps each compressed byte to exactly one character. If compression or
				// encoding fails, raw stays empty and the body is only the two marker bytes.
				raw = new String(bys,"iso8859-1");
				raw = TextEncoder.encode(raw);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

	        byte[] sentBytes = raw.getBytes();

	        // two leading marker bytes of value 1, followed by the encoded payload
	        byte[] targets = new byte[sentBytes.length + 2];

	        // With three encoded bytes b0 b1 b2 the array has length 5 and holds 1, 1, b0, b1, b2.
	        for (int i = 0; i < targets.length; i++) {
	            if (i < 2) {
	                targets[i] = 1;
	            } else {
	                targets[i] = sentBytes[i - 2];
	            }
	        }

	        return targets;
		}
		return null;
    }
}
