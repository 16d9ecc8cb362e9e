/*
 * Reports the device's network class and the uid saved in the login_info preferences (empty when
 * none) through StatsReporter.reportEnv, succeeding on result code 262; nt also goes into params,
 * but reportEnv takes it directly.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginStat extends StatTask {

	@Override
	public boolean doRequest() {
		String nt = DeviceInfo2.getNetworkClass(BigDataStats.getContext());
		SharedPreferences sp = BigDataStats.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		putParam("nt", nt);
		ApiResult ret = StatsReporter.reportEnv( null, nt, "", "", uid);
		return ret.getCode() == 262;
	}
}
