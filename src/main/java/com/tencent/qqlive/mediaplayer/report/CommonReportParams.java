/*
 * Builds a new ReportProperties each call with platform, sdtfrom, app version, guid, OS release
 * and device model. A null among them is left out by put, while empty strings are kept.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.os.Build;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;

/**
 * The fields every player report carries.
 */
public class CommonReportParams {
	public static ReportProperties create() {
		ReportProperties p = new ReportProperties();
		p.put("platform", PlayerEnvironment.getPlatform());
		p.put("sdtfrom", PlayerEnvironment.getSdtfrom());
		// May read the app version from the application context the first time.
		p.put("app_version", PlayerEnvironment.getAppVersion());
		p.put("guid", TencentVideo.getStaGuid());
		p.put("os_version", Build.VERSION.RELEASE);
		p.put("model", Build.MODEL);
		return p;
	}
}
