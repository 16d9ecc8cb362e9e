/*
 * Callback for a task's outcome: success, or an error with a message.
 */
package com.belviza.infinitemovies.listener;

public interface OnTaskCallback {
	
	public void onTaskSuccess();

	public void onTaskError(String msg);

}
