/*
 * Times an action and reports it: callers set ar, nt, acode and the ap type, call startTiming and
 * then stopTiming, and doRequest checks the params before sending them through
 * StatsReporter.reportMinimal, succeeding on result code 262.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import android.text.TextUtils;

public class DurationStat extends StatTask {

	private String apType;
	private long startTimeMs;
	private long durationMs;

	public DurationStat setAcode(String acode2) {
		putParam("acode", acode2);
		return this;
	}

	public DurationStat setApType(String type2) {
		this.apType = type2;
		return this;
	}

	public DurationStat setAr(String ar) {
		putParam("ar", ar);
		return this;
	}

	public DurationStat setNt(String nt) {
		putParam("nt", nt);
		return this;
	}

	public void startTiming() {
		this.startTimeMs = System.currentTimeMillis();
	}

	/**
	 * Builds ap from the elapsed time, e.g. apType "push", 1500 ms and false give
	 * "startType=push&time=1500"; without a prior startTiming, startTimeMs is 0 and the duration
	 * is the epoch time.
	 */
	public void stopTiming(boolean includeExtra) {
		this.durationMs = System.currentTimeMillis() - this.startTimeMs;
		String duration = new StringBuilder()
				.append(includeExtra ? "offType" : "startType").append("=")
				.append(this.apType).append("&").append("time").append("=")
				.append(this.durationMs).toString();
		putParam("ap", duration);
	}

	/**
	 * Checks ar, ap, acode and nt in that order and logs only the first empty one; an unset apType
	 * does not fail here, because it only shows as "null" inside ap.
	 */
	public boolean isParamsValid() {
		Logger.info("post action is ready to go, params:" + this.params.toString());
		String errorMsg = "";
		if (TextUtils.isEmpty(getParam("ar"))) {
			errorMsg = "ar is null,  call setAR(ar) first.";
		} else if (TextUtils.isEmpty(getParam("ap"))) {
			errorMsg = "ap is null, you should call following methods : setApType(ar) --> onEventStart() --> onEventStop()";
		} else {
			if (TextUtils.isEmpty(getParam("acode"))) {
				errorMsg = "acode is null, call setAcode(acode) first. ";
			} else {
				if (TextUtils.isEmpty(getParam("nt"))) {
					errorMsg = "nt is null, call setNT(nt) first. ";
				} 
			}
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
		// Returns false without any request when a param is missing.
		if (!isParamsValid()) {
			return false;
		}
		ApiResult ret = StatsReporter.reportMinimal(null,
				getParam("ap"), getParam("ar"), getParam("acode"), getParam("nt"));
		return ret.getCode() == 262;
	}
}
