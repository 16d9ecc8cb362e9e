package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * What the video cloud told about a video: its definitions, the one being played and whether
 * it is locked for pay (charge state -2).
 */
public class TVK_NetVideoInfo {
	private ArrayList<DefnInfo> definitionList = new ArrayList<DefnInfo>();
	private DefnInfo curDefinition = null;
	private int chargeState = 0;

	public static class DefnInfo {
		private String mDefn;
		private String mDefnName;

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
}
