/*
 * Callback that reports whether a load succeeded, as one boolean.
 */
package com.belviza.infinitemovies.listener;

public interface LoadCallback {
	
	public void onLoadResult(boolean isSucess);

}
