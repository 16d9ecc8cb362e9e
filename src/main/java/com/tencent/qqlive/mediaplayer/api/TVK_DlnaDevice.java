package com.tencent.qqlive.mediaplayer.api;

/** A TV (renderer) found on the local network. */
public class TVK_DlnaDevice {
	public String mainName;
	public String location;

	public TVK_DlnaDevice(String mainName, String location) {
		this.mainName = mainName;
		this.location = location;
	}
}
