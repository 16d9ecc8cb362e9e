/*
 * Plain holder for one found device; mainName is its only data and starts null.
 */
package com.tencent.qqlive.mediaplayer.api;

/** A TV (renderer) found on the local network. */
public class TVK_DlnaDevice {
	public String mainName;
}
