/*
 * Receives a request outcome: one of four status codes, a message, and data.
 */
package com.f.async;

public interface ResultListener {

	
	public static final int SUCCESS=0;

	public static final int ERROR=1;

	public static final int CANCELLED=2;
	public static final int NO_NETWORK=3;


	public abstract void onResult(int status, String message, Object data);

}
