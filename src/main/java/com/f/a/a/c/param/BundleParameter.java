/*
 * Turns a Bundle of string values into key=value text joined by ampersands, with each value
 * URL-encoded.
 */
package com.f.a.a.c.param;

import android.content.Context;
import android.os.Bundle;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * BundleParameter
 */
public class BundleParameter extends HttpParameter {
	
	public Bundle params;

	public Context context;

	public BundleParameter(String url, String path, Bundle params, int method) {
		super(url, path, method);
		this.params = params;
	}

	public BundleParameter(Context context, String url, String path, Bundle params, int method) {
		super(url, path, method);
		this.params = params;
		this.context = context;
	}
	
	@Override
	public StringBuilder buildParams() {

		StringBuilder sb = new StringBuilder();
		if (params != null) {

			boolean first = true;
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {

				String key = iter.next();
				if (first) {
					first = false;
					
					// Only the first pair gets a leading question mark, and only for POST: for
					// {a:"x y", b:null} POST gives "?a=x+y&b=" and GET gives "a=x+y&b=". Pair
					// order follows the Bundle's key iteration.
					if (method == RequestMethod.POST) {
						sb.append("?");
					}
				} else
					sb.append("&");

				// A missing value, or one that is not a String, comes back null here and is
				// written as an empty "key=".
				String value = params.getString(key);
				if (value != null)
					sb.append(key + "=" + URLEncoder.encode(value));
				else
					sb.append(key + "=");
			}
		}
		
		return sb;
	}
}
