/*
 * A mutable holder of the current video's identity and the details reported for it, filled through
 * setters and read by the overlay's views. The controls read the title on every refresh. The error
 * page and the try notice read the play type to replay the same video. Several fields, such as the
 * definition list, duration and episode data, can only be set here.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * The video the overlay shows: what was opened, then what the cloud told of it. Try time is in
 * seconds; type 1 keeps the controls hidden.
 */
public class VideoInfoUI {
	private String vid;
	private String cid;
	/**
	 * Passed back unchanged to reOpen by the error-page and try-notice taps, so a replay keeps the
	 * same play type.
	 */
	private int playType;
	private int type;
	private TVK_UserInfo userInfo;
	private TVK_PlayerVideoInfo playerVideoInfo;
	private String title;
	/**
	 * The definition in use is held apart from the list of offered ones; each is a DefinitionInfo
	 * whose defn is the only part readable.
	 */
	private DefinitionInfo curDefinition;
	private List<DefinitionInfo> definitionList;
	private int tryTime;
	private int exem;
	private long duration;
	private String episodeData;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public int getType() {
		return type;
	}

	public TVK_UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(TVK_UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public TVK_PlayerVideoInfo getPlayerVideoInfo() {
		return playerVideoInfo;
	}

	public void setPlayerVideoInfo(TVK_PlayerVideoInfo playerVideoInfo) {
		this.playerVideoInfo = playerVideoInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DefinitionInfo getCurDefinition() {
		return curDefinition;
	}

	public void setCurDefinition(DefinitionInfo curDefinition) {
		this.curDefinition = curDefinition;
	}

	public void setDefinitionList(List<DefinitionInfo> definitionList) {
		this.definitionList = definitionList;
	}

	public int getTryTime() {
		return tryTime;
	}

	public void setTryTime(int tryTime) {
		this.tryTime = tryTime;
	}

	public int getExem() {
		return exem;
	}

	public void setExem(int exem) {
		this.exem = exem;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setEpisodeData(String episodeData) {
		this.episodeData = episodeData;
	}
}
