/*
 * Describes which video to open. The play type is fixed at construction, while vid and cid can be
 * changed later so the object can be reused for another video.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * The video to play: its play type (1 live, 2 on demand), its vid and the cover (cid) or
 * programme id it belongs to.
 */
public class TVK_PlayerVideoInfo {
	private int playType;
	private String vid;
	private String cid;

	public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
		this.playType = playType;
		this.vid = vid;
		this.cid = cid;
	}

	public int getPlayType() {
		return playType;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * Changes only this holder; a player already opened with it is not told.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
