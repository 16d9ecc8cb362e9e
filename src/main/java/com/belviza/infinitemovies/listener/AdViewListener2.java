/*
 * Callbacks for ad lifecycle events. onAdShown calls onAdShow unless an implementer overrides it.
 */
package com.belviza.infinitemovies.listener;

public interface AdViewListener2 {
	public void onAdShow();
	default void onAdShown() {
		onAdShow();
	}
	public void onAdFailed();
	public void onAdClose();
	public void onAdClick();
}
