/*
 * Holds one definition entry as plain fields; only defn can be read back, while defnName and vip
 * can only be set.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

/** A definition the overlay offers: its name for the cloud, its label, and whether it needs VIP. */
public class DefinitionInfo {
	private String defn;
	private String defnName;
	private boolean vip;

	public String getDefn() {
		return defn;
	}

	public void setDefn(String defn) {
		this.defn = defn;
	}

	public void setDefnName(String defnName) {
		this.defnName = defnName;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
