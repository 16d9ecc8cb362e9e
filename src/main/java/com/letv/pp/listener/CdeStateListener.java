/*
 * A callback interface for a change in downloaded duration, given as an int.
 */
package com.letv.pp.listener;

public interface CdeStateListener {

	public void onDownloadDurationChange(int duration);
}
