/*
 * Type 2 item built by StatisticHelper.logAction that reports an action id with optional vid, site
 * and memo.
 */
package com.valsaro.player.statisticitem;

import com.valsaro.player.config.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionStatisticItem extends AbsStatisticItem {
	private int actionId;
	private String vid;
	private String site;
	private String memo;
	
	public ActionStatisticItem(int aId, String vid, String site, String memo) {
		this.type = 2;
		this.actionId = aId;
		this.vid = vid;
		this.site = site;
		this.memo = memo;
	}

	@Override
	public Map<String, String> getParams() {
		// Insertion order fixes the query-string order; the action id goes under the key url,
		// while type is always 1.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", getUid());
		params.put("url", String.valueOf(actionId));
		params.put("value", "");
		params.put("memo", memo);
		params.put("passport", "");
		params.put("mtype", Constants.platform);
		params.put("ltype", "");
		params.put("cv", "5.5.0");
		params.put("mos", "2");
		params.put("mosv", getSysVersion());
		params.put("pro", Constants.sdkVersion);
		params.put("mfo", getMfo());
		params.put("mfov", getMfov());
		params.put("webtype", getWebType());
		params.put("vid", vid);
		// The timestamp is taken when getParams runs, which is when the URL is built on the
		// sending thread, not when the item was created.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("type", "1");
		params.put("channelid", Constants.partnerId);
		params.put("sim", getSim());
		params.put("playlistid", "");
		params.put("catecode", "");
		params.put("preid", "");
		params.put("newuser", "");
		params.put("enterid", "");
		params.put("startid", "");
		params.put("site", site);
				
		return params;
	}

}
