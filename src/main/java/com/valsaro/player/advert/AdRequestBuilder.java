/*
 * Collects ad request query parameters in a string map. The constructor fills fixed, device and
 * network values. Setters add per-video values and return the builder for chaining, and getParams
 * returns the live map itself.
 */
package com.valsaro.player.advert;

import android.os.Build;
import android.text.TextUtils;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.tools.DeviceConstants;

import java.util.HashMap;
import java.util.Map;

public class AdRequestBuilder {
	private HashMap<String, String> params = null;

	/**
	 * type 0 gives "oad" and any other value gives "pad". A source other than 0 or 1 leaves
	 * "adoriginal" unset.
	 */
	public AdRequestBuilder(int type, int source, int isLocalTv) {
		params = new HashMap<String, String>();
		// 0: sohu广告, 1: 第三方广告
		switch (source) {
		case 0:
			params.put("adoriginal", "sohu");
			break;
		case 1:
			params.put("adoriginal", "third");
			break;
		default:
			break;
		}
		params.put("pt", type == 0 ? "oad" : "pad");
		params.put("c", "tv");
		params.put("islocaltv", String.valueOf(isLocalTv));
		params.put("plat", "6");
		params.put("sver", "5.5.0");
		params.put("partner", Constants.partnerId);

		params.put("sysver", Build.VERSION.RELEASE);
		DeviceConstants deviceConstants = DeviceConstants.getInstance();
		String deviceName = deviceConstants.getDeviceName();
		// Spaces in the device name become commas, so "A B" is sent as "A,B". A null or empty name
		// is sent as "".
		if (!TextUtils.isEmpty(deviceName)) {
			deviceName = deviceName.replace(" ", ",");
		} else {
			deviceName = "";
		}
		params.put("pn", deviceName);
		params.put("poid", "16");
		params.put("tuv", deviceConstants.getUid());
		params.put("wt",
				toNetworkName(NetworkUtil.getNetworkType(AppContext.getContext())));

		params.put("source", "1");

	}

	/**
	 * Only codes 1, 3, 4 and 5 get a name. Every other code, including 2, is sent as the literal
	 * "unkown".
	 */
	private String toNetworkName(int networkType) {
		String network = "unkown";
		switch (networkType) {
		case 1:
			network = "wifi";
			break;
		case 3:
			network = "2G";
			break;
		case 4:
			network = "3G";
			break;
		case 5:
			network = "4G";
			break;
		default:
			network = "unkown";
			break;
		}
		return network;
	}

	public AdRequestBuilder setDuration(double du) {
		params.put("du", String.valueOf(du));
		return this;
	}

	public AdRequestBuilder setVideoId(long vid) {
		params.put("vid", String.valueOf(vid));
		return this;
	}

	public AdRequestBuilder setVideoCode(String vc) {
		params.put("vc", vc);
		return this;
	}

	/**
	 * Entries are copied in map order, and an existing key, including a constructor default, is
	 * overwritten. A null map is ignored.
	 */
	public AdRequestBuilder addParams(HashMap<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				this.params.put(entry.getKey(), entry.getValue());
			}
		}
		return this;
	}

	public HashMap<String, String> getParams() {
		// The builder's own map is returned, so later setter calls or caller edits show up in it.
		return params;
	}

	public AdRequestBuilder setLiveId(long lid) {
		params.put("lid", String.valueOf(lid));
		return this;
	}

	public AdRequestBuilder setUrl(String url) {
		params.put("url", url);
		return this;
	}

	public AdRequestBuilder setAlbumId(long albumId) {
		params.put("al", String.valueOf(albumId));
		return this;
	}

	public AdRequestBuilder setTvId(long tvid) {
		params.put("tvid", String.valueOf(tvid));
		return this;
	}

	public AdRequestBuilder setArtistId(long ar) {
		params.put("ar", String.valueOf(ar));
		return this;
	}

}
