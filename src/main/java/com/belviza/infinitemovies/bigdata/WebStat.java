/*
 * Reports a page view for cur_url with the extras map through StatsReporter.reportPageView; nt is
 * stored in params but not sent, and success means result code 262.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import java.util.Map;

public class WebStat extends StatTask {

	public WebStat setCurUrl(String curUrl) {
		putParam("cur_url", curUrl);
		return this;
	}

	public WebStat setParams(Map<String, String> params) {
		setExtras(params);
		return this;
	}

	public WebStat setNt(String nt) {
		putParam("nt", nt);
		return this;
	}

	@Override
	public boolean doRequest() {
		ApiResult ret = StatsReporter.reportPageView(getParam("cur_url"), getExtras());
		return ret.getCode() == 262;
	}
}
