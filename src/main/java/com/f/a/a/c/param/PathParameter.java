/*
 * Encodes name/value pairs as path segments for a POST request and appends a fixed suffix after
 * them.
 */
package com.f.a.a.c.param;

import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/*Path value parameter*/
public class PathParameter extends HttpParameter {

	public ArrayList<BasicNameValuePair> pairs;
	private String suffix;
	public PathParameter(String url, String path, String suffix, ArrayList<BasicNameValuePair> pairs) {
		super(url, path, RequestMethod.POST);
		this.suffix = suffix;
		this.pairs = pairs;
		
	}

	@Override
	public StringBuilder buildParams() {
		StringBuilder sb = new StringBuilder();
		if (pairs != null && !pairs.isEmpty()) {
			for (BasicNameValuePair pair : pairs) {

				// Pairs with an empty name or value are skipped: (id,5),(p,"") with suffix ".json"
				// give "/id/5.json", while an empty or null list gives an empty string with no
				// suffix.
				if (TextUtils.isEmpty(pair.getName())
						|| TextUtils.isEmpty(pair.getValue())) {
					continue;
				}

				sb.append("/");
				sb.append(pair.getName());
				sb.append("/");
				sb.append(pair.getValue());
			}
			
			sb.append(suffix);
		}

		return sb;
	}

}
