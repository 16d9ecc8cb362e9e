/*
 * Reports a push action: callers set ar, nt and the ap type and name, and doRequest validates
 * them, stores the built ap string and acode33 in params, and sends them with
 * StatsReporter.reportActionBasic, using "-" for any missing cid, vid or pid. Success means result
 * code 262; an invalid task returns false without a request.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import android.text.TextUtils;

public class PushStat extends StatTask {

	private String apType;

	private String apName;

	public PushStat setApType(String type) {
		this.apType = type;
		return this;
	}

	public PushStat setApName(String name2) {
		this.apName = name2;
		return this;
	}
	
	public PushStat setPic(String pic) {
		putParam("pic", pic);
		return this;
	}

	/**
	 * Joins type and name as a query string, e.g. type "push" and name "news" give
	 * "type=push&name=news".
	 */
	private String buildParams() {
		StringBuilder apString = new StringBuilder();
		apString.append("type").append("=").append(this.apType).append("&")
				.append("name").append("=").append(this.apName);
		return apString.toString();
	}

	public PushStat setAr(String ar) {
		putParam("ar", ar);
		return this;
	}

	public PushStat setNt(String nt) {
		putParam("nt", nt);
		return this;
	}

	/**
	 * Checks ar, type, name and nt in that order, and logs only the first empty one.
	 */
	public boolean isValid() {
		String errorMsg = "";
		if (TextUtils.isEmpty(getParam("ar"))) {
			errorMsg = "BigDataPushRecvTask: ar is null,  call setAR(ar) first.";
		} else if (TextUtils.isEmpty(this.apType)) {
			errorMsg = "BigDataPushRecvTask: ap is null, you should call following methods : setApType(ap)";
		} else if (TextUtils.isEmpty(this.apName)) {
			errorMsg = "BigDataPushRecvTask: name is null, call setApName(name) first. ";
		} else if (TextUtils.isEmpty(getParam("nt"))) {
			errorMsg = "BigDataPushRecvTask: nt is null, call setNT(nt) first. ";
		}

		if (!TextUtils.isEmpty(errorMsg)) {
			Logger.error(errorMsg);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean doRequest() {
		boolean success = false;
		if (isValid()) {
			putParam("ap", buildParams());
			putParam("acode", StatConfig2.acode33);
			ApiResult ret = StatsReporter.reportActionBasic(
					null, buildParams(), getParam("ar"), StatConfig2.acode33,
					getParamOrDefault("cid", "-"),
					getParamOrDefault("vid", "-"),
					getParamOrDefault("pid", "-"), getParam("nt"));
			success = ret.getCode() == 262;
		}
		return success;
	}
}
