/*
 * Adapts a VideoInfo to ITimecostReport, reading its CGI time cost on each call, so a cost set
 * later is still seen.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.apiinner.ITimecostReport;

class TimecostReport implements ITimecostReport {
	private final VideoInfo videoInfo;

	TimecostReport(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	@Override
	public long getCgiTimecost() {
		return videoInfo.getCgiTimecost();
	}
}
