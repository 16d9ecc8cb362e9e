/*
 * Sends a bundle's entries as a click event through StatsReporter, and counts as done only when
 * the result code is 262.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import android.os.Bundle;

public class BundleStat extends StatTask {

	public BundleStat setBundle(Bundle bundle) {
		putAllParams(bundle);
		return this;
	}

	@Override
	public boolean doRequest() {
		ApiResult ret = StatsReporter.reportClickEvent(params);
		return ret.getCode() == 262;
	}
}
