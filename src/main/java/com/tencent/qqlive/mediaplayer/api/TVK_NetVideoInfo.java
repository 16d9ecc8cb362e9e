/*
 * Mutable result holder filled from the cloud's answer and handed to listeners. Definitions are
 * kept as a list plus a reference to the current one. getDefinitionList returns the live list, so
 * changes made by callers show up here. Defaults are an empty list, no current definition, charge
 * state 0, an empty title and zero times.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * What the video cloud told about a video: its definitions, the one being played and whether
 * it is locked for pay (charge state -2).
 */
public class TVK_NetVideoInfo {
	private ArrayList<DefnInfo> definitionList = new ArrayList<DefnInfo>();
	/**
	 * Null until set. Nothing here ties it to an entry of definitionList.
	 */
	private DefnInfo curDefinition = null;
	private int chargeState = 0;
	private String mTitle = "";
	private long duration = 0;
	private long prePlayTime = 0;
	private int mExem = 0;

	/** A video the control overlay offers next (a recommendation or an episode). */
	public static class RecommadInfo {
		/**
		 * Set once in the constructor; RecommadInfo cannot change afterwards.
		 */
		private final String vid;

		public RecommadInfo(String vid) {
			this.vid = vid;
		}

		public String getVid() {
			return vid;
		}
	}

	/**
	 * One definition: its code (mDefn) and its display name. Only the name can change after
	 * construction, and vip stays false because nothing here sets it.
	 */
	public static class DefnInfo {
		private String mDefn;
		private String mDefnName;
		private boolean vip = false;

		public DefnInfo(String defn, String defnName) {
			mDefn = defn;
			mDefnName = defnName;
		}

		public String getmDefn() {
			return mDefn;
		}

		public String getmDefnName() {
			return mDefnName;
		}

		public void setmDefnName(String defnName) {
			mDefnName = defnName;
		}

		public boolean isVip() {
			return vip;
		}
	}

	public ArrayList<DefnInfo> getDefinitionList() {
		return definitionList;
	}

	public DefnInfo getCurDefinition() {
		return curDefinition;
	}

	public void setCurDefinition(DefnInfo defn) {
		curDefinition = defn;
	}

	public int getChargeState() {
		return chargeState;
	}

	public void setChargeState(int state) {
		chargeState = state;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String title) {
		mTitle = title;
	}

	/** In seconds. */
	public long getDuration() {
		return duration;
	}

	/**
	 * Takes seconds as well. E.g. a 90-minute video is 5400 here, which the player's millisecond
	 * times show as 5400000.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** The seconds a guest may watch before the limit (0: no limit). */
	public long getPrePlayTime() {
		return prePlayTime;
	}

	/** Non-zero when the video is only for trying out (play stops at the limit). */
	public int getmExem() {
		return mExem;
	}
}
