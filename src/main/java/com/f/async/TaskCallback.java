/*
 * Hooks DialogTask uses for background work, the main-thread result, and readiness.
 */
package com.f.async;

public interface TaskCallback {
	
	public Object doInBackground();
	public void onResult(Object result);
	public boolean isReady();
}
